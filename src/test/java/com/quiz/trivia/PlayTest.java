/*
 * Drives the quiz screen through Robolectric against the test back end, checking scoring, answer
 * colours, the countdown, sound release and how failed requests or bad question lists send the
 * player away. Each test opens the quiz with startQuiz and waits until a question text appears. It
 * then compares the screen with the entries of the stubs/questions.json file, read afresh by
 * question. When a test needs its own question list, serveQuestions takes over the back end's port
 * with a local HttpServer, and stopFake shuts that server down after the test.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends QuizTestBase {
    /**
     * The four answer views, in the order showsQuestion scans them; the quiz may place the answers
     * in any order among them.
     */
    private static final int[] OPTIONS = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4};
    /**
     * Stays null until serveQuestions first runs; from then on it holds the port that base_url
     * names.
     */
    private HttpServer fake;
    /**
     * Kept so a test can drive the activity's lifecycle further, as the sound test does with
     * destroy().
     */
    private ActivityController<Questionquiz> controller;

    @After
    public void stopFake() {
        // Only tests that called serveQuestions have a server to stop; stop(0) closes it without
        // waiting for open exchanges.
        if (fake != null) {
            fake.stop(0);
        }
    }

    /** Opens the quiz as a phone would: the app's own activity is the base of the top task. */
    private Questionquiz startQuiz() {
        // A single running task is registered, so any query of the running tasks finds MainSign at
        // the base of the top task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context, MainSign.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // setup() runs create, start, resume and visible, so the views exist and the question
        // request has begun when this returns.
        controller = Robolectric.buildActivity(Questionquiz.class, new Intent(context, Questionquiz.class)).setup();
        return controller.get();
    }

    private static JSONObject question(int index) throws Exception {
        // Reads and parses the whole file on every call; the index is 0-based, and an index past
        // the end throws a JSONException.
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "questions.json")), StandardCharsets.UTF_8)).getJSONObject(index);
    }

    private static String text(Questionquiz quiz, int id) {
        // Casts whatever view the id finds, so the id must name a TextView.
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** Asserts the question at that index is shown with its four answers, and returns the option holding the right one. */
    private static TextView showsQuestion(Questionquiz quiz, int index) throws Exception {
        // The screen may show the answers in any order, so the answers are compared as a set and
        // the correct one is found by its text.
        JSONObject q = question(index);
        assertEquals(q.getString("question_name"), text(quiz, R.id.que));
        HashSet<String> shown = new HashSet<>();
        TextView right = null;
        for (int id : OPTIONS) {
            shown.add(text(quiz, id));
            // If no option holds the correct answer, right stays null, but the set comparison
            // below fails first because that answer is missing from shown.
            if (text(quiz, id).equals(q.getString("correct_answer"))) {
                right = quiz.findViewById(id);
            }
        }
        // Duplicate answer texts would collapse in both sets, so four distinct strings are
        // expected in the stub data.
        assertEquals(new HashSet<>(Arrays.asList(q.getString("correct_answer"), q.getString("answer_1"), q.getString("answer_2"), q.getString("answer_3"))), shown);
        return right;
    }

    private int color(View view) {
        Drawable d = view.getBackground();
        // Any background that is not a GradientDrawable reads as 0, which never equals a shape's
        // fill colour.
        return d instanceof GradientDrawable ? ((GradientDrawable) d).getColor().getDefaultColor() : 0;
    }

    private int color(int drawable) {
        // Gives the fill colour of a shape resource, such as shape_true or shape_false, so it can
        // be compared with a view's background.
        return ((GradientDrawable) context.getDrawable(drawable)).getColor().getDefaultColor();
    }

    @Test
    public void rightAnswersThroughTenPressesOpenResultWithCoins() throws Exception {
        Questionquiz quiz = startQuiz();
        waitFor(() -> !text(quiz, R.id.que).isEmpty());
        for (int press = 1; press <= 10; press++) {
            TextView right = showsQuestion(quiz, press - 1);
            right.performClick();
            // For example, the third press must show "15".
            assertEquals(String.valueOf(5 * press), text(quiz, R.id.coinText));
            assertEquals(color(R.drawable.shape_true), color(right));
            // The next button appears once a question is answered.
            assertEquals(View.VISIBLE, quiz.findViewById(R.id.next).getVisibility());
            quiz.findViewById(R.id.next).performClick();
            // This runs on presses 2, 4, 6 and 8 only; after press 10, next opens the result
            // screen instead of another question.
            if (press % 2 == 0 && press < 10) {
                // every second press waits for the interstitial's outcome (here its error)
                String shown = question(press - 1).getString("question_name");
                // Proves that on these presses next does not move on at once: the question just
                // answered is still shown.
                assertEquals(shown, text(quiz, R.id.que));
                waitFor(() -> !shown.equals(text(quiz, R.id.que)));
            }
        }
        // getNextStartedActivity takes the first intent started and not yet read, which must be
        // the result screen.
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(CongratsOn.class.getName(), result.getComponent().getClassName());
        // The default of 0 makes a missing "Coin" extra fail the check.
        assertEquals(50, result.getIntExtra("Coin", 0));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void wrongTapAndTimeOutTakeTwoAndShowTheRightAnswer() throws Exception {
        Questionquiz quiz = startQuiz();
        waitFor(() -> !text(quiz, R.id.que).isEmpty());
        TextView right = showsQuestion(quiz, 0);
        // Picks ans1 unless it holds the right answer, in which case it picks ans2, so the tapped
        // option is always wrong.
        TextView wrong = quiz.findViewById(right.getId() == R.id.ans1 ? R.id.ans2 : R.id.ans1);
        wrong.performClick();
        assertEquals("-2", text(quiz, R.id.coinText));
        assertEquals(color(R.drawable.shape_false), color(wrong));
        assertEquals(color(R.drawable.shape_true), color(right));
        // After a wrong tap the right answer is marked and disabled, so it can no longer be
        // tapped.
        assertFalse(right.isEnabled());

        quiz.findViewById(R.id.next).performClick();
        TextView right2 = showsQuestion(quiz, 1);
        // Next stays hidden until the new question is answered or its time runs out.
        assertEquals(View.GONE, quiz.findViewById(R.id.next).getVisibility());
        // Advancing the main looper's clock by 16 seconds is enough for the question's countdown
        // to end, as the "Time Over!" text then proves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("Time Over!", text(quiz, R.id.numbers));
        assertEquals(context.getString(R.string.timeup), text(quiz, R.id.resultText));
        // The wrong tap's -2 plus another -2 for running out of time gives -4.
        assertEquals("-4", text(quiz, R.id.coinText));
        assertEquals(color(R.drawable.shape_true), color(right2));
        assertFalse(right2.isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void answeredQuestionLosesNothingAtTimeOut() throws Exception {
        Questionquiz quiz = startQuiz();
        waitFor(() -> !text(quiz, R.id.que).isEmpty());
        showsQuestion(quiz, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("5", text(quiz, R.id.coinText));
    }

    @Test
    public void nextReleasesTheOldSoundAndDestroyStopsTheTimer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each MediaPlayer in the order the quiz creates them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Questionquiz quiz = startQuiz();
        waitFor(() -> !text(quiz, R.id.que).isEmpty());
        showsQuestion(quiz, 0).performClick();
        quiz.findViewById(R.id.next).performClick();
        // One player per question gives two players after next, and the first one must already
        // have been released (state END).
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        controller.destroy();
        // The private timer field is read through reflection after destroy().
        Field timer = Questionquiz.class.getDeclaredField("timer");
        timer.setAccessible(true);
        try {
            ((Timer) timer.get(quiz)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1);
            fail("timer still running");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer takes no task
        }
    }

    @Test
    public void failedQuestionRequestClosesTheLoaderWithAMessage() throws Exception {
        // With the back end stopped, the question request is refused at connect time.
        server.stop();
        startQuiz();
        // The latest dialog is the loader the quiz shows while it fetches questions.
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        // The toast carries the exception's message, which contains "Connection refused".
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }

    /** Answers Vehicles.php with the given body in place of the stand-in. */
    private void serveQuestions(String body) throws Exception {
        // On the first call the base server is stopped and a new server is bound to the port
        // parsed from base_url, so the app's requests reach it; later calls only swap the handler.
        if (fake == null) {
            server.stop();
            fake = HttpServer.create(new InetSocketAddress("localhost", new URL(context.getString(R.string.base_url)).getPort()), 0);
            fake.start();
        } else {
            fake.removeContext("/");
        }
        // Every path under "/" gets the same body with status 200.
        fake.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length; with HttpServer a length of 0 would mean a chunked
            // response instead.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    @Test
    public void emptyOrBadQuestionListGoesBackToTheList() throws Exception {
        // Two cases: an empty result array, and a single question that has no answer fields.
        for (String body : new String[] {"{\"result\":[]}", "{\"result\":[{\"id\":\"1\",\"question_name\":\"Q?\"}]}"}) {
            serveQuestions(body);
            // Clears earlier toasts so the message checked comes from this round.
            ShadowToast.reset();
            Questionquiz quiz = startQuiz();
            // Waits because the question list comes back on another thread before the quiz sends
            // the player away.
            Intent back = waitForStarted(quiz);
            assertEquals(DemoQuizList.class.getName(), back.getComponent().getClassName());
            assertEquals("Please Once Again Start Quiz..!", ShadowToast.getTextOfLatestToast());
            assertTrue(quiz.isFinishing());
        }
    }
}
