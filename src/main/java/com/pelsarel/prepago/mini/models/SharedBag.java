/*
 * Holds the data of one shared bag entry as a plain mutable bean, with only getters and setters
 * and no checks, so every field keeps whatever value was last set. Objects are not built with
 * values here; each String field is null and each int field is 0 until its setter runs.
 */
package com.pelsarel.prepago.mini.models;

public class SharedBag {
	private String profile;
	private String msisdn;
	private String bagName;
	/**
	 * Megabyte amounts and consumption are kept as text, not numbers, so any arithmetic or
	 * comparison needs the caller to parse them first, and a null or non-numeric value must be
	 * handled there.
	 */
	private String sharedBagTotalMb;
	private String totalConsumption;
	private String maximumLineMb;
	private String availableLineMb;
	private String consumedLineMb;
	/**
	 * Dates are stored as text with no format enforced, so parsing and ordering them is left to
	 * the code that reads them.
	 */
	private String activationDate;
	private String expirationDate;
	private String customerId;
	private String coId;
	private String account;
	/**
	 * These int fields cannot be null: a value never set reads as 0, the same as an explicit 0.
	 */
	private int billingCycle;
	private int idRate;
	private String rate;
	private int idBag;
	private int idSpendGroup;
	/**
	 * Kept as an arbitrary String; no set of allowed values is checked here.
	 */
	private String flagCofu;
	
	
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getBagName() {
		return bagName;
	}
	public void setBagName(String bagName) {
		this.bagName = bagName;
	}
	public String getSharedBagTotalMb() {
		return sharedBagTotalMb;
	}
	public void setSharedBagTotalMb(String sharedBagTotalMb) {
		this.sharedBagTotalMb = sharedBagTotalMb;
	}
	public String getTotalConsumption() {
		return totalConsumption;
	}
	public void setTotalConsumption(String totalConsumption) {
		this.totalConsumption = totalConsumption;
	}
	public String getMaximumLineMb() {
		return maximumLineMb;
	}
	public void setMaximumLineMb(String maximumLineMb) {
		this.maximumLineMb = maximumLineMb;
	}
	public String getAvailableLineMb() {
		return availableLineMb;
	}
	public void setAvailableLineMb(String availableLineMb) {
		this.availableLineMb = availableLineMb;
	}
	public String getConsumedLineMb() {
		return consumedLineMb;
	}
	public void setConsumedLineMb(String consumedLineMb) {
		this.consumedLineMb = consumedLineMb;
	}
	public String getActivationDate() {
		return activationDate;
	}
	public void setActivationDate(String activationDate) {
		this.activationDate = activationDate;
	}
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getCoId() {
		return coId;
	}
	public void setCoId(String coId) {
		this.coId = coId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getBillingCycle() {
		return billingCycle;
	}
	public void setBillingCycle(int billingCycle) {
		this.billingCycle = billingCycle;
	}
	public int getIdRate() {
		return idRate;
	}
	public void setIdRate(int idRate) {
		this.idRate = idRate;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public int getIdBag() {
		return idBag;
	}
	public void setIdBag(int idBag) {
		this.idBag = idBag;
	}
	public int getIdSpendGroup() {
		return idSpendGroup;
	}
	public void setIdSpendGroup(int idSpendGroup) {
		this.idSpendGroup = idSpendGroup;
	}
	public String getFlagCofu() {
		return flagCofu;
	}
	public void setFlagCofu(String flagCofu) {
		this.flagCofu = flagCofu;
	}
}
