package com.beltatro.android.client.models.requests;

/**
 * PasswordReset Class is used to create an instance with an specific MSISDN related to
 * sending a Code for changing Password
 */

public class PasswordReset {

    String msisdn;

    /**
     * The number is stored as given, with no check for null or format.
     */
    public PasswordReset(String msisdn){
        this.msisdn = msisdn;
    }

}
