/*
 * Asks the web service for data package information for a number in a given billing cycle. Both
 * values go into a ConsultDataPackageRequest, which BaseMessageWS serializes and POSTs to the
 * CONSULT_DATA_PACKAGE method. The reply is parsed straight into ConsultDataPackage.
 */
package com.pelsarel.prepago.mini.controller;

import com.pelsarel.prepago.mini.dao.ws.BaseMessageWS;
import com.pelsarel.prepago.mini.dao.ws.InvalidResponseException;
import com.pelsarel.prepago.mini.dao.ws.ResponseErrorException;
import com.pelsarel.prepago.mini.model.ws.ConsultDataPackage;
import com.pelsarel.prepago.mini.model.ws.ConsultDataPackageRequest;
import com.pelsarel.prepago.mini.utils.KeyDictionary;

import java.io.IOException;

public class ConsultDataPackageController {

    private BaseMessageWS<ConsultDataPackage> client = new BaseMessageWS<ConsultDataPackage>() {
        @Override
        public String getMethodName() {
            return KeyDictionary.WSParameters.RequestWebServiceMethods.CONSULT_DATA_PACKAGE;
        }
    };

    /**
     * An HTTP status of 300 or more surfaces as an IOException; an empty or malformed body
     * surfaces as InvalidResponseException.
     */
    public ConsultDataPackage getDataPackageInfo(String msisdn, String billingCycle) throws InvalidResponseException, IOException, ResponseErrorException  {
        return client.makeRequestWithExtras(new ConsultDataPackageRequest(msisdn, billingCycle), ConsultDataPackage.class);
    }

}
