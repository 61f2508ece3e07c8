/*
 * Exercises the daily bonus screen's reward-video button against the server's record of bonus
 * posts. open() registers a player, posts reward rows split between yesterday and today, signs in
 * and opens the screen, then waits for the toast that marks today's bonus as taken. The tests then
 * click Get Coins and check whether a rewarded video ad was made, which toast shows and whether
 * the dialog stays up. The ad object is read from the screen's private field by reflection.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.RewardedVideoAd;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RewardCoinsTest extends QuizTestBase {

    private static final String COLLECTED = "You Have All Ready Collect Bonus Coin";

    /** A player registered yesterday with the given reward-video posts (as the video's completion posts them) today and yesterday. */
    private Daily_bouns_Activity open(int today, int yesterday) throws Exception {
        // The player is registered a day ago; the bonus rows below are all posted for user id 1,
        // the id signIn then uses.
        post("UserRegistration_demo.php", "user", "Ravi", "email", "ravi@mail.in", "user_password", "secret1",
                "mobile", "9876543210", "refer_code", "RAVI1", "reg_date", daysAgo(1), "other_user_refer", "");
        // The first rows, as many as the yesterday count, are dated a day ago and the rest today:
        // open(2, 2) posts two rows dated yesterday (i = 0, 1), then two dated today (i = 2, 3).
        for (int i = 0; i < today + yesterday; i++) {
            post("bounscoin.php", "user_id", "1", "bouns", "get coin = 20", "totalcoin", "120", "curr_coin", "70",
                    "description", "0", "win_level", "0", "date_to", daysAgo(i < yesterday ? 1 : 0));
        }
        signIn("1", "ravi@mail.in", "Ravi", "secret1");
        PreferenceUtils.saveTotalcoin("100", context);
        Daily_bouns_Activity a = Robolectric.buildActivity(Daily_bouns_Activity.class).setup().get();
        waitFor(() -> COLLECTED.equals(ShadowToast.getTextOfLatestToast())); // a reward post today counts as today's bonus
        return a;
    }

    /**
     * Returns null until the screen creates its ad, so tests can poll it or assert it was never
     * made.
     */
    private static RewardedVideoAd ad(Daily_bouns_Activity a) throws Exception {
        Field f = Daily_bouns_Activity.class.getDeclaredField("rewardedVideoAd");
        f.setAccessible(true);
        return (RewardedVideoAd) f.get(a);
    }

    @Test
    public void underThreeTodayLoadsRewardedVideo() throws Exception {
        // Two rewards today and two yesterday: only today's count toward the limit of three, so
        // the click goes on to the ad.
        Daily_bouns_Activity a = open(2, 2);
        a.findViewById(R.id.get_coins).performClick();
        waitFor(() -> ad(a) != null); // the screen made and loaded a rewarded video ad

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the SDK's error for the ad arrives
        // The ad's failure leaves the earlier toast as the latest and keeps the dialog open.
        assertEquals(COLLECTED, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thirdRewardTodayIsRefused() throws Exception {
        // Three rewards today reach the limit: the click toasts a refusal, the dialog is not
        // showing, and no ad is created.
        Daily_bouns_Activity a = open(3, 0);
        a.findViewById(R.id.get_coins).performClick();
        waitFor(() -> "Today's 3 Time Reward Coin Already Collected".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ad(a));
    }

    @Test
    public void getCoinsWithoutNetworkDateShowsNetworkMessage() throws Exception {
        // No player is signed in and the server is down; the network toast is read right after the
        // click, without waiting.
        server.stop();
        Daily_bouns_Activity a = Robolectric.buildActivity(Daily_bouns_Activity.class).setup().get();
        a.findViewById(R.id.get_coins).performClick();
        assertEquals("Please Check Your Network Connection!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
