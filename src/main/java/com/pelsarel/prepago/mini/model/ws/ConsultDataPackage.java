/*
 * Gson model of a line's data-package reply, with JSON keys mapped by SerializedName. Every figure
 * stays a string, and only the cycle total is exposed, so callers parse it themselves.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

/**
 * Data package figures of a line for a billing cycle, under the keys of KeyDictionary.WSParameters.
 */
public class ConsultDataPackage {
	@SerializedName("codigoRespuesta")
	private String responseCode;
	@SerializedName("mensajeRespuesta")
	private String responseMessage;
	@SerializedName("linea")
	private String line;
	@SerializedName("ciclo")
	private String billingCycle;
	@SerializedName("totalMbCiclo")
	private String totalCycleMb;
	@SerializedName("totalMbDisp")
	private String availableCycleMb;

	public String getTotalCycleMb() {
		return totalCycleMb;
	}
}
