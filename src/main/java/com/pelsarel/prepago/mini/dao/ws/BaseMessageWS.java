package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.GenericWSRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public abstract class BaseMessageWS<T2> extends WSClient<T2> {

    public abstract String getMethodName();

    public T2 makeRequest(String msisdn, Class<T2> classType) throws InvalidResponseException, IOException, ResponseErrorException {
        return makeRequestWithExtras(new GenericWSRequest(msisdn), classType);
    }

    public T2 makeRequestWithExtras(GenericWSRequest request, Class<T2> classType) throws InvalidResponseException, IOException, ResponseErrorException {
        Gson gsonBuilder = new GsonBuilder().create();
        String json = gsonBuilder.toJson(request);
        return invokePOST(getMethodName(), json, classType);
    }

    public T2 invokePOST(String methodName, String jsonRequest, Class<T2> classType) throws InvalidResponseException, IOException, ResponseErrorException {

        String jsonServerResponse = makeWSPostRequest(methodName, jsonRequest);

        if(jsonServerResponse == null){
            throw new InvalidResponseException("Server response invalid or unsupported format");
        }

        try {
            return manageResponse(jsonServerResponse, classType);
        }catch (JsonSyntaxException e){
            throw new InvalidResponseException("Server response invalid or unsupported format");
        }
    }

    public T2 invokePOSTWithUrlFormat(String methodName, String jsonRequest, Class<T2> classType) throws InvalidResponseException, IOException, ResponseErrorException {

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
