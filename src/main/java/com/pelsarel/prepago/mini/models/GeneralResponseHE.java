/*
 * Read-only reply model filled by deserialisation. he is a string, so callers compare it with
 * "true" rather than test a boolean.
 */
package com.pelsarel.prepago.mini.models;

/**
 * Answer of consultclient/consultHE: he is "true" when the line was recognised on the mobile
 * network, and msisdn is its number.
 */
public class GeneralResponseHE {
    private int resultCode;
    private String he;
    private String msisdn;

    public int getResultCode() {
        return resultCode;
    }

    public String getHe() {
        return he;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
