package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.PackageQueryForApp;

public class PackageQueryForAppWS extends BaseMessageWS<PackageQueryForApp> {

    @Override
    public String getMethodName() {
        return "claroebs/resources/consultaPaquetesPorApp";
    }
}
