/*
 * Gson model of a line's client data. SerializedName maps each JSON key to a field, and only the
 * balance is exposed.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

/**
 * Client data of a line, under the keys of KeyDictionary.WSParameters.
 */
public class ClientQueryByMsisdn {
	@SerializedName("onPeakAccountIDBalance")
	private String balance;
	@SerializedName("codigo_plan_tarifario")
	private String planCode;
	@SerializedName("des_plan_tarifario")
	private String planDescription;
	@SerializedName("ciclo_fac")
	private String billingCycle;

	public String getBalance() {
		return balance;
	}
}
