package standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in (STS) service's OAuth authorize page, a sign-in service that is not
 * rebuilt here: it asks for no password and signs in the user that login_hint names, or the
 * first user of data.json, by redirecting to redirect_uri with a new code. The backend stand-in
 * accepts each code once in OAuthCode2BasedLogin.
 */
public class SignInStandIn {
    private static final Map<String, String> codes = new HashMap<>();

    static void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String redirectUri = query.get("redirect_uri");
        if (redirectUri == null || !"code".equals(query.get("response_type"))) {
            BackendStandIn.send(exchange, 400, "text/plain", "redirect_uri and response_type=code are needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String userName = query.get("login_hint");
        if (userName == null) {
            JsonElement firstUser = BackendStandIn.table("Users").get(0);
            userName = firstUser.getAsJsonObject().get("UserName").getAsString();
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (SignInStandIn.class) {
            codes.put(code, userName);
        }
        // This stub ignores client_id and state and sends only the code back, unlike an OAuth 2.0
        // authorization server, which returns a state it was given alongside the code.
        exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    /** The user name a code was issued for, once; null for an unknown or used code. */
    static synchronized String redeem(String code) {
        return code == null ? null : codes.remove(code);
    }
}
