/*
 * Retrieves the data plan status for an MSISDN. It wraps the number in a GenericWSRequest, POSTs
 * it as JSON to the DATA_PLAN_STATUS method and maps the reply onto DataPlanStatus with Gson's
 * default mapping. DataPlanStatusWS builds the same client as a named class.
 */
package com.pelsarel.prepago.mini.controller;

import com.pelsarel.prepago.mini.dao.ws.BaseMessageWS;
import com.pelsarel.prepago.mini.dao.ws.InvalidResponseException;
import com.pelsarel.prepago.mini.dao.ws.ResponseErrorException;
import com.pelsarel.prepago.mini.model.ws.DataPlanStatus;
import com.pelsarel.prepago.mini.utils.KeyDictionary;

import java.io.IOException;

public class DataPlanStatusController {

    private BaseMessageWS<DataPlanStatus> client = new BaseMessageWS<DataPlanStatus>() {
        @Override
        public String getMethodName() {
            return KeyDictionary.WSParameters.RequestWebServiceMethods.DATA_PLAN_STATUS;
        }
    };

    public DataPlanStatus getDataPlanStatus(String msisdn) throws InvalidResponseException, IOException, ResponseErrorException  {

        return client.makeRequest(msisdn, DataPlanStatus.class);
    }
}
