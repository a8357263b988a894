package com.beltatro.android.client.models.requests;

/**
 * This class is used to send an SMS.
 */

public class ProfileSms {

    String recipient;
    String message;

    /**
     * Both values are stored as given, with no check for null or empty.
     */
    public ProfileSms(String recipient, String message){
        this.recipient = recipient;
        this.message = message;
    }

}
