/*
 * Models one package offer that Gson maps from the JSON keys "codigoPaquete",
 * "descripcionPaquete", "codigoSMS", "precio", "disp" and "vigencia", with mb read from a key of
 * the same name. Every value is a String, including price and availability, so any numeric reading
 * is left to the caller.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

public class Product {

	@SerializedName("codigoPaquete")
	private String packageCode;
	@SerializedName("descripcionPaquete")
	private String packageDescription;
	@SerializedName("codigoSMS")
	private String smsCode;
	@SerializedName("precio")
	private String price;
	@SerializedName("disp")
	private String available;
	@SerializedName("vigencia")
	private String validity;
	private String mb;

	//Constructores
	public  Product(){
		// Each field starts as an empty string, so getters return "" rather than null for anything
		// that was never set.
		this.packageCode = "";
		this.packageDescription = "";
		this.smsCode = "";
		this.price = "";
		this.available = "";
		this.validity = "";
		this.mb = "";
	}

	/**
	 * Wraps every field in single quotes, so an empty value shows as '' and a null one as 'null'.
	 */
	@Override
	public String toString() {
		return "Product{" +
				"packageCode='" + packageCode + '\'' +
				", packageDescription='" + packageDescription + '\'' +
				", smsCode='" + smsCode + '\'' +
				", price='" + price + '\'' +
				", available='" + available + '\'' +
				", validity='" + validity + '\'' +
				", mb='" + mb + '\'' +
				'}';
	}

	public String getPackageCode() {
		return packageCode;
	}

	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

	public String getPackageDescription() {
		return packageDescription;
	}

	public void setPackageDescription(String packageDescription) {
		this.packageDescription = packageDescription;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getMb() {
		return mb;
	}

	public void setMb(String mb) {
		this.mb = mb;
	}
}
