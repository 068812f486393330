/*
 * Immutable report holding an email, a message and the InfoBean of the sender's device. It has no
 * getters, so its fields are read only through reflection.
 */
package com.cm.claro.helpmodule.beans;

/**
 * <p>
 * Reporte que se envia: correo, mensaje e informacion del dispositivo
 * </p>
 */
public class SpeedyMovilBean
{
  private final String email;
  private final String message;
  private final InfoBean info;

  public SpeedyMovilBean(String email, String message, InfoBean info)
  {
    this.email = email;
    this.message = message;
    this.info = info;
  }
}//end_SpeedyMovilBean
