/*
 * Base for the web-service request bodies: holds an msisdn and an app info object, which both
 * constructors build with the no-argument AuditType.AppInfo constructor.
 */
package com.pelsarel.prepago.mini.model.ws;

import com.pelsarel.prepago.mini.models.AuditType;

public class GenericWSRequest {

	private AuditType.AppInfo appInfo;
	private String msisdn;

    public GenericWSRequest(){
        // Any exception from building the app info is printed and swallowed, leaving appInfo null,
        // while msisdn is still set to an empty string.
        try {
            this.appInfo = new AuditType.AppInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.msisdn = "";
    }

	/**
	 * Unlike the no-argument form, this constructor lets any exception from building the app info
	 * reach the caller.
	 */
	public GenericWSRequest(final String msisdn){
		this.msisdn = msisdn;
		this.appInfo = new AuditType.AppInfo();
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public AuditType.AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AuditType.AppInfo appInfo) {
		this.appInfo = appInfo;
	}
}
