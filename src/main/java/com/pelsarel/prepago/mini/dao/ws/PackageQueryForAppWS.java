/*
 * Client bound to the QUERY_PACKAGE_APP method that inherits the whole request flow and maps
 * replies onto PackageQueryForApp with the default Gson mapping.
 */
package com.pelsarel.prepago.mini.dao.ws;

import com.pelsarel.prepago.mini.model.ws.PackageQueryForApp;
import com.pelsarel.prepago.mini.utils.KeyDictionary;

public class PackageQueryForAppWS extends BaseMessageWS<PackageQueryForApp> {

    @Override
    public String getMethodName() {
        return KeyDictionary.WSParameters.RequestWebServiceMethods.QUERY_PACKAGE_APP;
    }
}
