/*
 * Pairs a list of SharedBag entries with a transaction id; the setter keeps the given list
 * reference, so it may be null and is shared with the caller.
 */
package com.pelsarel.prepago.mini.models;

import java.util.List;

/**
 * POJO object, used by Json mapper
 *
 */
public class  SharedBagsTO {

    private List<SharedBag> sharedBagList;
    private String txId;

    
    
	public List<SharedBag> getSharedBagList() {
		return sharedBagList;
	}
	public void setSharedBagList(List<SharedBag> sharedBagList) {
		this.sharedBagList = sharedBagList;
	}
	public String getTxId() {
		return txId;
	}
	public void setTxId(String txId) {
		this.txId = txId;
	}
    
    
}
