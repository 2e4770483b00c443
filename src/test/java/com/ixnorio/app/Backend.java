/*
 * Keeps one static BackendServer. start stops any previous server, starts a new one on a free
 * port, sends the JVM's plain HTTP traffic to it through the proxy properties and sets the ApiUrls
 * base hosts. login stores a server token for PHONE in the app's preferences, and waitFor pumps
 * the main looper until a condition holds.
 */
package com.ixnorio.app;

import android.content.Context;


import com.ixnorio.app.base.ApiUrls;
import com.ixnorio.app.util.PrefsUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test helper: a fresh stand-in server for each test, the app pointed at it by settings only (the
 * JVM's HTTP proxy for the fixed hosts, the assignable base URLs), and waits that run the main
 * looper, where Volley answers.
 */
public class Backend {
    public static final String PHONE = "13800138000";
    /**
     * The field is public and static so tests can query the current server, as in
     * Backend.server.lastFeedback(); each start replaces it.
     */
    public static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the server pick a free port, which callers read back with port().
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // An empty list excludes no host from the proxy, so every plain HTTP request goes to the
        // server.
        System.setProperty("http.nonProxyHosts", "");
        // These host names never need to resolve: with the proxy set, the connection goes to the
        // local port and the host appears only in the request.
        ApiUrls.bikeBaseUrl = "http://bike-a.api.example";
        ApiUrls.appBaseUrl = "http://app.api.example";
        return server;
    }

    /** Logs PHONE in on the server and keeps its token and name as LoginActivity does. */
    public static void login() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtils.put(context, "user_token", server.login(PHONE));
        PrefsUtils.put(context, "user_name", PHONE);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
