/*
 * Tests the Retrofit ApiInterface against a local JDK HttpServer that serves a fixed JSON body
 * only at /api/config. The getConfig request resolves against the base URL, so only a base ending
 * in /api/ reaches that handler.
 */
package com.callevex.mbplayer.webservices;

import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiInterfaceTest {

    /**
     * Each call builds a fresh Retrofit with Gson conversion and runs the request synchronously.
     */
    private static Response<JsonElement> getConfig(String baseUrl) throws Exception {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class).getConfig().execute();
    }

    @Test
    public void getConfigReadsJsonAtTheBaseUrlAndFailsOnAWrongOne() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/config", exchange -> {
            byte[] body = "{\"cast\":true}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String root = "http://127.0.0.1:" + server.getAddress().getPort();
            assertTrue(getConfig(root + "/api/").body().getAsJsonObject().get("cast").getAsBoolean());
            // No context matches /other/config, so the server answers with an error status and
            // Retrofit returns a null body instead of throwing.
            Response<JsonElement> wrong = getConfig(root + "/other/");
            assertFalse(wrong.isSuccessful());
            assertNull(wrong.body());
        } finally {
            server.stop(0);
        }
    }
}
