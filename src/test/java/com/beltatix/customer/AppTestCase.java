package com.beltatix.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.beltatix.customer.utils.Utilities;
import com.google.firebase.FirebaseApp;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against a local server whose answers each test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected Utilities utils;
    protected MockWebServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** The app's background work, held here once a test calls holdBackgroundWork. */
    private final List<Runnable> held = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        utils = Utilities.getInstance(app);
        FirebaseApp.initializeApp(app);
        // Library singletons outlive a test under Robolectric: the previous test's snackbar, and
        // file roots under the previous test's storage folders.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath().split("\\?")[0];
                String body = answers.get(path);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // The home screen's start calls get answers that the app takes without an error
        // snackbar, so none of those can push out the snackbar that a test waits for. A test may
        // still give its own answer.
        answer("/api/get-mandi-rates-masters", ok("{\"mst_states\":[{\"StateName\":\"Punjab\",\"StateId\":\"3\","
                + "\"mst_districts\":[{\"DistrictId\":\"31\",\"DistrictName\":\"Ludhiana\",\"markets\":[]}]}]}"));
        answer("/api/get-mandi-rates-district-results", ok("[]"));
        answer("/api/get-home-banners", ok("{}"));
        answer("/api/get-version-update", ok("{}"));
        System.setProperty("beltatix.server", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty("beltatix.server");
    }

    /** The body the server answers for a path such as "/api/login". */
    protected void answer(String path, String body) {
        answers.put(path, body);
    }

    /** The envelope that the app's parsers read. */
    protected static String ok(String data) {
        return "{\"Status\":true,\"Message\":\"\",\"Data\":" + data + "}";
    }

    protected RecordedRequest lastRequest(String path) {
        RecordedRequest found = null;
        for (RecordedRequest request : requests) {
            if (request.getPath().split("\\?")[0].equals(path)) {
                found = request;
            }
        }
        return found;
    }

    protected void setPref(String key, String value) {
        utils.addPreference(app, key, value);
    }

    protected void setPref(String key, boolean value) {
        utils.addPreferenceBoolean(app, key, value);
    }

    /** Runs the main looper (and lets background calls finish) until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Holds the app's AsyncTask work from now on until the test runs it. */
    protected void holdBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** Runs the background work held so far, not the work it queues in turn; what it posts to the main thread waits. */
    protected void runHeld() {
        List<Runnable> now = new ArrayList<>(held);
        held.clear();
        now.forEach(Runnable::run);
    }

    /** Runs the oldest piece of held background work; what it posts to the main thread waits. */
    protected void runNextHeld() {
        held.remove(0).run();
    }

    /** Runs the held background work one piece at a time, idling the main looper after each, until the condition holds. */
    protected void runHeldUntil(BooleanSupplier condition) {
        while (!condition.getAsBoolean()) {
            runNextHeld();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many pieces of background work are held. */
    protected int heldCount() {
        return held.size();
    }
}
