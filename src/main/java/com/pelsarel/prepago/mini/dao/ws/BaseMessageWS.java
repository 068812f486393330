/*
 * Base for web service clients that send a request object as a JSON POST and turn the reply into
 * T. A subclass supplies only getMethodName, which becomes the last path segment of the URL.
 * makeRequest wraps a bare MSISDN in a GenericWSRequest, and makeRequestWithExtras serializes any
 * request subclass. Both end in invokePOST, which calls WSClient's transport and then
 * manageResponse. An empty body and unparsable JSON are both reported as InvalidResponseException.
 */
package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.GenericWSRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public abstract class BaseMessageWS<T> extends WSClient<T> {

    public abstract String getMethodName();

    public T makeRequest(String msisdn, Class<T> classType) throws InvalidResponseException, IOException, ResponseErrorException {
        return makeRequestWithExtras(new GenericWSRequest(msisdn), classType);
    }

    public T makeRequestWithExtras(GenericWSRequest request, Class<T> classType) throws InvalidResponseException, IOException, ResponseErrorException {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(request);
        // Gson serializes the runtime class of request, so fields declared in subclasses are
        // included in the body.
        return invokePOST(getMethodName(), json, classType);
    }

    public T invokePOST(String methodName, String jsonRequest, Class<T> classType) throws InvalidResponseException, IOException, ResponseErrorException {

        String jsonServerResponse = makeWSPostRequest(methodName, jsonRequest);

        // A null body means the response carried no entity; it is reported the same way as a parse
        // error.
        if(jsonServerResponse == null){
            throw new InvalidResponseException("Server response invalid or unsupported format");
        }

        try {
            return manageResponse(jsonServerResponse, classType);
        }catch (JsonSyntaxException e){
            throw new InvalidResponseException("Server response invalid or unsupported format");
        }
    }

    /**
     * Same checks as invokePOST, but the JSON is turned into a URL-encoded body by the transport
     * before sending.
     */
    public T invokePOSTWithUrlFormat(String methodName, String jsonRequest, Class<T> classType) throws InvalidResponseException, IOException, ResponseErrorException {

        String jsonServerResponse = makeWSPostRequestWithUrlFormat(methodName, jsonRequest);

        if(jsonServerResponse == null){
            throw new InvalidResponseException("Server response invalid or unsupported format");
        }

        try {
            return manageResponse(jsonServerResponse, classType);
        }catch (JsonSyntaxException e){
            throw new InvalidResponseException("Server response invalid or unsupported format");
        }
    }

    // Negative ids count as existing
    protected boolean existsInDB(int id) {
        return id < 0;
    }

}
