/*
 * Client bound to SUBSCRIBER_PRODUCTS that keeps the default manageResponse, so it parses the
 * reply as one SubscriberProduct, unlike SubscriberProductController, which reads a list and picks
 * the active entry.
 */
package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.SubscriberProduct;
import com.pelsarel.prepago.mini.utils.KeyDictionary;

public class SubscriberProductWS extends BaseMessageWS<SubscriberProduct> {

    private static final String ACTIVATED_INDICATOR = "ACT";

    @Override
    public String getMethodName() {
        return KeyDictionary.WSParameters.RequestWebServiceMethods.SUBSCRIBER_PRODUCTS;
    }
}
