/*
 * Immutable carrier of device and app details, set once in the constructor. It has no getters, so
 * its values leave the object only through reflection-based reading such as JSON serialisation.
 */
package com.cm.claro.helpmodule.beans;

/**
 * <p>
 * Informacion del dispositivo y de la aplicacion que acompana cada reporte
 * </p>
 */
public class InfoBean
{
  private final String userAgent;
  private final String versionCode;
  private final String versionName;
  private final String platform;
  private final String androidId;

  public InfoBean(String userAgent, String versionCode, String versionName, String platform, String androidId)
  {
    this.userAgent = userAgent;
    this.versionCode = versionCode;
    this.versionName = versionName;
    this.platform = platform;
    this.androidId = androidId;
  }
}//end_InfoBean
