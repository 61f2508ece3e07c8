/*
 * Drives the quiz result screen, CongratsOn, through Robolectric for a signed-in player whose
 * stored totals the setup fixes. It then checks the screen's views, the sound started, the updated
 * preferences and the coin row the screen posts. Each test opens the screen with a coin count in
 * the "Coin" extra and waits for the OK button, which appears once posting is done. Media players
 * are captured as they are created, so a test can ask which sound ran. The last test stops the
 * server so the network date can't be fetched.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quiz.trivia.Utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class ResultTest extends QuizTestBase {
    /**
     * Filled by the create listener set in the setup, in creation order; played() scans it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void storedPlayer() {
        // Registered before any screen is built, so every player the result screen makes is
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        signIn("7", "ann@example.com", "Ann", "secret1");
        // Baseline values that the expected numbers build on: total 50, description 30, level 2,
        // win level 4.
        PreferenceUtils.saveTotalcoin("50", context);
        PreferenceUtils.savedescription(30, context);
        PreferenceUtils.savelevelok(2, context);
        PreferenceUtils.saveWin_Level(4, context);
    }

    /** Opens the result as the quiz does and waits until the score is posted. */
    private CongratsOn result(int coins) throws Exception {
        CongratsOn result = Robolectric.buildActivity(CongratsOn.class,
                new Intent(context, CongratsOn.class).putExtra("Coin", coins)).setup().get();
        waitFor(() -> result.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        return result;
    }

    /**
     * True once some player for the given raw sound has moved out of PREPARED; a player that was
     * only prepared and never started does not count.
     */
    private boolean played(int sound) {
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == sound && p.getState() != ShadowMediaPlayer.State.PREPARED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the final element of the array under "User_holder" for player 7, which the tests read
     * as the row the result screen just posted.
     */
    private JSONObject lastCoinRow() throws Exception {
        JSONArray rows = get("jsoncurrentcoin.php?user_id=7", "User_holder");
        return rows.getJSONObject(rows.length() - 1);
    }

    @Test
    public void tenCoinsWinPostsWithNetworkDateStoresTotalsAndOkOpensList() throws Exception {
        // With the setup values: total 50 + 10 = 60, description 30 + 10 = 40, level 2 to 3 and,
        // since the score is 10, win level 4 to 5.
        CongratsOn result = result(10);
        assertEquals("10 % Score ", ((TextView) result.findViewById(R.id.show_coin)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.congtats).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.oops).getVisibility());
        assertTrue(played(R.raw.quiz_sound));
        assertEquals(3, PreferenceUtils.getLevelok(context));
        assertEquals(5, PreferenceUtils.getWin_Level(context));
        assertEquals("60", PreferenceUtils.getTotalcoin(context));
        assertEquals(40, PreferenceUtils.getsavedescription(context));
        assertEquals("Complete Your Task", ShadowToast.getTextOfLatestToast());

        JSONObject row = lastCoinRow();
        assertEquals("10", row.getString("coin"));
        // The row's description holds the new level, 3, not the stored description of 40.
        assertEquals("3", row.getString("description"));
        assertEquals("60", row.getString("totalcoin"));
        assertEquals("40", row.getString("curr_coin"));
        assertEquals("5", row.getString("win_level"));
        // The posted date is parsed in the Asia/Kolkata zone and must lie within five minutes of
        // the test's clock.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long posted = format.parse(row.getString("date_to")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - posted) < 5 * 60 * 1000);

        // OK starts the quiz list and finishes the result screen.
        result.findViewById(R.id.ok).performClick();
        assertEquals(DemoQuizList.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void lossShowsOopsWithItsSoundAndOnlyTenCoinsRaiseWinLevel() throws Exception {
        // A loss of 4: total 50 - 4 = 46, the level still rises to 3, and the win level stays at
        // 4.
        CongratsOn loss = result(-4);
        assertEquals(View.VISIBLE, loss.findViewById(R.id.oops).getVisibility());
        assertEquals(View.GONE, loss.findViewById(R.id.congtats).getVisibility());
        assertTrue(played(R.raw.youlosscoin));
        assertEquals(3, PreferenceUtils.getLevelok(context));
        assertEquals(4, PreferenceUtils.getWin_Level(context));
        assertEquals("46", PreferenceUtils.getTotalcoin(context));

        // Continues from the loss: total 46 + 15 = 61 and level 4, but a score of 15 leaves the
        // win level at 4.
        CongratsOn win = result(15);
        assertEquals(View.VISIBLE, win.findViewById(R.id.congtats).getVisibility());
        assertEquals(4, PreferenceUtils.getLevelok(context));
        assertEquals(4, PreferenceUtils.getWin_Level(context));
        assertEquals("61", PreferenceUtils.getTotalcoin(context));
        assertEquals("15", lastCoinRow().getString("coin"));
    }

    @Test
    public void withoutNetworkDateTheSpinnerStopsAndOkShows() throws Exception {
        // With the server down the date request fails; the spinner must still be hidden and a
        // network toast shown, and result() still returns because OK becomes visible.
        server.stop();
        CongratsOn result = result(10);
        assertEquals(View.GONE, result.findViewById(R.id.process).getVisibility());
        assertEquals("Please Check Your Network Connection!!!", ShadowToast.getTextOfLatestToast());
    }
}
