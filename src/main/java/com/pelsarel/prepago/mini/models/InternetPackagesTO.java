/*
 * Pairs a transaction id with a list of Package entries. The two-argument constructor and the
 * setter keep the given list itself, and the empty constructor leaves both fields null.
 */
package com.pelsarel.prepago.mini.models;

import java.util.List;

public class InternetPackagesTO {

    private String txId;
    private List<Package> productsList;

    public InternetPackagesTO(String txId, List<Package> productsList) {
        this.txId = txId;
        this.productsList = productsList;
    }

    public InternetPackagesTO() {
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public List<Package> getProductsList() {
        return productsList;
    }

    public void setProductsList(List<Package> productsList) {
        this.productsList = productsList;
    }
}
