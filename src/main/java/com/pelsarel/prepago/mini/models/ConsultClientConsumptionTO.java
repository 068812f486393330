/*
 * Aggregates the result of a client consumption query: a result code and message, the consumption
 * history, the purchased packages and a balance string. No constructor is declared, so resultCode
 * starts at 0 and every object field starts at null until its setter runs. Callers should
 * therefore check for null before reading the history or the packages.
 */
package com.pelsarel.prepago.mini.models;

public class ConsultClientConsumptionTO {

	private int resultCode;
	private String resultMessage;
	private ConsultConsumptionDataHistTO consultConsumptionDataHistTO;
	private PurchasedPackagesTO consultPurchasedPackagesTO;
	private String balance;

	public int getResultCode() {
		return resultCode;
	}
	
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public PurchasedPackagesTO getConsultPurchasedPackagesTO() {
		return consultPurchasedPackagesTO;
	}

	public void setConsultPurchasedPackagesTO(PurchasedPackagesTO consultPurchasedPackagesTO) {
		this.consultPurchasedPackagesTO = consultPurchasedPackagesTO;
	}

	public ConsultConsumptionDataHistTO getConsultConsumptionDataHistTO() {
		return consultConsumptionDataHistTO;
	}

	public void setConsultConsumptionDataHistTO(ConsultConsumptionDataHistTO consultConsumptionDataHistTO) {
		this.consultConsumptionDataHistTO = consultConsumptionDataHistTO;
	}
}
