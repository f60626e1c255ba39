/*
 * Test helpers that send every HTTP and HTTPS request through the JVM proxy properties to a local
 * port. That port is either the shared stub server, a server with one fixed answer, or a port with
 * nothing listening. Other helpers switch the shadow connectivity offline, run the main looper
 * until a condition holds, count Volley's network threads and search a view tree for shown text.
 */
package com.ralralin.marathilivetv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/**
 * Points the app's HTTP at the stand-in server, or at a server with one fixed answer, through the
 * proxy properties, so the code's own addresses stay; and waits on the main looper.
 */
final class Net {

    /**
     * Started once and kept for the whole test run.
     */
    private static HttpServer stub;
    private static HttpServer fixed;
    /** Requests that reached the server of answer(). */
    static final AtomicInteger hits = new AtomicInteger();

    static void useStub() throws Exception {
        if (stub == null) {
            // Port 0 lets the system pick a free port.
            stub = StubServer.start(0);
        }
        proxyTo(stub.getAddress().getPort());
    }

    /** Every request gets this body, with status 200. */
    static void answer(String body) throws Exception {
        if (fixed != null) {
            // Only one fixed-answer server runs at a time; the old one is stopped first.
            fixed.stop(0);
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        hits.set(0);
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so any url, whatever its host, gets the same body.
        fixed.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        proxyTo(fixed.getAddress().getPort());
    }

    /** Nothing listens where requests go, so each one fails. */
    static void unreachable() throws Exception {
        // The socket only reserves a free port. Closing it at the end of the block leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxyTo(closed.getLocalPort());
        }
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static void offline() {
        // A null active network makes InternetChecker report no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private static void proxyTo(int port) {
        for (String scheme : new String[]{"http", "https"}) {
            // HttpURLConnection, which Volley's default stack uses, reads these properties when it
            // opens a connection, so later requests go to the new port.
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
            // Running the queued main-looper tasks delivers Volley's answers, which arrive on the
            // main thread; the short sleep gives the network threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Live network threads of Volley's request queues; each queue runs four. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Destroys the screen and waits until the four network threads of its request queue end. */
    static void destroyReleasesItsQueue(ActivityController<?> screen) throws InterruptedException {
        long running = volleyThreads();
        screen.destroy();
        // It must be exactly four fewer: the screen must own one queue, and no other queue may
        // start or stop meanwhile.
        waitUntil(() -> volleyThreads() == running - 4);
    }

    /** Whether a shown TextView under root holds this text. */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // A matching TextView counts only if it and all its ancestors are visible; otherwise
            // the search goes on with its siblings.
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
