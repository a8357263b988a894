package com.beltatro.android.client.models.requests;

/**
 * MsisdnResponseCode class is used for performing a request to Msisdn
 */

public class MsisdnResponseCode {

    String msisdn;
    /**
     * This is a primitive boolean, so unlike Msisdn's requestCode it is never null.
     */
    boolean responseCode;

    public MsisdnResponseCode(String msisdn, boolean responseCode){
        this.msisdn = msisdn;
        this.responseCode = responseCode;
    }


}
