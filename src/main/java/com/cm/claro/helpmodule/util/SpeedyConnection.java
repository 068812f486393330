/*
 * Posts one JSON report on a background thread and reports back to an ISpeedy on the main thread.
 * The caller sets the listener, then executes the task with the report as its first parameter.
 * onPreExecute signals the start, doInBackground builds the address from type, countryCode and
 * packageId, sends the body and reads the reply, and onPostExecute passes on the reply text or the
 * caught exception. Any failure, including a non-200 status, becomes a null result with error set.
 */
package com.cm.claro.helpmodule.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * Envia un reporte (JSON) al servicio de ayuda, segun su tipo ("failure" o "improvement"), pais y
 * paquete de la aplicacion, y avisa el inicio y el resultado a su ISpeedy
 * </p>
 */
public class SpeedyConnection extends AsyncTask<String, Void, String>
{
  private static final String SERVICE_URL = "https://help.service.example/helpmodule/report/";
  /**
   * Milliseconds, applied both to connecting and to each read.
   */
  private static final int TIME_OUT = 15000;

  private final String type;
  private final String countryCode;
  private final String packageId;
  private ISpeedy iSpeedy;
  /**
   * Written on the background thread and read in onPostExecute; AsyncTask makes writes in
   * doInBackground visible there.
   */
  private Exception error;

  public SpeedyConnection(String type, String countryCode, String packageId)
  {
    this.type = type;
    this.countryCode = countryCode;
    this.packageId = packageId;
  }

  public void setISpeedy(ISpeedy iSpeedy)
  {
    this.iSpeedy = iSpeedy;
  }

  @Override
  protected void onPreExecute()
  {
    iSpeedy.onStartConnection();
  }

  @Override
  protected String doInBackground(String... params)
  {
    try
    {
      // For example, type "failure", countryCode "co" and packageId "com.a" give SERVICE_URL
      // followed by "failure/co?package=com.a". The values are inserted as they are.
      URL url = new URL(SERVICE_URL + type + "/" + countryCode + "?package=" + packageId);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(TIME_OUT);
      connection.setReadTimeout(TIME_OUT);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      connection.setDoOutput(true);
      OutputStream out = connection.getOutputStream();
      // Only params[0] is sent, encoded as UTF-8 to match the Content-Type header.
      out.write(params[0].getBytes("UTF-8"));
      out.close();

      int status = connection.getResponseCode();
      // Any status other than 200 is turned into an exception, such as "HTTP 500", so it reaches
      // the listener as an error with a null result.
      if (status != HttpURLConnection.HTTP_OK)
      {
        throw new java.io.IOException("HTTP " + status);
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      // Copies the reply in 4096-byte chunks until read returns -1 at the end of the stream.
      for (int read; (read = in.read(buffer)) != -1; )
      {
        body.write(buffer, 0, read);
      }
      in.close();
      return body.toString("UTF-8");
    }
    catch (Exception e)
    {
      error = e;
      return null;
    }
  }

  @Override
  protected void onPostExecute(String result)
  {
    iSpeedy.onFinishConnection(result, error);
  }
}//end_SpeedyConnection
