package com.renralio.comafrica;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renralio.comafrica.fragments.OnDemandFrag;
import com.renralio.comafrica.utils.SharePref;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.ApiServer;

/**
 * Runs each test with the API stand-in on this machine, on a screen tall enough to show the
 * lists, and waits for the app's replies on the main looper. The stand-in starts before the app
 * (MyApplication loads the channels at once) and keeps its state through a test class, so tests
 * compute what they expect from its replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public abstract class AppTest {
    private static ApiServer api;
    private static HttpServer other;

    @BeforeClass
    public static void startApi() throws Exception {
        if (api == null) {
            api = ApiServer.start();
        }
    }

    @After
    public void restartApi() throws Exception {
        if (other != null) {
            other.stop(0);
            other = null;
        }
        startApi();
    }

    /**
     * A web page where the API's JSON belongs, as a proxy or a server's error page answers.
     */
    protected static final String PAGE = "<html><body>Service unavailable</body></html>";

    /**
     * Puts a server in the stand-in's place that answers every call at once with status 200 and
     * body.
     */
    protected static void serve(String body) throws IOException {
        serve(body, new CountDownLatch(0));
    }

    /**
     * Puts a server in the stand-in's place that answers every call with status 200 and body,
     * each once the gate is open.
     */
    protected static void serve(String body, CountDownLatch gate) throws IOException {
        stopApi();
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ApiServer.PORT), 0);
        other.createContext("/", exchange -> {
            try {
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
        api = null;
    }

    /**
     * The statics a new process starts with.
     */
    @Before
    public void freshProcess() {
        OnDemandFrag.isPlayerShown = false;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, for twenty seconds at most.
     */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Calls the stand-in directly, as the app would, and returns its JSON reply.
     */
    protected static JsonObject call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + ApiServer.PORT + "/api/" + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Signs in to the stand-in's account and stores the token where LoginAct stores it.
     */
    protected static String signIn() throws Exception {
        String token = call("login", "Email=viewer%40comafrica.test&Password=africa123").get("token").getAsString();
        SharePref.getInstance().saveStringToPreferences(context().getString(R.string.token), token, context());
        return token;
    }

    /**
     * Picks a drawer item as a tap on it does.
     */
    protected static void pick(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app's own fragments that the activity holds, in the order they were added.
     */
    protected static List<Class<?>> fragments(MainActivity main) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getName().startsWith("com.renralio")) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    /**
     * The texts of the rows the list (or any view group) shows, each row's texts joined by spaces.
     */
    protected static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    joined.append(joined.length() == 0 ? "" : " ").append(text);
                }
            }
        }
        return joined.toString();
    }
}
