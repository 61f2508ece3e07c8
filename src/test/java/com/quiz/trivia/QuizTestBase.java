package com.quiz.trivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import backend.BackendServer;

import com.facebook.internal.FacebookInitProvider;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the host's part for every test: Facebook's init provider, the back-end stand-in on the
 * port that base_url names (fresh tables each test), media that MediaPlayer can open, and
 * pictures that URLConnection.getContent() gives as a stream.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    protected Context context;
    protected BackendServer server;

    /** On a phone URLConnection.getContent() gives a picture's stream; the JVM's own handler gives an ImageProducer. */
    @BeforeClass
    public static void picturesAsOnAPhone() {
        try {
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    @Before
    public void startHost() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.quiz.trivia.FacebookInitProvider");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = BackendServer.start(new URL(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper, with the time it takes for answers from other threads, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits until the activity has started another one, and returns that intent. */
    protected static Intent waitForStarted(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits until the activity has started the wanted screen (passing over others it started), and returns that intent. */
    protected static Intent waitForScreen(Activity activity, Class<?> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** The screens read the date in an AsyncTask: once a later task has run on that serial executor, the date is in. */
    protected static void waitForDate() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
    }

    /** Stores a signed-in player as the sign-in screen does. */
    protected void signIn(String userId, String email, String name, String password) {
        PreferenceUtils.saveUserid(userId, context);
        PreferenceUtils.saveEmail(email, context);
        PreferenceUtils.saveUsername(name, context);
        PreferenceUtils.savePassword(password, context);
        new PreferenceUtils(context).writeLoginStatus(true);
    }

    /** POSTs form fields (name, value, …) to the stand-in as the app does, and returns its answer. */
    protected String post(String php, String... fields) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        return new HttpParse().postRequest(form, context.getString(R.string.base_url) + php);
    }

    /** The named array of the stand-in's JSON answer to a GET. */
    protected JSONArray get(String request, String array) throws Exception {
        try (Scanner in = new Scanner(new URL(context.getString(R.string.base_url) + request).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray(array);
        }
    }

    /** The wallet the stand-in holds for a player; no request of the app reads it back. */
    @SuppressWarnings("unchecked")
    protected String walletOf(String id) throws Exception {
        Field players = BackendServer.class.getDeclaredField("players");
        players.setAccessible(true);
        synchronized (server) {
            for (Map<String, String> p : (List<Map<String, String>>) players.get(server)) {
                if (id.equals(p.get("id"))) {
                    return p.get("wallet");
                }
            }
        }
        return null;
    }

    /** Now less n days, written as the app writes dates (Asia/Kolkata). */
    protected static String daysAgo(int n) {
        return ZonedDateTime.now(ZoneId.of("Asia/Kolkata")).minusDays(n).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
