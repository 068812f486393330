/*
 * Builds the common request body: an msisdn and an app info object made from an Android Context,
 * plus an optional subscription type, line type and package code. Each Context constructor builds
 * AuditType.AppInfo from the context and passes on any PackageManager.NameNotFoundException raised
 * there. Each one also sets to null whichever optional fields it does not take. Only msisdn,
 * appInfo and lineType have accessors, so the subscription type and package code can be set only
 * through a constructor.
 */
package com.pelsarel.prepago.mini.models;

import android.content.Context;
import android.content.pm.PackageManager;

public class GeneralRequest {
	private String msisdn;
	private AuditType.AppInfo appInfo;
	private String suscriptionType;
	private String lineType;
	private String packageCode;

    public GeneralRequest(String msisdn, Context context) throws PackageManager.NameNotFoundException {
		super();
		this.msisdn = msisdn;
		this.appInfo = new AuditType.AppInfo(context);
        this.suscriptionType = null;
        this.lineType = null;
        this.packageCode = null;
	}

    public GeneralRequest(String msisdn, Context context, String suscriptionType) throws PackageManager.NameNotFoundException {
        super();
        this.msisdn = msisdn;
        this.appInfo = new AuditType.AppInfo(context);
        this.suscriptionType = suscriptionType;
        this.lineType = null;
		this.packageCode = null;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public GeneralRequest(String msisdn, Context context, String lineType, final String packageCode) throws PackageManager.NameNotFoundException {
        super();
        this.msisdn = msisdn;
        this.appInfo = new AuditType.AppInfo(context);
        this.suscriptionType = null;
        this.lineType = lineType;
        this.packageCode = packageCode;
    }

	/**
	 * With no arguments every field is null, including appInfo, which then has to be supplied
	 * through setAppInfo.
	 */
	public GeneralRequest() {
		super();
		this.msisdn = null;
		this.appInfo = null;
        this.suscriptionType = null;
        this.lineType = null;
        this.packageCode = null;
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
