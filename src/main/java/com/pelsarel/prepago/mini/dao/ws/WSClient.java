/*
 * HTTP transport for the web service clients. Each method builds its own DefaultHttpClient with
 * TIME_OUT for both connect and read, POSTs to a fixed host and returns the body as a string, or
 * null when the response has no entity. The variants differ in body encoding: raw JSON, form
 * fields, or JSON converted to a URL-encoded string. They also differ in whether a status of 300
 * or more throws HttpResponseException. manageResponse is the parsing hook that BaseMessageWS
 * calls after transport, and subclasses may override it.
 */
package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.ClientQueryByMsisdnRequest;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class WSClient<T> {

    /**
     * Milliseconds, applied both to establishing the connection and to each wait for data, so
     * either phase can stall for up to 20 s before failing.
     */
    private static final Integer TIME_OUT = 20000;

    /**
     * Maps the whole body onto classType. Gson returns null for an empty body and throws
     * JsonSyntaxException on malformed JSON, which BaseMessageWS converts.
     */
    protected T manageResponse(String extractedData, Class<T> classType) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(extractedData, classType);
    }

    protected HttpParams getTimeoutParameters(int establish, int waitData) {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        HttpConnectionParams.setConnectionTimeout(httpParameters, establish);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, waitData);

        return httpParameters;
    }

    /**
     * Posts to the bare host with no method path and does not look at the status code, so an error
     * response body is returned like any other.
     */
    protected String makeWSPostRequest(JSONObject data) throws IOException {

        String result = null;

        // A new client per call means connections are never pooled or reused between requests.
        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost("http://ws.example");

        post.setHeader("content-type", "application/json");

        StringEntity entity = new StringEntity(data.toString(), HTTP.UTF_8);
        post.setEntity(entity);
        HttpResponse response = httpClient.execute(post);

        HttpEntity entityRes = response.getEntity();

        if (entityRes != null) {
            // UTF-8 is used only when the response declares no charset; a charset in the
            // Content-Type takes precedence.
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        }

        return result;
    }

    /**
     * Used by BaseMessageWS.invokePOST. methodName is appended to the base URL without encoding,
     * so it must already be a valid path segment.
     */
    protected String makeWSPostRequest(String methodName, String data) throws IOException {

        String result = null;

        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost("http://ws.example/" + methodName);

        post.setHeader("content-type", "application/json");

        StringEntity entity = new StringEntity(data, HTTP.UTF_8);
        post.setEntity(entity);
        HttpResponse response = httpClient.execute(post);
        StatusLine statusLine = response.getStatusLine();
        // Any 3xx, 4xx or 5xx status stops here before the body is read. HttpResponseException is
        // an IOException, so a 404, for example, reaches the caller as IOException rather than
        // InvalidResponseException.
        if (statusLine.getStatusCode() >= 300) {
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }

        HttpEntity entityRes = response.getEntity();

        if (entityRes != null) {
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        }

        return result;
    }

    /**
     * Sends only the msisdn from the request as a single form field and, unlike the JSON variant,
     * does not check the status code.
     */
    public String makeWSPostRequest(ClientQueryByMsisdnRequest clientQueryByMsisdnRequest, String methodName) throws IOException {

        String result = null;

        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost("http://ws.example/" + methodName);

        post.setHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("msisdn", clientQueryByMsisdnRequest.getMsisdn()));
        HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        post.setEntity(entity);
        HttpResponse response = httpClient.execute(post);

        HttpEntity entityRes = response.getEntity();

        if (entityRes != null) {
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        }

        return result;
    }

    /**
     * encodeAsJSONData chooses the body. When false, CMUtils splits the JSON string into form
     * fields and a deviceIdTag field carrying CMUtils.ANDROID_ID is added. When true, the JSON is
     * sent unchanged with no content-type header and no device id. A null flag throws
     * NullPointerException on unboxing.
     */
    protected String makeWSPostRequest(String methodName, String data, Boolean encodeAsJSONData, String deviceIdTag) throws IOException {

        String result = null;

        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost("http://ws.example/" + methodName);

        HttpEntity entity;
        if (!encodeAsJSONData) {
            List<BasicNameValuePair> entityData = CMUtils.jsonStringToUrlEncodedEntity(data);
            entityData.add(new BasicNameValuePair(deviceIdTag, CMUtils.ANDROID_ID));
            entity = new UrlEncodedFormEntity(entityData, HTTP.UTF_8);
        } else {
            entity = new StringEntity(data, HTTP.UTF_8);
        }
        post.setEntity(entity);
        HttpResponse response = httpClient.execute(post);

        HttpEntity entityRes = response.getEntity();

        if (entityRes != null) {
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        }

        return result;
    }

    /**
     * Converts the JSON string into a URL-encoded string with CMUtils.jsonStringToUrlFormat. It
     * serves invokePOSTWithUrlFormat and checks the status like the JSON variant does.
     */
    protected String makeWSPostRequestWithUrlFormat(String methodName, String data) throws IOException {

        String result = null;

        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        String url = "http://ws.example/" + methodName;

        HttpPost post = new HttpPost(url);

        post.setHeader("content-type", "application/x-www-form-urlencoded");
        data = CMUtils.jsonStringToUrlFormat(data);

        StringEntity entity = new StringEntity(data, HTTP.UTF_8);
        post.setEntity(entity);
        HttpResponse response = httpClient.execute(post);
        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() >= 300) {
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }

        HttpEntity entityRes = response.getEntity();

        if (entityRes != null) {
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        }

        return result;
    }

    /**
     * Posts JSON to a fixed widget path instead of a method path and does not check the status, so
     * an error body is returned like a success body.
     */
    public String widgetClient(String data) throws IOException {
        String result = null;

        HttpClient httpClient = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost("http://ws.example/ClaroInternet/client/widget");

        post.setHeader("content-type", "application/json");

        StringEntity entity = new StringEntity(data, HTTP.UTF_8);
        post.setEntity(entity);
        HttpResponse response = httpClient.execute(post);

        HttpEntity entityRes = response.getEntity();

        if (entityRes != null) {
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        }

        return result;


    }

}
