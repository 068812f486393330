/*
 * Request body carrying an msisdn, a subscription type and an app info object built from an
 * Android Context. The only constructor assigns the two strings and then builds AuditType.AppInfo,
 * so the declared NameNotFoundException can come only from that last step. The setters let callers
 * replace any field afterwards.
 */
package com.pelsarel.prepago.mini.models;

import android.content.Context;
import android.content.pm.PackageManager;

public class RequestWrapper  {
	private String msisdn;
	private AuditType.AppInfo appInfo;
	private String suscriptionType; 
	
    public RequestWrapper(String msisdn, String suscriptionType, Context context) throws PackageManager.NameNotFoundException {
        super();
        this.msisdn = msisdn;
        this.suscriptionType = suscriptionType;
        this.appInfo = new AuditType.AppInfo(context);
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

	public String getSuscriptionType() {
		return suscriptionType;
	}

	public void setSuscriptionType(String suscriptionType) {
		this.suscriptionType = suscriptionType;
	}
}
