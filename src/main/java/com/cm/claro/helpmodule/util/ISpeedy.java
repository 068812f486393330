/*
 * Callbacks SpeedyConnection makes on the main thread: one before sending, one with the outcome.
 */
package com.cm.claro.helpmodule.util;

/**
 * <p>
 * Avisos de una conexion de SpeedyConnection, en el hilo principal
 * </p>
 */
public interface ISpeedy
{
  void onStartConnection();

  /**
   * @param result respuesta del servicio, o null si fallo
   * @param error  la falla, o null si hubo respuesta
   */
  void onFinishConnection(String result, Exception error);
}//end_ISpeedy
