/*
 * Stand-in for the app's backend (authentication, consumer, consumption, content, location and
 * media services). One JDK HttpServer on a loopback port with a path prefix per service, holding
 * its own state in memory, seeded from the data files in stubs/backend/data. Its sign-in is a plain
 * stand-in: the seeded users' passwords are accepted (and "anonymous" for anonymous tokens), all
 * others refused.
 */
package com.brarera.iqos.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Port the app's meta configuration names by default. */
    public static final int DEFAULT_PORT = 18080;
    private static final String ANONYMOUS = "anonymous";
    private static final Pattern MEDIA_VALUE = Pattern.compile("Media\\(guid'([^']+)'\\)/\\$value");
    private static final Pattern PACKAGE_VALUE = Pattern.compile("Packages\\('([^']+)'\\)/\\$value");

    private static HttpServer sServer;
    private static BackendServer sState;

    private final File mDataDir;
    private final JsonObject mApp;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final JsonArray mDevices;
    private final JsonArray mTerms;
    private final JsonArray mStores;
    private final JsonArray mContent;
    private final Map<String, Token> mTokens = new HashMap<>();
    private final Map<String, Token> mRefreshTokens = new HashMap<>();
    /** Terms versions accepted per user: username -> (code -> version). */
    private final Map<String, Map<String, Integer>> mAcceptedTerms = new HashMap<>();
    private final Map<String, List<JsonObject>> mProducts = new HashMap<>();
    private final Map<String, List<JsonObject>> mUploads = new HashMap<>();
    private final Map<String, List<JsonObject>> mSurveys = new HashMap<>();
    /** Consumption entered per user and day (yyyy-MM-dd): {"CC", "HS"}. */
    private final Map<String, Map<String, JsonObject>> mDailyConsumption = new HashMap<>();
    private final Map<String, Integer> mValidSessions = new HashMap<>();
    private final List<String> mPasswordResets = new ArrayList<>();
    private int mPort;

    private static final class Token {
        final String user;
        final String access = UUID.randomUUID().toString();
        final String refresh = UUID.randomUUID().toString();
        final long expiresAt;

        Token(String user, long lifetimeSeconds) {
            this.user = user;
            this.expiresAt = System.currentTimeMillis() + lifetimeSeconds * 1000L;
        }

        boolean isAnonymous() {
            return user == null;
        }
    }

    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String error) {
            super(error);
            this.code = code;
        }
    }

    private BackendServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        mApp = read("app.json").getAsJsonObject();
        for (JsonElement user : read("users.json").getAsJsonArray()) {
            mUsers.put(user.getAsJsonObject().get("Username").getAsString().toLowerCase(Locale.US), user.getAsJsonObject());
        }
        mDevices = read("devices.json").getAsJsonArray();
        mTerms = read("terms.json").getAsJsonArray();
        mStores = read("stores.json").getAsJsonArray();
        mContent = read("content.json").getAsJsonArray();
        for (JsonElement device : mDevices) {
            JsonObject d = device.getAsJsonObject();
            if (d.has("Owner")) {
                JsonObject product = newProduct(d, "REGISTERED");
                products(d.get("Owner").getAsString()).add(product);
            }
        }
    }

    private JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Starts the stand-in on 127.0.0.1 (0 = any free port) and returns the bound port; a running
     * stand-in is kept and its port returned.
     */
    public static synchronized int start(int port) throws IOException {
        if (sServer != null) {
            return sState.mPort;
        }
        sState = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> sState.handle(exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        sServer = server;
        sState.mPort = server.getAddress().getPort();
        return sState.mPort;
    }

    /** A copy of a user's stored record (profiles, interests), for checks made from outside. */
    public static synchronized JsonObject userRecord(String username) {
        synchronized (sState) {
            return sState.mUsers.get(username.toLowerCase(Locale.US)).deepCopy();
        }
    }

    /** Copies of the consumption uploads (BLE) or the survey answers kept for a user. */
    public static synchronized List<JsonObject> kept(String username, boolean surveys) {
        synchronized (sState) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject item : (surveys ? sState.mSurveys : sState.mUploads).getOrDefault(username.toLowerCase(Locale.US), new ArrayList<>())) {
                copies.add(item.deepCopy());
            }
            return copies;
        }
    }

    /** Copies of the products registered to a user, for checks made from outside. */
    public static synchronized List<JsonObject> productsOf(String username) {
        synchronized (sState) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject product : sState.products(username)) {
                copies.add(product.deepCopy());
            }
            return copies;
        }
    }

    /**
     * Starts the running stand-in afresh from its data files, keeping its listener, so that the app's open
     * connections stay usable.
     */
    public static synchronized void reset() throws IOException {
        int port = sState.mPort;
        sState = new BackendServer(sState.mDataDir);
        sState.mPort = port;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
            sState = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object result;
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.replaceFirst("^/", "").split("/", 2);
            String route = parts.length > 1 ? parts[1] : "";
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            synchronized (this) {
                result = route(parts[0], method, route, query, new String(body, StandardCharsets.UTF_8), exchange);
            }
            if (result instanceof Integer) {
                code = (Integer) result;
                result = new JsonObject();
            } else if (result instanceof Object[]) {
                code = (Integer) ((Object[]) result)[0];
                result = ((Object[]) result)[1];
            }
        } catch (HttpError e) {
            code = e.code;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("error", e.getMessage());
            result = error;
        } catch (RuntimeException e) {
            code = 400;
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("error", "BAD_REQUEST: " + e);
            result = error;
        }
        byte[] bytes;
        if (result instanceof File) {
            bytes = Files.readAllBytes(((File) result).toPath());
            exchange.getResponseHeaders().set("Content-Type", ((File) result).getName().endsWith(".zip") ? "application/zip" : "image/png");
        } else {
            bytes = (result instanceof String ? (String) result : new Gson().toJson((JsonElement) result)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", result instanceof String && ((String) result).startsWith("<!DOCTYPE html>")
                    ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String service, String method, String route, Map<String, String> q, String body, HttpExchange ex) throws HttpError, IOException {
        String call = method + " " + route;
        switch (service) {
            case "authentication":
                if (call.equals("POST token")) {
                    return token(parseForm(body.trim()), ex.getRequestHeaders().getFirst("Authorization"));
                }
                break;
            case "consumer":
                return consumer(call, q, body, ex);
            case "consumption":
                return consumption(call, q, body, ex);
            case "content":
                return content(call, q, body, ex);
            case "location":
                if (call.equals("GET searchlocation")) {
                    token(ex, false);
                    return searchLocation(q);
                }
                break;
            case "media":
                if (call.equals("GET link")) {
                    token(ex, false);
                    return mediaLink(q.get("MediaGuid"));
                }
                if (method.equals("GET") && route.startsWith("files/")) {
                    return mediaFile(route.substring("files/".length()).replaceFirst("\\.[^.]*$", ""));
                }
                break;
            case "registration":
                // the sign-up service is a plain stand-in: a page whose link finishes the registration
                if (call.equals("GET ")) {
                    return "<!DOCTYPE html><html><body><h1>Create your account</h1>"
                            + "<p><a href=\"/registration/done\">Finish registration</a></p></body></html>";
                }
                if (call.equals("GET done")) {
                    return "<!DOCTYPE html><html><body><p>Your account is ready.</p></body></html>";
                }
                break;
            default:
                break;
        }
        throw new HttpError(404, "NOT_FOUND");
    }

    // ---- authentication

    private Object token(Map<String, String> form, String authorization) throws HttpError {
        if (authorization == null || !authorization.startsWith("Basic ")
                || !new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).contains(":")) {
            throw new HttpError(401, "invalid_client");
        }
        String grant = form.get("grant_type");
        String username = form.get("username") == null ? "" : form.get("username").toLowerCase(Locale.US);
        Token token;
        if ("refresh_token".equals(grant)) {
            Token old = mRefreshTokens.remove(form.get("refresh_token"));
            if (old == null) {
                throw new HttpError(400, "invalid_grant");
            }
            mTokens.remove(old.access);
            token = new Token(old.user, mApp.get("TokenLifetimeSeconds").getAsLong());
        } else if ("password".equals(grant)) {
            if (ANONYMOUS.equals(username)) {
                token = new Token(null, mApp.get("TokenLifetimeSeconds").getAsLong());
            } else {
                JsonObject user = mUsers.get(username);
                if (user == null || !user.get("Password").getAsString().equals(form.get("password"))) {
                    throw new HttpError(400, "invalid_grant");
                }
                token = new Token(username, mApp.get("TokenLifetimeSeconds").getAsLong());
            }
        } else {
            throw new HttpError(400, "unsupported_grant_type");
        }
        mTokens.put(token.access, token);
        mRefreshTokens.put(token.refresh, token);
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token.access);
        json.addProperty("token_type", "Bearer");
        json.addProperty("expires_in", (token.expiresAt - System.currentTimeMillis() + 999) / 1000);
        json.addProperty("refresh_token", token.refresh);
        if (!token.isAnonymous()) {
            JsonObject external = mUsers.get(token.user).getAsJsonObject("ExternalConsumerProfile");
            JsonObject profile = new JsonObject();
            for (String key : new String[]{"Firstname", "Lastname", "Email"}) {
                profile.add(key, external.get(key));
            }
            json.add("profile", profile);
        }
        return json;
    }

    /**
     * The caller's token; a user token when userOnly. Missing, unknown or expired tokens get 401.
     */
    private Token token(HttpExchange ex, boolean userOnly) throws HttpError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Token token = header == null ? null : mTokens.get(header.replaceFirst("^\\S+\\s+", ""));
        if (token == null || System.currentTimeMillis() >= token.expiresAt || (userOnly && token.isAnonymous())) {
            throw new HttpError(401, "UNAUTHORIZED");
        }
        return token;
    }

    private JsonObject user(HttpExchange ex) throws HttpError {
        return mUsers.get(token(ex, true).user);
    }

    // ---- consumer

    private Object consumer(String call, Map<String, String> q, String body, HttpExchange ex) throws HttpError {
        switch (call) {
            case "GET ApplicationLatestVersion":
                token(ex, false);
                return mApp.get("LatestVersion");
            case "GET Packages":
                token(ex, false);
                return packages(q.get("SystemName"));
            case "POST ForgotPassword": {
                token(ex, false);
                String email = q.get("Email") == null ? "" : q.get("Email").trim().toLowerCase(Locale.US);
                for (JsonObject user : mUsers.values()) {
                    if (email.equalsIgnoreCase(user.getAsJsonObject("ExternalConsumerProfile").get("Email").getAsString())) {
                        mPasswordResets.add(email);
                        return new JsonObject();
                    }
                }
                throw new HttpError(404, "EMAIL_NOT_FOUND");
            }
            case "GET ConsumerProfile":
                return user(ex).get("ConsumerProfile");
            case "GET ExternalConsumerProfile":
                return user(ex).get("ExternalConsumerProfile");
            case "POST ExternalConsumerProfile": {
                JsonObject profile = user(ex).getAsJsonObject("ExternalConsumerProfile");
                for (Map.Entry<String, JsonElement> field : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    if (!field.getKey().equals("ConsumerID") && !field.getKey().equals("Password")
                            && !field.getKey().equals("Username") && !field.getValue().isJsonNull()) {
                        profile.add(field.getKey(), field.getValue());
                    }
                }
                return profile;
            }
            case "GET ConsumerTermAndConditions": {
                Map<String, Integer> accepted = accepted(token(ex, true).user);
                JsonArray open = new JsonArray();
                for (JsonElement term : mTerms) {
                    String code = term.getAsJsonObject().get("Code").getAsString();
                    Integer version = accepted.get(code);
                    if (version == null || version < term.getAsJsonObject().get("VersionNumber").getAsInt()) {
                        open.add(term);
                    }
                }
                return open;
            }
            case "POST ConsumerTermAndConditions": {
                Map<String, Integer> accepted = accepted(token(ex, true).user);
                for (JsonElement item : new JsonParser().parse(body).getAsJsonArray()) {
                    JsonObject term = findTerm(item.getAsJsonObject().get("Code").getAsString());
                    int version = item.getAsJsonObject().get("VersionNumber").getAsInt();
                    if (term == null || version != term.get("VersionNumber").getAsInt()) {
                        throw new HttpError(400, "TERMS_VERSION_MISMATCH");
                    }
                    accepted.put(term.get("Code").getAsString(), version);
                }
                return new JsonObject();
            }
            case "POST RegisterValidSession": {
                String user = token(ex, true).user;
                mValidSessions.put(user, mValidSessions.getOrDefault(user, 0) + 1);
                return new JsonObject();
            }
            case "GET CreateLoginToken": {
                token(ex, true);
                JsonObject link = new JsonObject();
                String name = q.get("AutologinLinkName") == null ? "" : "&link=" + q.get("AutologinLinkName");
                link.addProperty("Url", "http://127.0.0.1:" + mPort + "/consumer/AutoLogin?token=" + UUID.randomUUID() + name);
                return link;
            }
            case "GET ConsumerProductsAsync":
                return productList(token(ex, true).user, false);
            case "GET ConsumerProductsStatus":
                return productList(token(ex, true).user, true);
            case "POST ConsumerProductsAsync":
                return registerProduct(token(ex, true).user, q.get("CodentifyID"), q.get("DeviceSerialNumber"));
            case "DELETE ConsumerProductsAsync": {
                String id = q.get("ProductID") != null ? q.get("ProductID") : q.get("codentifyID");
                JsonObject product = findProduct(token(ex, true).user, id);
                if (product == null) {
                    throw new HttpError(404, "PRODUCT_NOT_FOUND");
                }
                products(token(ex, true).user).remove(product);
                return new JsonObject();
            }
            case "POST ConsumerProductsName": {
                JsonObject request = new JsonParser().parse(body).getAsJsonObject();
                String user = token(ex, true).user;
                JsonObject product = null;
                for (String key : new String[]{"CodentifyID", "DeviceSerialNumber"}) {
                    if (product == null && request.has(key)) {
                        product = findProduct(user, request.get(key).getAsString());
                    }
                }
                if (product == null) {
                    throw new HttpError(404, "PRODUCT_NOT_FOUND");
                }
                product.add("ProductName", request.get("ProductName"));
                return product;
            }
            case "POST CalculateCS":
                return calculate(user(ex), intParam(q, "cc"), intParam(q, "hs"), false);
            case "POST CalculateCSBle":
                return calculate(user(ex), null, null, true);
            default:
                throw new HttpError(404, "NOT_FOUND");
        }
    }

    private Map<String, Integer> accepted(String user) {
        return mAcceptedTerms.computeIfAbsent(user, k -> new HashMap<>());
    }

    private JsonObject findTerm(String code) {
        for (JsonElement term : mTerms) {
            if (term.getAsJsonObject().get("Code").getAsString().equals(code)) {
                return term.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject packages(String systemName) {
        JsonArray value = new JsonArray();
        File file = new File(new File(mDataDir, "packages"), systemName + ".zip");
        if (systemName != null && file.isFile()) {
            JsonObject pack = new JsonObject();
            pack.addProperty("SystemName", systemName);
            pack.addProperty("UpdateTS", odata(new Date(file.lastModified())));
            pack.addProperty("odata.mediaReadLink", "Packages('" + systemName + "')/$value");
            pack.addProperty("odata.mediaContentType", "application/zip");
            value.add(pack);
        }
        JsonObject result = new JsonObject();
        result.add("value", value);
        return result;
    }

    // ---- products

    private List<JsonObject> products(String user) {
        return mProducts.computeIfAbsent(user.toLowerCase(Locale.US), k -> new ArrayList<>());
    }

    private JsonObject newProduct(JsonObject device, String status) {
        JsonObject product = device.deepCopy();
        product.remove("Owner");
        product.addProperty("ProductID", UUID.randomUUID().toString());
        product.addProperty("Status", status);
        product.addProperty("RegisteredAt", System.currentTimeMillis());
        return product;
    }

    private JsonObject findProduct(String user, String id) {
        for (JsonObject product : products(user)) {
            for (String key : new String[]{"ProductID", "CodentifyID", "DeviceSerialNumber"}) {
                if (id != null && product.has(key) && id.equalsIgnoreCase(product.get(key).getAsString())) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Products of the user; registrations older than the registration delay become REGISTERED.
     */
    private JsonArray productList(String user, boolean statusOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject product : products(user)) {
            if ("REGISTERING".equals(product.get("Status").getAsString())
                    && System.currentTimeMillis() - product.get("RegisteredAt").getAsLong() >= mApp.get("RegistrationDelayMs").getAsLong()) {
                product.addProperty("Status", "REGISTERED");
            }
            if (statusOnly) {
                JsonObject status = new JsonObject();
                for (String key : new String[]{"ProductID", "CodentifyID", "DeviceSerialNumber", "DeviceType", "Status"}) {
                    if (product.has(key)) {
                        status.add(key, product.get(key));
                    }
                }
                list.add(status);
            } else {
                list.add(product);
            }
        }
        return list;
    }

    private Object registerProduct(String user, String codentify, String serial) throws HttpError {
        String id = codentify != null ? codentify : serial;
        if (id == null || id.trim().isEmpty()) {
            throw new HttpError(400, "DEVICE_ID_MISSING");
        }
        JsonObject device = null;
        for (JsonElement element : mDevices) {
            JsonObject d = element.getAsJsonObject();
            if (id.equalsIgnoreCase(d.get(codentify != null ? "CodentifyID" : "DeviceSerialNumber").getAsString())) {
                device = d;
            }
        }
        for (Map.Entry<String, List<JsonObject>> owner : mProducts.entrySet()) {
            for (JsonObject product : owner.getValue()) {
                String key = codentify != null ? "CodentifyID" : "DeviceSerialNumber";
                if (product.has(key) && id.equalsIgnoreCase(product.get(key).getAsString())) {
                    throw new HttpError(409, owner.getKey().equals(user) ? "DEVICE_ALREADY_YOURS" : "DEVICE_ALREADY_OWNED");
                }
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty(codentify != null ? "CodentifyID" : "DeviceSerialNumber", id);
        }
        JsonObject product = newProduct(device, "REGISTERING");
        products(user).add(product);
        return new Object[]{201, product};
    }

    // ---- consumption and progress

    private Object consumption(String call, Map<String, String> q, String body, HttpExchange ex) throws HttpError {
        JsonObject user = user(ex);
        String name = user.get("Username").getAsString().toLowerCase(Locale.US);
        switch (call) {
            case "GET ConsumerInterest":
                return user.get("Interests");
            case "POST ConsumerInterest":
                user.add("Interests", new JsonParser().parse(body).getAsJsonArray());
                return new JsonObject();
            case "POST bledata": {
                JsonObject upload = new JsonParser().parse(body).getAsJsonObject();
                mUploads.computeIfAbsent(name, k -> new ArrayList<>()).add(upload);
                boolean newConsumption = upload.has("experiences") && upload.getAsJsonArray("experiences").size() > 0;
                return new Object[]{newConsumption ? 201 : 200, new JsonObject()};
            }
            case "POST ConsumerSurvey":
                mSurveys.computeIfAbsent(name, k -> new ArrayList<>()).add(new JsonParser().parse(body).getAsJsonObject());
                return new JsonObject();
            case "POST ConsumerConsumptionSurvey": {
                JsonObject profile = user.getAsJsonObject("ConsumerProfile");
                Integer cc = intParam(q, "ccValue");
                Integer hs = intParam(q, "hsValue");
                if (cc != null) {
                    profile.addProperty("CCCurrent", cc);
                }
                if (hs != null) {
                    profile.addProperty("HSManual", hs);
                }
                // the first answers given are the user's starting consumption
                if (cc != null && !profile.has("CCInit")) {
                    profile.addProperty("CCInit", cc);
                }
                if (hs != null && !profile.has("HSInit")) {
                    profile.addProperty("HSInit", hs);
                }
                JsonObject today = mDailyConsumption.computeIfAbsent(name, k -> new HashMap<>())
                        .computeIfAbsent(dayOf(System.currentTimeMillis()), k -> new JsonObject());
                if (cc != null) {
                    today.addProperty("CC", cc);
                }
                if (hs != null) {
                    today.addProperty("HS", hs);
                }
                return new JsonObject();
            }
            case "GET ConsumptionSurveyHistory":
                return history(user, name, Integer.parseInt(q.get("includeDayCount")));
            case "GET ConsumerConsumptionSurvey": {
                JsonObject profile = user.getAsJsonObject("ConsumerProfile");
                JsonObject current = new JsonObject();
                current.add("CCCurrent", profile.get("CCCurrent"));
                current.add("HSManual", profile.get("HSManual"));
                current.addProperty("HSBle", countExperiences(name));
                return current;
            }
            default:
                throw new HttpError(404, "NOT_FOUND");
        }
    }

    private static String dayOf(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * One entry per day, newest first: the cigarettes entered for that day (today: the current
     * value) and the heat sticks, the larger of those entered and the experiences uploaded.
     */
    private JsonArray history(JsonObject user, String name, int days) {
        Map<String, Integer> sticks = new HashMap<>();
        for (JsonObject upload : mUploads.getOrDefault(name, new ArrayList<>())) {
            if (upload.has("experiences")) {
                for (JsonElement experience : upload.getAsJsonArray("experiences")) {
                    sticks.merge(dayOf(experience.getAsJsonObject().get("StartHeatingTime").getAsLong() * 1000L), 1, Integer::sum);
                }
            }
        }
        Map<String, JsonObject> entered = mDailyConsumption.getOrDefault(name, new HashMap<>());
        JsonArray result = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            String key = dayOf(day.getTimeInMillis());
            JsonObject values = entered.getOrDefault(key, new JsonObject());
            int cc = values.has("CC") ? values.get("CC").getAsInt() : i == 0 ? intOf(user.getAsJsonObject("ConsumerProfile"), "CCCurrent") : 0;
            JsonObject entry = new JsonObject();
            entry.addProperty("Date", key + "T00:00:00");
            entry.addProperty("CCValue", cc);
            entry.addProperty("HSValue", Math.max(values.has("HS") ? values.get("HS").getAsInt() : 0, sticks.getOrDefault(key, 0)));
            result.add(entry);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return result;
    }

    private int countExperiences(String user) {
        int count = 0;
        for (JsonObject upload : mUploads.getOrDefault(user, new ArrayList<>())) {
            if (upload.has("experiences")) {
                count += upload.getAsJsonArray("experiences").size();
            }
        }
        return count;
    }

    private static Integer intParam(Map<String, String> q, String key) {
        return q.get(key) == null || q.get(key).isEmpty() ? null : Integer.valueOf(q.get(key));
    }

    /**
     * Conversion score: the share of heated sticks among all consumed units, in percent.
     */
    private JsonObject calculate(JsonObject user, Integer cc, Integer hs, boolean ble) {
        JsonObject profile = user.getAsJsonObject("ConsumerProfile");
        if (ble) {
            profile.addProperty("HSBle", countExperiences(user.get("Username").getAsString().toLowerCase(Locale.US)));
        }
        if (cc != null) {
            profile.addProperty("CCCurrent", cc);
        }
        if (hs != null) {
            profile.addProperty("HSManual", hs);
        }
        int cigarettes = intOf(profile, "CCCurrent");
        int sticks = Math.max(intOf(profile, "HSManual"), intOf(profile, "HSBle"));
        int score = cigarettes + sticks == 0 ? 0 : Math.round(100f * sticks / (cigarettes + sticks));
        profile.addProperty("CCDashboard", cigarettes);
        profile.addProperty("HSDashboard", sticks);
        JsonArray history = profile.has("CsRawHistory") ? profile.getAsJsonArray("CsRawHistory") : new JsonArray();
        history.add(score);
        profile.add("CsRawHistory", history);
        int sum = 0;
        for (JsonElement value : history) {
            sum += value.getAsInt();
        }
        profile.addProperty("CSAvg", Math.round((float) sum / history.size()));
        return profile;
    }

    private static int intOf(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
    }

    // ---- content

    private Object content(String call, Map<String, String> q, String body, HttpExchange ex) throws HttpError, IOException {
        Matcher media = MEDIA_VALUE.matcher(call.substring(call.indexOf(' ') + 1));
        if (call.startsWith("GET ") && media.matches()) {
            token(ex, false);
            return mediaFile(media.group(1));
        }
        Matcher pack = PACKAGE_VALUE.matcher(call.substring(call.indexOf(' ') + 1));
        if (call.startsWith("GET ") && pack.matches()) {
            token(ex, false);
            File file = new File(new File(mDataDir, "packages"), pack.group(1) + ".zip");
            if (!file.isFile()) {
                throw new HttpError(404, "PACKAGE_NOT_FOUND");
            }
            return file;
        }
        JsonObject user = user(ex);
        switch (call) {
            case "GET ConsumerContentId":
                return contentIds(q);
            case "POST ConsumerContentInfoWithoutMediaURL": {
                JsonArray result = new JsonArray();
                for (JsonElement requested : new JsonParser().parse(body).getAsJsonArray()) {
                    for (JsonElement item : mContent) {
                        if (item.getAsJsonObject().get("EntityId").getAsString()
                                .equals(requested.getAsJsonObject().get("EntityId").getAsString())) {
                            result.add(contentInfo(item.getAsJsonObject(), user));
                        }
                    }
                }
                return result;
            }
            case "GET ConsumerProgressMessage": {
                int score = intOf(user.getAsJsonObject("ConsumerProfile"), "CSAvg");
                JsonObject message = new JsonObject();
                message.addProperty("ProgressMessage", score == 0
                        ? "Start logging your consumption to see your progress."
                        : "You have switched " + score + "% of your consumption. Keep going!");
                return message;
            }
            default:
                throw new HttpError(404, "NOT_FOUND");
        }
    }

    private JsonArray contentIds(Map<String, String> q) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar end = Calendar.getInstance();
        try {
            if (q.get("date") != null) {
                end.setTime(day.parse(q.get("date")));
            }
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("date");
        }
        int days = Math.max(1, q.get("daysCount") == null ? 1 : Integer.parseInt(q.get("daysCount")));
        String last = day.format(end.getTime());
        end.add(Calendar.DAY_OF_MONTH, 1 - days);
        String first = day.format(end.getTime());
        List<String> tags = new ArrayList<>();
        if (q.get("tags") != null && !q.get("tags").trim().isEmpty()) {
            for (String tag : q.get("tags").split(",")) {
                tags.add(tag.trim());
            }
        }
        JsonArray ids = new JsonArray();
        for (JsonElement element : mContent) {
            JsonObject item = element.getAsJsonObject();
            String date = day.format(contentDate(item));
            boolean tagged = tags.isEmpty();
            for (JsonElement tag : item.getAsJsonArray("Tags")) {
                tagged |= tags.contains(tag.getAsString());
            }
            if (tagged && date.compareTo(first) >= 0 && date.compareTo(last) <= 0) {
                JsonObject id = new JsonObject();
                id.add("EntityType", item.get("EntityType"));
                id.add("EntityId", item.get("EntityId"));
                id.addProperty("ContentDate", odata(contentDate(item)));
                id.add("GlobalContent", item.get("GlobalContent"));
                id.addProperty("UpdateTS", odata(contentDate(item)));
                ids.add(id);
            }
        }
        return ids;
    }

    private static Date contentDate(JsonObject item) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -item.get("DaysAgo").getAsInt());
        date.set(Calendar.HOUR_OF_DAY, 12);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTime();
    }

    private JsonObject contentInfo(JsonObject item, JsonObject user) {
        JsonObject info = item.deepCopy();
        info.remove("DaysAgo");
        info.remove("Tags");
        info.remove("GlobalContent");
        info.addProperty("ContentDate", odata(contentDate(item)));
        boolean submitted = false;
        for (JsonObject survey : mSurveys.getOrDefault(user.get("Username").getAsString().toLowerCase(Locale.US), new ArrayList<>())) {
            submitted |= item.get("EntityId").getAsString().equals(survey.get("SurveyGuid").getAsString());
        }
        info.addProperty("IsSubmitted", submitted);
        for (JsonElement attribute : info.getAsJsonArray("Attributes")) {
            JsonObject media = attribute.getAsJsonObject().getAsJsonObject("Media");
            if (media != null) {
                JsonObject link = mediaLinkOrNull(media.get("MediaGuid").getAsString());
                if (link != null) {
                    media.add("Url", link.get("Url"));
                    media.add("ExpirationDate", link.get("ExpirationDate"));
                }
            }
        }
        return info;
    }

    // ---- location

    private JsonElement searchLocation(Map<String, String> q) throws HttpError {
        double latitude = Double.parseDouble(q.get("latitude"));
        double longitude = Double.parseDouble(q.get("longitude"));
        String guid = q.get("locationGuid");
        if (guid != null) {
            for (JsonElement store : mStores) {
                if (guid.equals(store.getAsJsonObject().get("LocationGuid").getAsString())) {
                    return withDistance(store.getAsJsonObject(), latitude, longitude);
                }
            }
            throw new HttpError(404, "LOCATION_NOT_FOUND");
        }
        double maxDistance = q.get("distance") == null ? Double.MAX_VALUE : Double.parseDouble(q.get("distance"));
        int top = q.get("top") == null ? Integer.MAX_VALUE : Integer.parseInt(q.get("top"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement store : mStores) {
            JsonObject located = withDistance(store.getAsJsonObject(), latitude, longitude);
            if (located.get("Distance").getAsDouble() <= maxDistance) {
                found.add(located);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("Distance").getAsDouble(), b.get("Distance").getAsDouble()));
        JsonArray result = new JsonArray();
        for (JsonObject store : found.subList(0, Math.min(top, found.size()))) {
            result.add(store);
        }
        return result;
    }

    /**
     * A copy of the store with its great-circle distance from the point, in metres (the unit of the app's Store and of
     * the distance it searches within).
     */
    private static JsonObject withDistance(JsonObject store, double latitude, double longitude) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(store.get("Latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(store.get("Longitude").getAsDouble() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        JsonObject located = store.deepCopy();
        located.addProperty("Distance", 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        return located;
    }

    // ---- media

    private File findMedia(String guid) {
        File[] files = new File(mDataDir, "media").listFiles();
        if (guid != null && files != null) {
            for (File file : files) {
                if (file.getName().startsWith(guid + ".")) {
                    return file;
                }
            }
        }
        return null;
    }

    private File mediaFile(String guid) throws HttpError {
        File file = findMedia(guid);
        if (file == null) {
            throw new HttpError(404, "MEDIA_NOT_FOUND");
        }
        return file;
    }

    private JsonObject mediaLinkOrNull(String guid) {
        File file = findMedia(guid);
        if (file == null) {
            return null;
        }
        JsonObject link = new JsonObject();
        link.addProperty("Url", "http://127.0.0.1:" + mPort + "/media/files/" + file.getName());
        link.addProperty("ExternalMediaKey", guid);
        link.addProperty("ExpirationDate", odata(new Date(System.currentTimeMillis()
                + mApp.get("MediaLinkLifetimeSeconds").getAsLong() * 1000L)));
        return link;
    }

    private JsonObject mediaLink(String guid) throws HttpError {
        JsonObject link = mediaLinkOrNull(guid);
        if (link == null) {
            throw new HttpError(404, "MEDIA_NOT_FOUND");
        }
        return link;
    }

    // ---- helpers

    private static String odata(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
