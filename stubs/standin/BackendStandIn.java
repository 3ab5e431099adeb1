/*
 * Requests under /Mobile/ take the call name from the path, parse the body as JSON (anything but
 * an object counts as an empty one) and are answered under the class lock from the JsonObject that
 * reset loads from data.json; the request method is not checked. Apart from the four calls in
 * CALLS_BEFORE_SIGN_IN, a call needs a SessionToken header naming a session that
 * OAuthCode2BasedLogin created and a UserId header equal to that user's Id; otherwise the answer
 * is ResultCode false with NOT_AUTHORIZED. The save and register calls change the loaded data or
 * the push id map in place, and table() and pushProviderIds() show those changes. An unknown call
 * gets 404, and a RuntimeException while answering gets 500 with the exception's text. reset
 * reloads the data and clears sessions without restarting the server that start opened once.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app store's backend behind ILcwMobileService, which cannot be had here: a small
 * HTTP server on this machine (the address of R.string.base_url) answering every call of that
 * interface, POST with JSON bodies, from the data in data.json. Sessions, comments, ratings,
 * download logs and push ids are kept in memory. It also serves the sign-in stand-in's authorize
 * page (SignInStandIn) and the images that the data's paths name (files/).
 */
public class BackendStandIn {
    public static final int PORT = 8741;
    private static final Set<String> CALLS_BEFORE_SIGN_IN = new HashSet<>(Arrays.asList(
            "GetActiveLanguages", "GetLanguageValues", "GetLatestAppVersionInfo", "OAuthCode2BasedLogin"));
    private static final DateTimeFormatter CREATED_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    private static HttpServer server;
    static JsonObject data;
    private static final Map<String, JsonObject> sessions = new HashMap<>();
    private static final Map<Integer, String> pushProviderIds = new HashMap<>();

    /** Starts the server once, with the data as data.json gives it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/Mobile/", BackendStandIn::handle);
        server.createContext("/Files/", BackendStandIn::serveFile);
        server.createContext("/sts/issue/oauth2/authorize", SignInStandIn::authorize);
        server.start();
    }

    /** Forgets every session and change: the data is read again from data.json. */
    public static synchronized void reset() throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        sessions.clear();
        pushProviderIds.clear();
    }

    /** The push provider ids that RegisterToPushProvider recorded, by user id (null where the device had none). */
    public static synchronized Map<Integer, String> pushProviderIds() {
        return new HashMap<>(pushProviderIds);
    }

    /** What a table of the data holds now (Comments, Ratings, DownloadLogs and the others). */
    public static synchronized JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/Mobile/".length());
        JsonObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            synchronized (BackendStandIn.class) {
                answer = answer(call, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), exchange.getRequestHeaders());
            }
        } catch (RuntimeException e) {
            // a request or data that the server cannot work with is its error, as on the real server
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(String call, JsonObject body, Headers headers) {
        JsonObject user = null;
        if (!CALLS_BEFORE_SIGN_IN.contains(call)) {
            JsonObject session = sessions.get(headers.getFirst("SessionToken"));
            if (session == null || !String.valueOf(session.get("Id").getAsInt()).equals(headers.getFirst("UserId"))) {
                return result(false, "NOT_AUTHORIZED");
            }
            user = session;
        }
        JsonObject answer = result(true, "SUCCESS");
        switch (call) {
            case "GetActiveLanguages": {
                JsonArray languages = new JsonArray();
                for (JsonElement language : table("Languages")) {
                    languages.add(pick(language.getAsJsonObject(), "LanguageCode", "LanguageDefinition"));
                }
                answer.add("Languages", languages);
                return answer;
            }
            case "GetLanguageValues": {
                JsonArray values = new JsonArray();
                for (Map.Entry<String, JsonElement> value : language(string(body, "LanguageCode")).getAsJsonObject("Values").entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("LanguageDefinition", value.getKey());
                    item.add("Value", value.getValue());
                    values.add(item);
                }
                answer.add("Values", values);
                return answer;
            }
            case "GetLatestAppVersionInfo": {
                JsonObject app = find("Apps", "BundleId", body.get("packageId"));
                if (app == null) {
                    answer.add("AppVersion", JsonNull.INSTANCE);
                } else {
                    JsonObject version = currentVersion(app).deepCopy();
                    version.add("AppId", app.get("AppId"));
                    version.add("BuildFile", JsonNull.INSTANCE);
                    version.addProperty("IsActive", true);
                    answer.add("AppVersion", version);
                }
                return answer;
            }
            case "OAuthCode2BasedLogin": {
                String userName = SignInStandIn.redeem(string(body, "Code"));
                JsonObject signedIn = userName == null ? null : find("Users", "UserName", new JsonPrimitive(userName));
                if (signedIn == null) {
                    answer = result(false, "INVALID_CODE");
                    answer.addProperty("AppUserId", 0);
                    return answer;
                }
                String sessionToken = UUID.randomUUID().toString();
                sessions.put(sessionToken, signedIn);
                answer.add("AppUserId", signedIn.get("Id"));
                answer.add("Email", signedIn.get("Email"));
                answer.addProperty("SessionToken", sessionToken);
                answer.add("Claims", signedIn.get("Claims"));
                return answer;
            }
            case "GetStores": {
                JsonArray stores = new JsonArray();
                for (JsonElement store : table("Stores")) {
                    stores.add(pick(store.getAsJsonObject(), "Id", "Name", "FirmName"));
                }
                answer.add("Stores", stores);
                return answer;
            }
            case "GetApps": {
                JsonArray apps = new JsonArray();
                for (JsonElement element : table("Apps")) {
                    JsonObject app = element.getAsJsonObject();
                    if (!app.getAsJsonArray("StoreIds").contains(body.get("StoreId"))) {
                        continue;
                    }
                    JsonObject item = pick(app, "AppId", "AppName", "CategoryName", "SubCategoryName", "IconPath", "BundleId");
                    JsonObject version = currentVersion(app);
                    item.add("CurrentVersionCode", version.get("VersionCode"));
                    item.add("CurrentVersionKey", version.get("VersionKey"));
                    item.add("AppVersionId", version.get("Id"));
                    String lastInstalledVersionCode = "";
                    for (JsonObject log : rows("DownloadLogs", "AppId", app.get("AppId"))) {
                        if (log.get("UserId").equals(user.get("Id"))) {
                            lastInstalledVersionCode = log.get("AppVersionCode").getAsString();
                        }
                    }
                    item.addProperty("LastInstalledVersionCode", lastInstalledVersionCode);
                    apps.add(item);
                }
                answer.add("Apps", apps);
                return answer;
            }
            case "GetAppDetail": {
                JsonObject app = find("Apps", "AppId", body.get("AppId"));
                if (app == null) {
                    return result(false, "APP_NOT_FOUND");
                }
                JsonObject version = currentVersion(app);
                JsonObject detail = pick(app, "AppId", "AppName", "CategoryName", "SubCategoryName", "IconPath", "TitleImagePath", "BundleId");
                detail.add("CurrentVersion", version.get("VersionKey"));
                detail.add("CurrentVersionCode", version.get("VersionCode"));
                detail.add("CurrentVersionNotes", version.get("VersionNotes"));
                detail.add("MinApiLevel", version.get("MinimumOSVersion"));
                JsonObject descriptions = app.getAsJsonObject("Description");
                String languageCode = language(string(body, "LanguageCode")).get("LanguageCode").getAsString();
                detail.add("AppDescription", descriptions.get(languageCode));
                JsonArray photos = new JsonArray();
                for (JsonElement path : app.getAsJsonArray("Photos")) {
                    JsonObject photo = new JsonObject();
                    photo.add("PhotoPath", path);
                    photos.add(photo);
                }
                JsonObject container = new JsonObject();
                container.add("AppDetailForMobile", detail);
                container.add("AppStatsForMobile", stats(app.get("AppId")));
                container.add("AppCommentsForMobile", comments(app.get("AppId"), 1, 6));
                container.add("AppPhotosForMobile", photos);
                answer.add("AppDetail", container);
                return answer;
            }
            case "GetComments":
                answer.add("Comments", comments(body.get("AppId"), body.get("PageNumber").getAsInt(), body.get("PageSize").getAsInt()));
                return answer;
            case "SaveComment":
            case "SaveRating": {
                if (!isVersionOf(body.get("AppVersionId"), body.get("AppId"))) {
                    return result(false, "VERSION_NOT_FOUND");
                }
                if (call.equals("SaveComment")) {
                    JsonObject comment = pick(body, "AppId", "AppVersionId", "CommentText");
                    comment.add("UserId", user.get("Id"));
                    comment.addProperty("Created", LocalDateTime.now().withNano(0).toString());
                    table("Comments").add(comment);
                } else {
                    int rating = body.get("Rating").getAsInt();
                    if (rating < 1 || rating > 5) {
                        return result(false, "RATING_OUT_OF_RANGE");
                    }
                    for (JsonObject old : rows("Ratings", "AppVersionId", body.get("AppVersionId"))) {
                        if (old.get("UserId").equals(user.get("Id"))) {
                            table("Ratings").remove(old);
                        }
                    }
                    JsonObject row = pick(body, "AppId", "AppVersionId", "Rating");
                    row.add("UserId", user.get("Id"));
                    table("Ratings").add(row);
                }
                return answer;
            }
            case "GetAppStats":
                answer.add("AppStatsForMobile", stats(body.get("AppId")));
                return answer;
            case "SaveAppDownloadLog": {
                if (find("Apps", "AppId", body.get("AppId")) == null) {
                    return result(false, "APP_NOT_FOUND");
                }
                JsonObject log = pick(body, "AppId", "AppVersionCode", "DeviceId");
                log.add("UserId", user.get("Id"));
                table("DownloadLogs").add(log);
                return answer;
            }
            case "RegisterToPushProvider":
                pushProviderIds.put(user.get("Id").getAsInt(), string(body, "PushProviderId"));
                return answer;
            default:
                return null;
        }
    }

    private static JsonObject stats(JsonElement appId) {
        List<JsonObject> ratings = rows("Ratings", "AppId", appId);
        double sum = 0;
        for (JsonObject rating : ratings) {
            sum += rating.get("Rating").getAsInt();
        }
        List<JsonObject> downloads = rows("DownloadLogs", "AppId", appId);
        Set<JsonElement> users = new HashSet<>();
        for (JsonObject download : downloads) {
            users.add(download.get("UserId"));
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("AverageRating", String.format(Locale.US, "%.1f", ratings.isEmpty() ? 0 : sum / ratings.size()));
        stats.addProperty("DownloadCount", downloads.size());
        stats.addProperty("ActiveUserCount", users.size());
        return stats;
    }

    /** The app's comments, newest first, page by page from page 1. */
    private static JsonArray comments(JsonElement appId, int pageNumber, int pageSize) {
        List<JsonObject> comments = rows("Comments", "AppId", appId);
        comments.sort(Comparator.comparing((JsonObject comment) -> comment.get("Created").getAsString()).reversed());
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i >= 0 && i < Math.min(comments.size(), pageNumber * pageSize); i++) {
            JsonObject comment = comments.get(i);
            JsonObject item = pick(comment, "CommentText");
            item.add("CommenterName", find("Users", "Id", comment.get("UserId")).get("Name"));
            item.addProperty("CreatedStr", LocalDateTime.parse(comment.get("Created").getAsString()).format(CREATED_FORMAT));
            page.add(item);
        }
        return page;
    }

    private static boolean isVersionOf(JsonElement versionId, JsonElement appId) {
        JsonObject app = find("Apps", "AppId", appId);
        if (app != null) {
            for (JsonElement version : app.getAsJsonArray("Versions")) {
                if (version.getAsJsonObject().get("Id").equals(versionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject currentVersion(JsonObject app) {
        JsonArray versions = app.getAsJsonArray("Versions");
        return versions.get(versions.size() - 1).getAsJsonObject();
    }

    /** The language of the code, "tr" when the code is empty or unknown. */
    private static JsonObject language(String languageCode) {
        JsonObject language = languageCode == null ? null : find("Languages", "LanguageCode", new JsonPrimitive(languageCode));
        return language != null ? language : find("Languages", "LanguageCode", new JsonPrimitive("tr"));
    }

    private static JsonObject find(String table, String key, JsonElement value) {
        List<JsonObject> rows = rows(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<JsonObject> rows(String table, String key, JsonElement value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (value != null && value.equals(row.getAsJsonObject().get(key))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            picked.add(key, from.get(key));
        }
        return picked;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(boolean resultCode, String resultMessage) {
        JsonObject result = new JsonObject();
        result.addProperty("ResultCode", resultCode);
        result.addProperty("ResultMessage", resultMessage);
        return result;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/Files/".length());
        try (InputStream in = name.contains("/") ? null : BackendStandIn.class.getResourceAsStream("files/" + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
