/*
 * Mutable record of one month of a line's data use, with a getter and setter for every field. gprs
 * is the only numeric value; the dates and the roaming flag stay strings, and period is six
 * digits, year then two-digit month.
 */
package com.pelsarel.prepago.mini.models;

/**
 * Data consumed by the line in one month; period is written yyyyMM.
 */
public class PackageConsumeTO {
	private String msisdn;
	private String period;
	/**
	 * Amount of data used in the period; it reads as 0 when absent from the reply.
	 */
	private double gprs;
	private String startDate;
	private String endDate;
	private String flgRoaming;

	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getPeriod() {
		return period;
	}
	public void setPeriod(String period) {
		this.period = period;
	}
	public double getGprs() {
		return gprs;
	}
	public void setGprs(double gprs) {
		this.gprs = gprs;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getFlgRoaming() {
		return flgRoaming;
	}
	public void setFlgRoaming(String flgRoaming) {
		this.flgRoaming = flgRoaming;
	}
}
