/*
 * Named client for the DATA_PLAN_STATUS method, equivalent to the anonymous client in
 * DataPlanStatusController; replies go through the default manageResponse.
 */
package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.DataPlanStatus;
import com.pelsarel.prepago.mini.utils.KeyDictionary;

public class DataPlanStatusWS extends BaseMessageWS<DataPlanStatus> {

    @Override
    public String getMethodName() {
        return KeyDictionary.WSParameters.RequestWebServiceMethods.DATA_PLAN_STATUS;
    }
}
