/*
 * Sends one request through a client holding only AddHeaderInterceptor to a local JDK HttpServer
 * and checks the headers that arrive, with UserSession's static fields set beforehand.
 */
package com.belrator.lcwenterprisemarket.android.rest;

import static org.junit.Assert.assertEquals;

import com.belrator.lcwenterprisemarket.android.core.UserSession;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AddHeaderInterceptorTest {

    @Test
    public void everyRequestCarriesTheSessionWithEmptyClaimsWhenThereAreNone() throws Exception {
        // A one-element array lets the handler lambda store the headers, since a lambda can only
        // capture effectively final variables.
        Headers[] received = new Headers[1];
        // Port 0 lets the system choose a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestHeaders();
            // 204 with length -1 answers with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        UserSession.SessionToken = "session-token";
        UserSession.UserId = 7;
        UserSession.Claims = null;

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AddHeaderInterceptor()).build();
        // execute blocks until the response arrives, so the handler has stored the headers before
        // the server stops.
        client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/GetStores").build()).execute().close();
        server.stop(0);

        assertEquals("session-token", received[0].getFirst("SessionToken"));
        assertEquals("7", received[0].getFirst("UserId"));
        assertEquals("", received[0].getFirst("Claims"));
        assertEquals("android", received[0].getFirst("Platform"));
    }
}
