package com.bralevo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bralevo.data.cache.UserDataCache;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ShopServer;

/**
 * Starts the stand-in server as the app's HTTP proxy, seeds the saved login and waits for answers.
 * A test class that extends it gets a server of its own and the login for each test.
 */
public abstract class Harness {

    protected ShopServer server;

    @Before
    public void startServerAndLogin() throws IOException {
        server = startServer();
        seedLogin();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static ShopServer startServer() throws IOException {
        ShopServer server = new ShopServer();
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Saves the login as a logged-in device holds it, and fetches the user info from the server. */
    public static void seedLogin() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("account", "13800000000").putString("password", "123456").commit();
        UserDataCache.getSingle().refreshData(app);
        waitFor(() -> UserDataCache.getSingle().getUserInfo() != null);
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(20);
        }
    }

    /** Lets the main looper run and its clock advance by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
