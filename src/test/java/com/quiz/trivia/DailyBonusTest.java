/*
 * Tests Daily_bouns_Activity. Each test registers players through the base class's post helper,
 * signs them in and opens the screen, then waits for the day's popup or toast. It checks the popup
 * text, which coin icons are visible, the stored coins and the rows served by jsoncurrentcoin.php.
 * The assertions fix the bonus rule. A first day or a broken streak gives 10. Each further streak
 * day adds 5, capped at 40.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quiz.trivia.Utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DailyBonusTest extends QuizTestBase {

    /** Registers player id (1, 2, … in order) on the stand-in and signs them in with 100 coins, 50 current. */
    private void player(int id, int registeredDaysAgo) {
        // The mobile number ends in 10 + id, so ids 1 to 7 get distinct numbers, ending 11 to 17.
        post("UserRegistration_demo.php", "user", "Player" + id, "email", "p" + id + "@mail.in", "user_password", "secret1",
                "mobile", "98765432" + (10 + id), "refer_code", "REF" + id, "reg_date", daysAgo(registeredDaysAgo), "other_user_refer", "");
        signIn(String.valueOf(id), "p" + id + "@mail.in", "Player" + id, "secret1");
        // With 100 total and 50 current stored locally, a 10-coin bonus shows up as 110 and 60 in
        // the checks.
        PreferenceUtils.saveTotalcoin("100", context);
        PreferenceUtils.savedescription(50, context);
    }

    /** A daily-bonus row as the screen posts it. */
    private void bonusRow(int id, int daysAgo) {
        // date_to is set daysAgo back and date_curr_to one day earlier. The tests pass 1 for a
        // bonus taken yesterday, 0 for one already taken today and 3 for a broken streak.
        post("bounscoin.php", "user_id", String.valueOf(id), "bouns", "Bonus Coin = 10", "totalcoin", "100", "curr_coin", "50",
                "description", "0", "win_level", "0", "date_to", daysAgo(daysAgo), "date_curr_to", daysAgo(daysAgo + 1));
    }

    private Daily_bouns_Activity open() {
        return Robolectric.buildActivity(Daily_bouns_Activity.class).setup().get();
    }

    /** Waits for a new day's popup whose thanks button shows after the post, and returns it. */
    private Dialog popup(Dialog before) throws Exception {
        // Reference inequality with before skips the previous pass's dialog, which getLatestDialog
        // keeps returning until a newer one is shown.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d.findViewById(R.id.thanks_coin) != null
                    && d.findViewById(R.id.thanks_coin).getVisibility() == View.VISIBLE;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String told(Dialog popup) {
        // The popup's message is the first child of the daily_coin_dialog layout.
        return ((TextView) ((LinearLayout) popup.findViewById(R.id.daily_coin_dialog)).getChildAt(0)).getText().toString();
    }

    private static boolean shown(Daily_bouns_Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newPlayerCollectsFirstDayBonus() throws Exception {
        player(1, 0);
        post("congocoinupdate.php", "user_id", "1", "coin", "100", "curr_coin", "100", "description", "0",
                "bouns", "Welcome Bonus", "totalcoin", "100", "win_level", "0", "date_to", daysAgo(0));
        // The value 1 is expected to be reset to 0 by the screen, as checked below.
        PreferenceUtils.saveLocalValue(1, context); // as OTP_Recived stores it after registering
        Daily_bouns_Activity a = open();
        Dialog popup = popup(null);

        assertEquals("You got 10 bonus coins today!", told(popup));
        assertEquals("Player1", ((TextView) a.findViewById(R.id.profile_nm)).getText().toString());
        // Only the first ten characters, the date part, are compared, so the time of day cannot
        // affect the check.
        assertEquals(daysAgo(0).substring(0, 10), ((TextView) a.findViewById(R.id.textView)).getText().toString().substring(0, 10));
        assertTrue(shown(a, R.id.real_coin_10) && !shown(a, R.id.blure_coin_10) && !shown(a, R.id.real_coin_15));
        assertEquals("110", PreferenceUtils.getTotalcoin(context));
        assertEquals(60, PreferenceUtils.getsavedescription(context));
        assertEquals(0, PreferenceUtils.getLocalValue(context));
        JSONArray rows = get("jsoncurrentcoin.php?user_id=1", "User_holder");
        JSONObject last = rows.getJSONObject(rows.length() - 1);
        // Two rows: the welcome row posted above and the bonus row the screen adds.
        assertEquals(2, rows.length());
        assertEquals("Bonus Coin = 10", last.getString("bouns"));
        assertEquals("110", last.getString("totalcoin"));
        assertEquals("60", last.getString("curr_coin"));
        assertEquals(daysAgo(0).substring(0, 10), last.getString("date_to").substring(0, 10));
        // Passes once the profile image has been set on the ImageView as a bitmap.
        waitFor(() -> ((ImageView) a.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);

        popup.findViewById(R.id.thanks_coin).performClick();
        assertFalse(popup.isShowing());
    }

    /** Fills a social player's profile screen (email, password and mobile fields, then done),
     * waits for the coins CongoCoin stores and opens the daily bonus. */
    private Dialog completeProfileThenBonus(Class<? extends Activity> screen, Dialog before, String email, String mobile, int... ids) throws Exception {
        // Clearing the total first lets the wait below detect when CongoCoin stores a new value.
        PreferenceUtils.saveTotalcoin(null, context);
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ((EditText) a.findViewById(ids[0])).setText(email);
        ((EditText) a.findViewById(ids[1])).setText("secret9");
        ((EditText) a.findViewById(ids[2])).setText(mobile);
        a.findViewById(ids[3]).performClick();
        // Robolectric only records started intents, so the CongoCoin intent is taken from
        // waitForScreen and built here to make that screen run.
        Robolectric.buildActivity(CongoCoin.class, waitForScreen(a, CongoCoin.class)).setup();
        waitFor(() -> PreferenceUtils.getTotalcoin(context) != null);
        open();
        // Passing the previous popup makes the second player's call wait for a new dialog.
        return popup(before);
    }

    @Test
    public void socialPlayerWhoCompletedProfileCollectsFirstDayBonus() throws Exception {
        post("UserRegistrationfacebook.php", "user", "AshaRao");
        signIn("1", "", "AshaRao", "");
        Dialog popup = completeProfileThenBonus(FacebookRegster.class, null, "asha@fb.com", "9000000001",
                R.id.facebook_email, R.id.facebook_pwd, R.id.facebook_number, R.id.facebook_done);
        assertEquals("You got 10 bonus coins today!", told(popup));

        post("UserRegistration.php", "user", "Ravi Kumar", "email", "ravi@gmail.com");
        signIn("2", "ravi@gmail.com", "Ravi Kumar", "");
        popup = completeProfileThenBonus(GoooleRegister.class, popup, "ravi@gmail.com", "9000000002",
                R.id.google_email, R.id.google_pwd, R.id.google_number, R.id.google_done);
        assertEquals("You got 10 bonus coins today!", told(popup));
    }

    @Test
    public void streakDaysGiveFifteenUpToForty() throws Exception {
        int[] real = {R.id.real_coin_15, R.id.real_coin_20, R.id.real_coin_25, R.id.real_coin_30, R.id.real_coin_35, R.id.real_coin_40};
        Dialog popup = null;
        // Each day uses a new player whose id equals day, registered day days ago, with a bonus
        // row from yesterday.
        for (int day = 1; day <= 7; day++) {
            player(day, day);
            bonusRow(day, 1);
            Daily_bouns_Activity a = open();
            popup = popup(popup);
            // Worked values: day 1 gives 15, day 5 gives 35, and days 6 and 7 both give 40 because
            // min caps the step at 6.
            int bonus = 10 + 5 * Math.min(day, 6);
            assertEquals("day " + day, "You got " + bonus + " bonus coins today!", told(popup));
            assertEquals(String.valueOf(100 + bonus), PreferenceUtils.getTotalcoin(context));
            // real runs from the 15 icon to the 40 icon, so index min(day, 6) - 1 is today's icon.
            // The next check requires the following icon to stay hidden until day 6, where none is
            // higher.
            assertTrue(shown(a, real[Math.min(day, 6) - 1]));
            assertTrue("day " + day, day >= 6 || !shown(a, real[day]));
            JSONArray rows = get("jsoncurrentcoin.php?user_id=" + day, "User_holder");
            assertEquals("Bonus Coin = " + bonus, rows.getJSONObject(rows.length() - 1).getString("bouns"));
        }
    }

    @Test
    public void brokenStreakGivesTenAndStartsANewStreak() throws Exception {
        player(1, 5);
        bonusRow(1, 3);
        Daily_bouns_Activity a = open();
        Dialog popup = popup(null);

        assertEquals("You got 10 bonus coins today!", told(popup));
        assertTrue(shown(a, R.id.real_coin_10) && !shown(a, R.id.real_coin_15) && shown(a, R.id.blure_coin_15));
        assertEquals("110", PreferenceUtils.getTotalcoin(context));
        JSONArray rows = get("jsoncurrentcoin.php?user_id=1", "User_holder");
        assertEquals("Bonus Coin = 10", rows.getJSONObject(rows.length() - 1).getString("bouns"));
        // The streak start is read from the gallery endpoint's date_to, which must now be today.
        String streakStart = get("Image_json_user_gallery.php?id=1", "profiles").getJSONObject(0).getString("date_to");
        assertEquals(daysAgo(0).substring(0, 10), streakStart.substring(0, 10));
    }

    @Test
    public void secondVisitTheSameDayIsRefused() throws Exception {
        player(1, 2);
        bonusRow(1, 0);
        Daily_bouns_Activity a = open();
        // A second visit on the same day only toasts. The remaining checks show that no dialog is
        // left open and no coins or rows are added, so the row count stays at bonusRow's single
        // row.
        waitFor(() -> "You Have All Ready Collect Bonus Coin".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(a, R.id.real_coin_20) && !shown(a, R.id.real_coin_25));
        assertEquals("100", PreferenceUtils.getTotalcoin(context));
        assertEquals(1, get("jsoncurrentcoin.php?user_id=1", "User_holder").length());
    }

    @Test
    public void shareOpensChooserAndBackArrowOpensList() throws Exception {
        player(1, 1);
        bonusRow(1, 0);
        Daily_bouns_Activity a = open();
        // Any toast shows the screen has finished its load before the buttons are tapped.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        a.findViewById(R.id.click_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.quiz.trivia"));

        a.findViewById(R.id.back_btn).performClick();
        assertEquals(DemoQuizList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
