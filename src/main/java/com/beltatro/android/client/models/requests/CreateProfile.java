package com.beltatro.android.client.models.requests;

/**
 * Create Profile class is used for creating a profile
 */

public class CreateProfile {

    /**
     * No constructor is declared, so all three fields start as null.
     */
    String msisdn;
    String email;
    String name;
}
