package com.beltatro.android.client.models.requests;

/**
 * ProfileApplicationAdd is a class for relating users with applications
 */

public class ProfileApplicationAdd {

    String key;
    String scope;
    /**
     * This takes a single scope String, while ApplicationAdd takes an array of scopes.
     */
    String packageName;

    public ProfileApplicationAdd(String key, String scope, String packageName){
        this.key = key;
        this.scope = scope;
        this.packageName = packageName;
    }
}
