/*
 * Holds a stock balance reply that Gson maps from JSON. Two balance strings are read from the keys
 * "balanceUnits" and "saldo", the line type from "plataforma", and the expiry date and error
 * fields from keys named like the fields. Every value is a String, so callers must parse any
 * amount before doing arithmetic.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

public class ConsultStockBalance{
	@SerializedName("balanceUnits")
	private String janusBalance;
	@SerializedName("saldo")
	private String riceBalance;
	private String expireDate;
	/**
	 * The error fields and the line type start as empty strings, while both balances and the
	 * expiry date start as null until they are set.
	 */
	private String errorCode = "";
	private String errorMsg = "";
	@SerializedName("plataforma")
	private String lineType = "";

	public ConsultStockBalance(){}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public String getJanusBalance() {
		return janusBalance;
	}

	public void setJanusBalance(String janusBalance) {
		this.janusBalance = janusBalance;
	}

	public String getRiceBalance() {
		return riceBalance;
	}

	public void setRiceBalance(String riceBalance) {
		this.riceBalance = riceBalance;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

}
