/*
 * Request body for a data package query: the inherited msisdn and app info, plus a billing cycle
 * that Gson writes under the JSON key "ciclo".
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

public class ConsultDataPackageRequest extends GenericWSRequest {

	@SerializedName("ciclo")
	private String billingCycle;

	/**
	 * The no-argument form leaves the inherited msisdn empty and sets the cycle to an empty
	 * string, not null.
	 */
	public ConsultDataPackageRequest(){
		billingCycle = "";
	}

	public ConsultDataPackageRequest(String msisdn, String billingCycle) {
		super(msisdn);
		this.billingCycle = billingCycle;
	}

	public String getBillingCycle() {
		return billingCycle;
	}

	public void setBillingCycle(String billingCycle) {
		this.billingCycle = billingCycle;
	}
}
