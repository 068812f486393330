/*
 * Stand-in for the carrier's back end (a server that can't be had here). One small server answers
 * every URL the app and its help module post to, routed by path whatever the host, over HTTP on
 * port 80 and HTTPS on 443 (certificate in stubs/certs). Each line's state is loaded from
 * stubs/backend/lines.json, kept in memory and changed by purchases, counts and SMS codes; every
 * answer is computed from that state and the request. The host names reach it through the hosts
 * file stubs/hosts (-Djdk.net.hosts.file).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    public static final int UNKNOWN_LINE = 1;
    public static final int NO_BALANCE = 9;
    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    private static final File HOME = new File(System.getProperty("backend.home", "stubs/backend"));

    private static Backend instance;

    private JsonObject data;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    /** Starts the server once for this process, with the state of the data file. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.listen();
        }
        instance.reset();
        return instance;
    }

    /** Reloads every line from the data file and forgets what was recorded. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(HOME, "lines.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        smsCodes.clear();
        counts.clear();
        reports.clear();
        requests.clear();
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] answer;
        String type = "application/json; charset=UTF-8";
        synchronized (this) {
            requests.add((exchange instanceof HttpsExchange ? "https://" : "http://")
                    + exchange.getRequestHeaders().getFirst("Host") + path);
            if (data.has("unreachable") && path.endsWith(data.get("unreachable").getAsString())) {
                exchange.close();
                return;
            }
        }
        try {
            if (path.contains("/img/")) {
                answer = Files.readAllBytes(new File(HOME, "img/" + new File(path).getName()).toPath());
                type = "image/png";
            } else {
                String text = answer(path, query(exchange.getRequestURI().getRawQuery()), body);
                if (text == null) {
                    status = 503;
                    text = "{}";
                }
                answer = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            status = 404;
            answer = new byte[0];
        } catch (RuntimeException e) {
            status = 500;
            answer = ("Error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The answer to one request, by the end of its path; null when the service is unavailable. */
    public synchronized String answer(String path, Map<String, String> query, String body) {
        if (path.endsWith("dashboard/router/router")) return sendSms(query.get("msisdn"), query.get("Content"));
        if (path.endsWith("consultclient/consultHE")) return consultHE();
        if (path.endsWith("client/authenticate/login")) return login(msisdnOf(body));
        if (path.endsWith("consultclient/history")) return history(msisdnOf(body));
        if (path.endsWith("consultapp/lastversion")) return lastVersion(json(body));
        if (path.endsWith("consult/internetpackages")) return internetPackages(msisdnOf(body));
        if (path.endsWith("purchase/purchasepackage")) return purchase(json(body));
        if (path.endsWith("consult/shareddata")) return sharedData(msisdnOf(body));
        if (path.endsWith("consultclient/getICMessage")) return message(body.trim());
        if (path.endsWith("consultclient/countICMessage")) return count(json(body), "message:", "idMessage");
        if (path.endsWith("consultclient/genericCount")) return count(json(body), "generic:", "type");
        if (path.endsWith("client/widget")) return widget(msisdnOf(body));
        if (path.endsWith("consultaClienteXMSISDN")) return clientQuery(msisdnOf(body));
        if (path.endsWith("consultDataPackage")) return dataPackage(json(body));
        if (path.endsWith("consultarEstadoPlanDatos")) return dataPlanStatus(msisdnOf(body));
        if (path.endsWith("getSubscriberProductsByMSISDN")) return subscriberProducts(msisdnOf(body));
        if (path.contains("helpmodule/report/")) return report(path, json(body));
        return error(404, "Servicio desconocido: " + path);
    }

    // ---------------------------------------------------------------- services

    private String sendSms(String msisdn, String code) {
        smsCodes.put(local(msisdn), code);
        System.out.println("[backend] SMS to " + msisdn + ": " + code);
        return result(0, "Mensaje enviado").toString();
    }

    private String consultHE() {
        JsonObject answer = result(200, "OK");
        String msisdn = setting("mobileNetworkLine");
        answer.addProperty("he", String.valueOf(!msisdn.isEmpty()));
        answer.addProperty("msisdn", msisdn);
        return answer.toString();
    }

    private String login(String msisdn) {
        if (msisdn.isEmpty()) msisdn = setting("mobileNetworkLine");
        JsonObject line = line(msisdn);
        if (line == null) return unknown(msisdn);
        JsonObject answer = result(0, "OK");
        JsonObject consumption = new JsonObject();
        for (String key : new String[]{"description", "productType", "dataType", "balance", "billingCycle",
                "codeRatePlan", "convertengeCode", "msisdn"}) {
            if (line.has(key)) consumption.add(key, line.get(key));
        }
        double[] figures = activeFigures(line);
        String validity = "";
        Date latest = null;
        for (JsonObject pack : packages(line, "ACT")) {
            Date expiration = date(pack.get("expirationDate").getAsString());
            if (latest == null || expiration.after(latest)) {
                latest = expiration;
                validity = pack.get("expirationDate").getAsString();
            }
        }
        consumption.addProperty("totalMegabytes", mb(figures[0]));
        consumption.addProperty("consumedMegabytes", mb(figures[1]));
        consumption.addProperty("availableMegabytes", mb(figures[0] - figures[1]));
        consumption.addProperty("validityDate", validity);
        answer.add("dataConsumptionTO", consumption);
        List<JsonObject> shown = packages(line, "ACT");
        shown.addAll(packages(line, "NEST"));
        answer.add("consultPurchasedPackagesTO", purchased(shown));
        answer.add("balance", line.get("balance"));
        return answer.toString();
    }

    private String history(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return unknown(msisdn);
        JsonObject answer = result(0, "OK");
        answer.add("balance", line.get("balance"));
        JsonArray months = new JsonArray();
        for (JsonElement month : line.getAsJsonArray("history")) {
            JsonObject entry = month.getAsJsonObject().deepCopy();
            entry.addProperty("msisdn", msisdn);
            months.add(entry);
        }
        JsonObject hist = new JsonObject();
        hist.addProperty("flag", "1");
        hist.add("packageConsumeListTO", months);
        answer.add("consultConsumptionDataHistTO", hist);
        answer.add("consultPurchasedPackagesTO", purchased(packages(line, null)));
        return answer.toString();
    }

    private String lastVersion(JsonObject request) {
        int version = request.getAsJsonObject("appInfo").get("versionCode").getAsInt();
        int subCode = version < data.get("minimumVersion").getAsInt() ? 2
                : version < data.get("latestVersion").getAsInt() ? 1 : 0;
        JsonObject answer = result(0, subCode == 0 ? "Versión al día" : setting("updateMessage"));
        answer.addProperty("resultMessageSubCode", subCode);
        return answer.toString();
    }

    private String internetPackages(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return unknown(msisdn);
        if (balance(line).signum() <= 0) return error(NO_BALANCE, "No tienes saldo para comprar paquetes.");
        JsonObject answer = result(0, "OK");
        answer.add("balance", line.get("balance"));
        JsonObject packs = new JsonObject();
        packs.addProperty("txId", "TX" + requests.size());
        packs.add("productsList", data.getAsJsonArray("catalogue"));
        answer.add("consultInternetPackagesTO", packs);
        return answer.toString();
    }

    private String purchase(JsonObject request) {
        String msisdn = local(request.get("msisdn").getAsString());
        JsonObject line = line(msisdn);
        if (line == null) return unknown(msisdn);
        JsonObject offer = null;
        for (JsonElement element : data.getAsJsonArray("catalogue")) {
            if (element.getAsJsonObject().get("packageCode").getAsString().equals(request.get("packageCode").getAsString())) {
                offer = element.getAsJsonObject();
            }
        }
        if (offer == null) return error(2, "Paquete no disponible.");
        BigDecimal price = new BigDecimal(offer.get("price").getAsString());
        if (balance(line).compareTo(price) < 0) return error(NO_BALANCE, "Saldo insuficiente para este paquete.");
        line.addProperty("balance", balance(line).subtract(price).setScale(2).toPlainString());
        Date now = new Date();
        JsonObject bought = new JsonObject();
        bought.add("description", offer.get("description"));
        bought.addProperty("state", "ACT");
        bought.addProperty("mbTotals", offer.get("mb").getAsDouble());
        bought.addProperty("mbConsumed", 0);
        bought.addProperty("activationDate", format(now));
        bought.addProperty("expirationDate",
                format(new Date(now.getTime() + offer.get("expiration").getAsLong() * 3600000L)));
        line.getAsJsonArray("packages").add(bought);
        JsonObject answer = result(0, "Compra realizada");
        answer.add("balance", line.get("balance"));
        return answer.toString();
    }

    private String sharedData(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return unknown(msisdn);
        if (!line.has("sharedBag")) return error(3, "La línea no tiene datos compartidos.");
        JsonObject bag = line.getAsJsonObject("sharedBag");
        String administrator = bag.get("administrator").getAsString();
        List<JsonObject> members = new ArrayList<>();
        double totalConsumption = 0;
        for (JsonElement element : data.getAsJsonArray("lines")) {
            JsonObject other = element.getAsJsonObject();
            if (other.has("sharedBag") && other.getAsJsonObject("sharedBag").get("bagName").equals(bag.get("bagName"))) {
                members.add(other);
                totalConsumption += activeFigures(other)[1];
            }
        }
        JsonArray bags = new JsonArray();
        for (JsonObject member : members) {
            String memberMsisdn = member.get("msisdn").getAsString();
            // The administrator sees every line of the bag; any other line only its own.
            if (!msisdn.equals(administrator) && !memberMsisdn.equals(msisdn)) continue;
            double[] figures = activeFigures(member);
            double maximum = figures[0], consumed = figures[1];
            JsonObject entry = new JsonObject();
            entry.addProperty("profile", memberMsisdn.equals(administrator) ? "Administrador" : "Miembro");
            entry.addProperty("msisdn", memberMsisdn);
            entry.add("bagName", bag.get("bagName"));
            entry.addProperty("sharedBagTotalMb", mb(bag.get("sharedBagTotalMb").getAsDouble()));
            entry.addProperty("totalConsumption", mb(totalConsumption));
            entry.addProperty("maximumLineMb", mb(maximum));
            entry.addProperty("consumedLineMb", mb(consumed));
            entry.addProperty("availableLineMb", mb(maximum - consumed));
            bags.add(entry);
        }
        JsonObject shared = new JsonObject();
        shared.addProperty("txId", "TX" + requests.size());
        shared.add("sharedBagList", bags);
        JsonObject answer = result(0, "OK");
        answer.add("consultSharedBagTO", shared);
        return answer.toString();
    }

    private String message(String msisdn) {
        if (line(local(msisdn)) == null) return unknown(msisdn);
        JsonArray messages = data.getAsJsonArray("messages");
        if (messages.size() == 0) return error(4, "Sin mensajes.");
        JsonObject answer = result(200, "OK");
        answer.add("iCMessage", messages.get(0));
        return answer.toString();
    }

    private String count(JsonObject request, String kind, String key) {
        String msisdn = local(request.get("msisdn").getAsString());
        if (line(msisdn) == null) return unknown(msisdn);
        counts.merge(msisdn + "/" + kind + request.get(key).getAsString(), 1, Integer::sum);
        return result(0, "OK").toString();
    }

    private String widget(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return unknown(msisdn);
        double[] figures = activeFigures(line);
        double total = figures[0], consumed = figures[1];
        JsonObject answer = result(0, "OK");
        answer.addProperty("totalMegabytes", mb(total));
        answer.addProperty("consumedMegabytes", mb(consumed));
        answer.addProperty("availableMegabytes", mb(total - consumed));
        answer.addProperty("txId", "TX" + requests.size());
        return answer.toString();
    }

    private String clientQuery(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return "Linea no encontrada: " + msisdn;
        JsonObject answer = new JsonObject();
        answer.add("onPeakAccountIDBalance", line.get("balance"));
        answer.add("codigo_plan_tarifario", line.get("codeRatePlan"));
        answer.add("des_plan_tarifario", line.get("description"));
        answer.add("ciclo_fac", line.get("billingCycle"));
        return answer.toString();
    }

    private String dataPackage(JsonObject request) {
        String msisdn = local(request.get("msisdn").getAsString());
        JsonObject line = line(msisdn);
        if (line == null) return "Linea no encontrada: " + msisdn;
        double[] figures = activeFigures(line);
        double total = figures[0], consumed = figures[1];
        JsonObject answer = new JsonObject();
        answer.addProperty("codigoRespuesta", "0");
        answer.addProperty("mensajeRespuesta", "OK");
        answer.addProperty("linea", msisdn);
        answer.add("ciclo", request.get("ciclo"));
        answer.addProperty("totalMbCiclo", mb(total));
        answer.addProperty("totalMbDisp", mb(total - consumed));
        return answer.toString();
    }

    private String dataPlanStatus(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return "Linea no encontrada: " + msisdn;
        double[] figures = activeFigures(line);
        String expire = "";
        for (JsonObject pack : packages(line, "ACT")) expire = pack.get("expirationDate").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorMsg", "");
        answer.addProperty("datosConsumidos", figures[1]);
        answer.addProperty("datosDisponibles", figures[0] - figures[1]);
        answer.addProperty("datosTotales", figures[0]);
        answer.addProperty("expireDate", expire);
        return answer.toString();
    }

    private String subscriberProducts(String msisdn) {
        JsonObject line = line(msisdn);
        if (line == null) return "Linea no encontrada: " + msisdn;
        JsonArray products = new JsonArray();
        for (JsonObject pack : packages(line, null)) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", "P" + products.size());
            product.add("description", pack.get("description"));
            product.add("statusId", pack.get("state"));
            products.add(product);
        }
        JsonObject answer = new JsonObject();
        answer.add("subscriberProducts", products);
        return answer.toString();
    }

    private String report(String path, JsonObject report) {
        if (!data.get("reportsAvailable").getAsBoolean()) return null;
        report.addProperty("path", path);
        reports.add(report);
        JsonObject answer = new JsonObject();
        answer.addProperty("response", "success");
        return answer.toString();
    }

    // ---------------------------------------------------------------- settings and records

    /**
     * Sets a setting of the data file, such as mobileNetworkLine, latestVersion or reportsAvailable,
     * or "unreachable": the end of a path whose requests get their connection closed unanswered.
     */
    public synchronized void set(String key, Object value) {
        data.add(key, new Gson().toJsonTree(value));
    }

    public synchronized JsonObject line(String msisdn) {
        for (JsonElement element : data.getAsJsonArray("lines")) {
            if (element.getAsJsonObject().get("msisdn").getAsString().equals(msisdn)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The last SMS code sent to a number, or null. */
    public synchronized String smsCode(String msisdn) {
        return smsCodes.get(local(msisdn));
    }

    /** How often a line counted a kind of click: "generic:TYPE" or "message:ID". */
    public synchronized int count(String msisdn, String what) {
        return counts.getOrDefault(msisdn + "/" + what, 0);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Every URL requested, as scheme://host/path. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> packages(JsonObject line, String state) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : line.getAsJsonArray("packages")) {
            if (state == null || element.getAsJsonObject().get("state").getAsString().equals(state)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** Total and consumed megabytes of the line's active packages. */
    private double[] activeFigures(JsonObject line) {
        double[] figures = new double[2];
        for (JsonObject pack : packages(line, "ACT")) {
            figures[0] += pack.get("mbTotals").getAsDouble();
            figures[1] += pack.get("mbConsumed").getAsDouble();
        }
        return figures;
    }

    private JsonObject purchased(List<JsonObject> packs) {
        JsonArray list = new JsonArray();
        for (JsonObject pack : packs) {
            JsonObject entry = pack.deepCopy();
            entry.addProperty("mbAvailables", pack.get("mbTotals").getAsDouble() - pack.get("mbConsumed").getAsDouble());
            list.add(entry);
        }
        JsonObject purchased = new JsonObject();
        purchased.add("purchasedPackagesList", list);
        return purchased;
    }

    private String msisdnOf(String body) {
        JsonElement msisdn = json(body).get("msisdn");
        return msisdn == null || msisdn.isJsonNull() ? "" : local(msisdn.getAsString());
    }

    private static JsonObject json(String body) {
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** Numbers may come with the country code 51 in front. */
    private static String local(String msisdn) {
        return msisdn != null && msisdn.length() == 11 && msisdn.startsWith("51") ? msisdn.substring(2) : msisdn;
    }

    private String setting(String key) {
        return data.get(key).getAsString();
    }

    private BigDecimal balance(JsonObject line) {
        return new BigDecimal(line.get("balance").getAsString());
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("resultMessage", message);
        return answer;
    }

    private static String error(int code, String message) {
        return result(code, message).toString();
    }

    private static String unknown(String msisdn) {
        return error(UNKNOWN_LINE, "La línea " + msisdn + " no está registrada.");
    }

    private static String mb(double value) {
        return BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(text);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}
