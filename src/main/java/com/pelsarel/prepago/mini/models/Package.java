/*
 * Read-only sale item filled by deserialisation. Every value, including price, size and expiration
 * hours, stays a string, so callers must parse it before doing arithmetic.
 */
package com.pelsarel.prepago.mini.models;

/**
 * A data package on sale. Price is text and expiration is given in hours.
 */
public class Package {
    private String packageCode;
    private String description;
    private String price;
    private String mb;
    private String expiration;

    public String getPackageCode() {
        return packageCode;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getMb() {
        return mb;
    }

    public String getExpiration() {
        return expiration;
    }
}
