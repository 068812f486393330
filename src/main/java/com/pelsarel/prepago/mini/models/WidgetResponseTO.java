/*
 * Carries a result code, a message and three megabyte figures plus a transaction id as a
 * Serializable bean, with plain accessors and no validation.
 */
package com.pelsarel.prepago.mini.models;

import java.io.Serializable;

/**
 * POJO object, used by Json mapper
 *
 */
public class WidgetResponseTO implements Serializable {

    /**
     * An int, so a value never set reads as 0, the same as an explicit 0 code.
     */
    private int resultCode;
    private String resultMessage;
    /**
     * Megabyte figures are text, so callers must parse them before any arithmetic or comparison.
     */
    private String totalMegabytes;
    private String consumedMegabytes;
    private String availableMegabytes;
    private String txId;

    
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getTotalMegabytes() {
		return totalMegabytes;
	}
	public void setTotalMegabytes(String totalMegabytes) {
		this.totalMegabytes = totalMegabytes;
	}
	public String getConsumedMegabytes() {
		return consumedMegabytes;
	}
	public void setConsumedMegabytes(String consumedMegabytes) {
		this.consumedMegabytes = consumedMegabytes;
	}
	public String getAvailableMegabytes() {
		return availableMegabytes;
	}
	public void setAvailableMegabytes(String availableMegabytes) {
		this.availableMegabytes = availableMegabytes;
	}
	public String getTxId() {
		return txId;
	}
	public void setTxId(String txId) {
		this.txId = txId;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

}
