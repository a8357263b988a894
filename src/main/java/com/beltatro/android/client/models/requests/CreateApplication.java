package com.beltatro.android.client.models.requests;

/**
 * Class for creating a new Application
 */

public class CreateApplication {

    String label;
    String url;
    String description;
    String scopeDescription;
    String[] scope;
    String category;

    /**
     * Constructor for compounded Object
     * @param label Application's name
     * @param url Application link
     * @param description Brief explanation about the app
     * @param scopeDescription Scope description for the app
     * @param scope A list of scopes of the application
     * @param category A category for the application
     */
    public CreateApplication(String label, String url, String description, String scopeDescription, String [] scope, String category){
        this.label = label;
        this.url = url;
        this.description = description;
        this.scopeDescription = scopeDescription;
        // The caller's array is stored as is, so editing it afterwards changes this request. No
        // argument is checked, so nulls pass through.
        this.scope = scope;
        this.category = category;
    }

}
