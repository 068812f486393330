/*
 * Finds the active product of a subscriber. getSubscriberProduct prefixes the number with
 * NUMBER_EXTENSION and sends it through a BaseMessageWS bound to SUBSCRIBER_PRODUCTS. That client
 * replaces manageResponse, so the reply is read as a SubscriberProducts list rather than a single
 * SubscriberProduct, and at most one entry with status ACT is returned.
 */
package com.pelsarel.prepago.mini.controller;

import com.pelsarel.prepago.mini.dao.ws.BaseMessageWS;
import com.pelsarel.prepago.mini.dao.ws.InvalidResponseException;
import com.pelsarel.prepago.mini.dao.ws.ResponseErrorException;
import com.pelsarel.prepago.mini.model.ws.SubscriberProduct;
import com.pelsarel.prepago.mini.model.ws.SubscriberProducts;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class SubscriberProductController {

    private static final String ACTIVATED_INDICATOR = "ACT";

    private BaseMessageWS<SubscriberProduct> client = new BaseMessageWS<SubscriberProduct>() {
        @Override
        public String getMethodName() {
            return KeyDictionary.WSParameters.RequestWebServiceMethods.SUBSCRIBER_PRODUCTS;
        }

        // Returns the first product whose status is active, or null if there is none
        @Override
        protected SubscriberProduct manageResponse(String extractedData, Class<SubscriberProduct> classType) {
            Gson gson = new GsonBuilder().create();
            SubscriberProducts subscriberProducts = gson.fromJson(extractedData, SubscriberProducts.class);
            // Gson yields null for an empty body. Throwing JsonSyntaxException lets invokePOST
            // turn this into InvalidResponseException, instead of returning null, which here means
            // no active product.
            if (subscriberProducts == null) {
                throw new JsonSyntaxException("Empty response");
            }
            // A null list is handled like an empty one: the loop is skipped and null is returned.
            if(subscriberProducts.getSubscriberProducts() != null) {
                for (SubscriberProduct subscriberProduct : subscriberProducts.getSubscriberProducts()) {
                    // The comparison is exact and case-sensitive, and the first match wins, so any
                    // later active products are ignored.
                    if(subscriberProduct.getStatusId().equals(ACTIVATED_INDICATOR)) {
                        return subscriberProduct;
                    }
                }
            }
            return null;
        }
    };

    public SubscriberProduct getSubscriberProduct(String msisdn) throws InvalidResponseException, IOException, ResponseErrorException  {
        // Callers pass the number without the prefix; a number that already carries it would be
        // sent with the prefix twice.
        msisdn = KeyDictionary.NUMBER_EXTENSION + msisdn;
        return client.makeRequest(msisdn, SubscriberProduct.class);
    }
}
