package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.DataPlanStatus;

public class DataPlanStatusWS extends BaseMessageWS<DataPlanStatus> {

    @Override
    public String getMethodName() {
        return "claroccp/resources/consultarEstadoPlanDatos";
    }
}
