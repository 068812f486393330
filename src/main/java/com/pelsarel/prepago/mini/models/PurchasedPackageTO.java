/*
 * One purchased package with its data figures and dates, read from the back-end reply. Only some
 * fields have both accessors. mbAvailables and mbConsumed can be set but not read back here.
 * activationDate and convertengeCode can be read but not set, so their values come only from
 * deserialisation.
 */
package com.pelsarel.prepago.mini.models;

import java.util.Date;

/**
 * One purchased package of the line. Dates are read by ClaroUtils.getGson as dd/MM/yyyy HH:mm:ss.
 */
public class PurchasedPackageTO {
	private String description;
	private String state;
	/**
	 * Doubles, so fractional megabytes are kept; absent values read as 0.
	 */
	private double mbTotals;
	private double mbAvailables;
	private double mbConsumed;
	private Date expirationDate;
	private Date activationDate;
	private String convertengeCode;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public double getMbTotals() {
		return mbTotals;
	}
	public void setMbTotals(double mbTotals) {
		this.mbTotals = mbTotals;
	}
	public void setMbAvailables(double mbAvailables) {
		this.mbAvailables = mbAvailables;
	}
	public void setMbConsumed(double mbConsumed) {
		this.mbConsumed = mbConsumed;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	public Date getActivationDate() {
		return activationDate;
	}
	public String getConvertengeCode() {
		return convertengeCode;
	}
}
