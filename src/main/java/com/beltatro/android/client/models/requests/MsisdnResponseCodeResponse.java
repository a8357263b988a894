package com.beltatro.android.client.models.requests;

/**
 * Class MsisdnResponseCodeResponse holds the response code returned for a Msisdn request
 */

public class MsisdnResponseCodeResponse {

    /**
     * It is held as a String, unlike the boolean sent in MsisdnResponseCode.
     */
    String responseCode;


    public String getResponseCode(){
        return responseCode;
    }
}
