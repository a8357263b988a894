package com.beltatro.android.client.models.requests;

/**
 * Msisdn class is used for performing a request to Get a MSISDN response
 */

public class Msisdn {

    String msisdn;
    /**
     * This is a boxed Boolean, so it may be null, unlike the primitive flag in MsisdnResponseCode.
     */
    Boolean requestCode;
    String code;


    /**
     *
     * @param msisdn The mobile phone number
     * @param requestCode The request code flag
     * @param code The code of the Msisdn
     */
    public Msisdn(String msisdn, Boolean requestCode, String code){
        this.msisdn = msisdn;
        this.requestCode = requestCode;
        this.code = code;
    }

}
