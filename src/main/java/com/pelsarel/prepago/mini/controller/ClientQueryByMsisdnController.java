/*
 * Fetches client information for an MSISDN through a BaseMessageWS bound to the
 * CLIENT_QUERY_BY_MSISDN method. Both overloads end in the same JSON POST. The string form wraps
 * the number in a GenericWSRequest. The request form serializes the whole request object, so any
 * extra fields it carries are sent too.
 */
package com.pelsarel.prepago.mini.controller;

import com.pelsarel.prepago.mini.dao.ws.BaseMessageWS;
import com.pelsarel.prepago.mini.dao.ws.InvalidResponseException;
import com.pelsarel.prepago.mini.dao.ws.ResponseErrorException;
import com.pelsarel.prepago.mini.model.ws.ClientQueryByMsisdn;
import com.pelsarel.prepago.mini.model.ws.ClientQueryByMsisdnRequest;
import com.pelsarel.prepago.mini.utils.KeyDictionary;

import java.io.IOException;

public class ClientQueryByMsisdnController {

    private BaseMessageWS<ClientQueryByMsisdn> client = new BaseMessageWS<ClientQueryByMsisdn>() {
        @Override
        public String getMethodName() {
            return KeyDictionary.WSParameters.RequestWebServiceMethods.CLIENT_QUERY_BY_MSISDN;
        }
    };

    public ClientQueryByMsisdn getClientInfo(String msisdn) throws InvalidResponseException, IOException, ResponseErrorException  {
        return client.makeRequest(msisdn, ClientQueryByMsisdn.class);
    }

    /**
     * The request must be a GenericWSRequest, because that is the type makeRequestWithExtras
     * accepts.
     */
    public ClientQueryByMsisdn getClientInfo(ClientQueryByMsisdnRequest clientQueryByMsisdnRequest) throws InvalidResponseException, IOException, ResponseErrorException  {
        return client.makeRequestWithExtras(clientQueryByMsisdnRequest, ClientQueryByMsisdn.class);
    }
}
