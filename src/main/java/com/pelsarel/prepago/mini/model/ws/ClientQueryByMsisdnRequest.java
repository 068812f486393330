/*
 * Carries a client query request: the msisdn and app info come from GenericWSRequest, and an
 * integer log flag is added.
 */
package com.pelsarel.prepago.mini.model.ws;

public class ClientQueryByMsisdnRequest extends GenericWSRequest {

	private int logFlag;

	public ClientQueryByMsisdnRequest(String msisdn, int logFlag){
		super(msisdn);
		this.logFlag = logFlag;
	}

	public ClientQueryByMsisdnRequest(){
		logFlag = 0;
	}

	public int getLogFlag() {
		return logFlag;
	}

	public void setLogFlag(int logFlag) {
		this.logFlag = logFlag;
	}

	@Override
	public String toString() {
		// Prints only logFlag, so the inherited msisdn and app info do not appear in logs.
		return "ClientQueryByMsisdnRequest{" + "logFlag=" + logFlag + '}';
	}
}
