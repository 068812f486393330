/*
 * Describes the state of a data plan as decoded from JSON by Gson: an error code and message,
 * consumed, available and total data, and an expiry date. The constructor gives every field a zero
 * or empty value, so an object that is never filled reports error code 0 and no data instead of
 * nulls.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.google.gson.annotations.SerializedName;

public class DataPlanStatus {

    /**
     * Declared as Integer, so setErrorCode can store null; unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer errorCode;
    private String errorMsg;
    /**
     * The three amounts are doubles read from "datosConsumidos", "datosDisponibles" and
     * "datosTotales", so a JSON value such as 1.5 keeps its fraction; each starts at 0.0.
     */
    @SerializedName("datosConsumidos")
    private double consumedData;
    @SerializedName("datosDisponibles")
    private double availableData;
    @SerializedName("datosTotales")
    private double totalData;
    private String expireDate;

    //Constructor
    public DataPlanStatus(){
        this.errorCode = 0;
        this.errorMsg = "";
        this.consumedData = 0.0;
        this.availableData = 0.0;
        this.totalData = 0.0;
        this.expireDate = "";
    }

    /**
     * Lists every field for logs, with the two string fields in single quotes.
     */
    @Override
    public String toString() {
        return "DataPlanStatus{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", consumedData=" + consumedData +
                ", availableData=" + availableData +
                ", totalData=" + totalData +
                ", expireDate='" + expireDate + '\'' +
                '}';
    }

    //Getters
    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public double getConsumedData() {
        return consumedData;
    }

    public double getAvailableData() {
        return availableData;
    }

    public double getTotalData() {
        return totalData;
    }

    public String getExpireDate() {
        return expireDate;
    }

    //Setters
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setConsumedData(double consumedData) {
        this.consumedData = consumedData;
    }

    public void setAvailableData(double availableData) {
        this.availableData = availableData;
    }

    public void setTotalData(double totalData) {
        this.totalData = totalData;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
