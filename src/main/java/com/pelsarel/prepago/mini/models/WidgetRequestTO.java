/*
 * Write-only request body: fields are set through setters and leave the object only through
 * serialisation.
 */
package com.pelsarel.prepago.mini.models;

/**
 * Request body of client/widget.
 */
public class WidgetRequestTO {
    private String msisdn;
    private AuditType.AppInfo appInfo;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setAppInfo(AuditType.AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
