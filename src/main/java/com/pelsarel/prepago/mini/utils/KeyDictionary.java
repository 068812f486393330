/*
 * Holds the app's fixed values: a log tag, portal links, preference keys, status codes, error
 * markers, web-service JSON field names and service paths. FullUrls joins WS_BASE_URL with each
 * service path to give complete endpoints, and it builds the confirmation URL from a number and a
 * code. Consumption.State mixes constant status codes with mutable static fields, which act as
 * global state shared by the whole process. Several service paths have no access modifier, so only
 * classes in this package can read them directly. Code outside the package uses the composed
 * FullUrls values instead.
 */
package com.pelsarel.prepago.mini.utils;

/**
 * KeyDictionary Class.
 * Constants and Parameters dictionary.
 */

public class KeyDictionary {

    public static final String TAG = "claroInternetV2";

    /**
     * Prepended unchanged to the caller's number in getFullUrlConfirmeNumber to form the msisdn
     * query value.
     */
    public static final String NUMBER_EXTENSION = "51";
    public static final int RESULT_OK = 0;
    public static final String SERVICE = "http://internet.service.example";
    public static final String URL_BUY_INTERNET_PACKAGE = "http://www.captive-portal.example/CaptivePortal/internet_packages";
    public static final String URL_RECHARGE_MY_BALANCE = "http://www.captive-portal.example/CaptivePortal/recharge_packages";
    public static final String URL_MY_CLARO = "http://www.account-portal.example";
    public static final String URL_TERMS_AND_CONDITIONS = "http://internet.service.example/ClaroInternet//terminosycondiciones.html";
    public static final int LINE_TYPE_PREPAID = 1;
    public static final int EMPTY_OBJECT_ID = 0;
    public static final int AMOUNT_ADJUSTMENT_1024 = 1024;
    public static final int LOG_FLAG_0 = 0;
    public static final int LOG_FLAG_1 = 1;
    public static final int MAX_GB = 90;

    /**
     * This file name differs from SHARED_PREFERENCE_FILE_KEY in SharedPreferenceUtils. If both are
     * passed to getSharedPreferences they name separate files, so keys stored in one cannot be
     * read through the other.
     */
    public static final String SHARED_PREFERENCES_FILE_NAME = "UserData";
    public static final String SHARED_PREFERENCES_MSISDN = "msisdn";
    public static final String SHARED_PREFERENCES_LINE_TYPE = "planType";
    public static final String SHARED_PREFERENCES_DATE_CYCLE_BILLING_GAUGE = "SHARED_PREFERENCES_DATE_CYCLE_BILLING_GAUGE";
    public static final String SHARED_PREFERENCES_MB_AV_CON_DATA_GAUGE = "SHARED_PREFERENCES_MB_AV_CON_DATA_GAUGE";
    public static final String SHARED_PREFERENCES_WIDGET_PARAMETER = "ClaroWidget";

    /**
     * Private constructor, so the class cannot be instantiated and only serves as a holder for its
     * static members.
     */
    private KeyDictionary() {}

    public static class Consumption {

        /**
         * The three finals are status codes, while the remaining fields are plain static variables
         * that any code can reassign. Their values last for the life of the process, and the
         * defaults below hold only until the first assignment or after the class is loaded again.
         */
        public static class State {
            public static final String ACTIVO = "ACT";
            public static final String PENDIENTE = "NEST";
            public static final String EXPIRADO = "EXP";
            public static String SUSCRIPTION_TYPE = "";
            public static boolean UNLIMITED_LINE = false;
            public static String DATA_TYPE = "";
            public static String PRODUCT_TYPE = "";
            public static int NEW_VERSION = 0;
            public static boolean NEW_VERSION_CHECKED = false;
            /**
             * Starts as "Error" and keeps that value until code assigns a real message.
             */
            public static String MESSAGE_NEW_VERSION = "Error";
            public static String BALANCE = "";
            public static String RATE_OF_DAY = "";
        }


    }

    public static class Errors {
        public static final String ERROR_NETWORK = "error network";
        public static final String ERROR = "error";
        public static final int ERROR_NO_PACKAGE = -2;
    }

    public static class RequestCodes {


    }

    /**
     * Mixes JSON request and response field names with relative service paths. The paths are
     * package-private and take effect only when combined with WS_BASE_URL in FullUrls.
     */
    public static class WSParameters {

        static final String GENERIC_COUNT = "consultclient/genericCount";
        public static final String CLIENT_PREPAID_BALANCE = "onPeakAccountIDBalance";
        public static final String CLIENT_PLAN_CODE = "codigo_plan_tarifario";
        public static final String CLIENT_PLAN_DESCRIPTION = "des_plan_tarifario";
        public static final String CLIENT_BILLING_CYCLE = "ciclo_fac";
        public static final String PACKAGE_CODE = "codigoPaquete";
        public static final String PACKAGE_DESCRIPTION = "descripcionPaquete";
        public static final String PRODUCTS = "productos";
        /**
         * Boxed Integer values that mark which kind of generic count is requested, 2 for refill
         * and 1 for package purchase. Compare them with equals when matching against other Integer
         * objects.
         */
        public static final Integer REFILL_BALANCE_GENERIC_COUNT_TYPE = 2;
        public static final Integer BUY_DATA_PACKET_GENERIC_COUNT_TYPE = 1;
        /**
         * Ends with a slash while every service path starts without one, so plain concatenation
         * gives exactly one separator. For example, this base plus LOGIN_SERVICE_PATH ends in
         * "ClaroInternet/client/authenticate/login".
         */
        static final String WS_BASE_URL = "https://internet.service.example/ClaroInternet/";
        static final String BUY_PACKAGE_SERVICE_PATH = "purchase/purchasepackage";
        public static final String PURCHASE_ID = "idCompra";
        static final String CONSULT_PACKAGES_SERVICE_PATH = "consult/internetpackages";
        public static final String CONSUMED_DATA = "datosConsumidos";
        public static final String CONSULT_PACKAGE_LIST = "listaPaquetes";
        public static final String CONSULT_PACKAGE_ID = "paquete";
        public static final String CONSULT_PACKAGE_VALIDITY = "ultimaVigencia";
        public static final String CONSULT_PACKAGE_DATE = "fecha";
        public static final String CONSULT_PACKAGE_TOTAL_CYCLE_DATA = "totalMbCiclo";
        public static final String CONSULT_PACKAGE_AVAILABLE_CYCLE_DATA = "totalMbDisp";
        public static final String CONSULT_PACKAGE_TOTAL_DATA_INC = "mbinc";
        public static final String CONSULT_PACKAGE_LINE = "linea";
        public static final String CONSULT_PACKAGE_BILLING_CYCLE = "ciclo";
        public static final String CONSULT_PACKAGE_TRANSACTION_ID = "idTransaccion";
        static final String CONSULT_RECORD_SERVICE_PATH = "consultclient/history";
        static final String MESSAGE_INTERNET_CLARO_SERVICE_PATH = "consultclient/getICMessage";
        static final String LOGIN_SERVICE_PATH = "client/authenticate/login";
        static final String CONSULT_SHARED_DATA_SERVICE_PATH = "consult/shareddata";
        public static final String MSISDN = "msisdn";
        public static final String VALIDITY = "vigencia";
        public static final String ID_MESSAGE = "idMessage";
        public static final String CONSULT_PACKAGE_MESSAGE = "mensajeRespuesta";
        public static final String CONSULT_PACKAGE_RESPONSE_CODE = "codigoRespuesta";
        public static final String MESSAGE = "mensaje";
        public static final String OS_ANDROID_SERVER = "AND";
        static final String CONSULT_COUNT_IC_MESSAGE = "consultclient/countICMessage";
        static final String CONSULT_HE_PATH = "consultclient/consultHE";
        static final String CONSULT_LAST_VERSION_SERVICE_PATH = "consultapp/lastversion";
        public static final String RESULT = "resultado";
        static final String WIDGET = "client/widget";
        public static final String TOTAL_DATA = "datosTotales";
        public static final String PREPAID_DATA = "datosPrepago";
        public static final String POSTPAID_DATA = "datosPostpago";
        public static final String POSTPAID_LINE_TYPE = "tipoLinea";
        public static final String QOS_CONSUMED_DATA = "qosBalance";
        static final String TYPE = "type";
        static final String PRODUCT_TYPE = "productType";
        public static final String TRANSACTION = "transaccion";
        public static final String TOTAL_PRODUCT_DATA = "productBalance";
        public static final String AVAILABLE_DATA = "datosDisponibles";
        public static final String PACKAGE_AVAILABLE = "disp";
        public static final String DESCRIPTION = "descripcion";
        public static final String SMS_CODE = "codigoSMS";
        public static final String PRICE = "precio";
        public static final String STOCK_RICE_BALANCE = "saldo";
        public static final String STOCK_JANUS_BALANCE = "balanceUnits";
        public static final String STOCK_BALANCE_LINE_TYPE = "plataforma";
        public static final String SUBSCRIBE_DAILY_RATE = "tarifaDiaria";
        public static final String SKU_APP = "CLRPRUI";

        /**
         * Relative resource paths with no base URL defined in this class. PATH_RESOURCES_TEST and
         * PATH_RESOURCES currently hold the same string.
         */
        public static class RequestWebServiceMethods {
            public static final String PATH_RESOURCES_TEST = "claroedc/resources/";
            public static final String PATH_RESOURCES = "claroedc/resources/";
            public static final String CONSULT_DATA_PACKAGE = "claropd/resources/consultDataPackage";
            public static final String QUERY_PACKAGE_APP = "claroebs/resources/consultaPaquetesPorApp";
            public static final String DATA_PLAN_STATUS = "claroccp/resources/consultarEstadoPlanDatos";
            public static final String CLIENT_QUERY_BY_MSISDN = "claroedc/resources/consultaClienteXMSISDN";
            public static final String SUBSCRIBER_PRODUCTS = "clarobrms/resources/getSubscriberProductsByMSISDN";

        }

        /**
         * Every field here concatenates compile-time constants, so each is itself a compile-time
         * constant and is inlined into the classes that use it. After changing WS_BASE_URL or a
         * path, those classes must be recompiled to pick up the new value.
         */
        public static class FullUrls {
            static final String FULL_URL_GENERIC_COUNT = WS_BASE_URL + GENERIC_COUNT;
            public static final String FULL_URL_BUY_PACKAGE = WS_BASE_URL + BUY_PACKAGE_SERVICE_PATH;
            public static final String FULL_URL_CONSULT_PACKAGE = WS_BASE_URL + CONSULT_PACKAGES_SERVICE_PATH;
            public static final String FULL_URL_CONSULT_RECORD = WS_BASE_URL + CONSULT_RECORD_SERVICE_PATH;
            public static final String FULL_URL_MESSAGE_INTERNET_CLARO = WS_BASE_URL + MESSAGE_INTERNET_CLARO_SERVICE_PATH;
            public static final String FULL_URL_LOGIN = WS_BASE_URL + LOGIN_SERVICE_PATH;
            public static final String FULL_URL_COUNT_IC_MESSAGE = WS_BASE_URL + CONSULT_COUNT_IC_MESSAGE;
            public static final String FULL_URL_CONSULT_LAST_VERSION = WS_BASE_URL + CONSULT_LAST_VERSION_SERVICE_PATH;
            public static final String FULL_URL_WIDGET = WS_BASE_URL + WIDGET;
            public static final String FULL_URL_CONSULT_HE = WS_BASE_URL + CONSULT_HE_PATH;
            public static final String FULL_URL_CONSULT_SHARED_DATA = WS_BASE_URL + CONSULT_SHARED_DATA_SERVICE_PATH;

            /**
             * Builds the router URL from WS_BASE_URL, "dashboard/router/router" and two query
             * parameters, msisdn set to NUMBER_EXTENSION followed by number, and Content set to
             * confirmationCode. Both arguments are inserted exactly as given, and a null argument
             * becomes the text "null". For example, number "987654321" with code "1234" ends in
             * "msisdn=51987654321&Content=1234".
             */
            public static String getFullUrlConfirmeNumber(String number, String confirmationCode) {
                String url = WS_BASE_URL + "dashboard/router/router?msisdn="+KeyDictionary.NUMBER_EXTENSION+number+"&Content="+confirmationCode+"";
                return url;

            }

        }
    }
}
