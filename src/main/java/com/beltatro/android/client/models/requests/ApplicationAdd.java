package com.beltatro.android.client.models.requests;

/**
 * ApplicationAdd is a class for creating new Applications
 */
public class ApplicationAdd {

    String label;
    String url;
    String description;
    String scopeDescription;
    /**
     *    list of scopes
     */
    String[] scope;
    /**
     *    category for applications
     */
    String category;

    /**
     * Constructor for six arguments
     */
    public ApplicationAdd(String label, String url, String description, String scopeDescription, String [] scope, String category){
        this.label = label;
        this.url = url;
        this.description = description;
        this.scopeDescription = scopeDescription;
        // The array is kept as passed, not copied, so later changes the caller makes to its
        // elements show up in this request.
        this.scope = scope;
        this.category = category;
    }
}
