package com.beltatro.android.client.models.requests;

/**
 * Class MsisdnRequestCodeResponse holds the request code returned for a Msisdn request
 */

public class MsisdnRequestCodeResponse {

    /**
     * There is no constructor or setter here, so it starts as null.
     */
    String requestCode;


    public String getRequestCode(){
        return requestCode;
    }
}
