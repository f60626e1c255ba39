package com.ralralin.marathilivetv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/**
 * Points the app's HTTP at the stand-in server, or at a server with one fixed answer, through the
 * proxy properties, so the code's own addresses stay; and waits on the main looper.
 */
final class Net {

    private static HttpServer stub;
    private static HttpServer fixed;

    static void useStub() throws Exception {
        if (stub == null) {
            stub = StubServer.start(0);
        }
        proxyTo(stub.getAddress().getPort());
    }

    /** Every request gets this body, with status 200. */
    static void answer(String body) throws Exception {
        if (fixed != null) {
            fixed.stop(0);
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        proxyTo(fixed.getAddress().getPort());
    }

    /** Nothing listens where requests go, so each one fails. */
    static void unreachable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxyTo(closed.getLocalPort());
        }
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void offline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private static void proxyTo(int port) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Whether a shown TextView under root holds this text. */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
