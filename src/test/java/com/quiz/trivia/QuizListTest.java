/*
 * Opens the DemoQuizList screen with seeded back-end rows and stored preferences. It checks that
 * the screen copies the latest coin total and level into the preferences, posts the wallet, and
 * places one banner ad in each of two containers. It also covers the exit dialog shown on back,
 * and the side menu, whose entries open the wallet or the daily bonus and close the list.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.quiz.trivia.Utils.PreferenceUtils;
import com.quiz.trivia.wallet.Coin_Center;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class QuizListTest extends QuizTestBase {

    private DemoQuizList openList() {
        // setup() runs the whole start-up, so the refresh requests have already begun when the
        // screen is returned.
        return Robolectric.buildActivity(DemoQuizList.class).setup().get();
    }

    @Test
    public void refreshesTotalsPostsWalletAndPlacesBanners() throws Exception {
        // Seeds a player and two coin rows: a welcome 50, then 10 more, for a total of 60 and
        // win_level 1.
        post("UserRegistration_demo.php", "user", "Ann", "email", "ann@example.com", "user_password", "secret1",
                "mobile", "9876543210", "refer_code", "ANN1", "reg_date", "01/01/2024 10:00:00");
        post("congocoinupdate.php", "user_id", "1", "coin", "50", "curr_coin", "50", "description", "0",
                "bouns", "welcome", "totalcoin", "50", "win_level", "0");
        post("coinupdate.php", "user_id", "1", "coin", "10", "curr_coin", "60", "description", "1",
                "totalcoin", "60", "win_level", "1");
        signIn("1", "ann@example.com", "Ann", "secret1");
        // The stored total of 40 differs from the back end's 60, so the test can tell which value
        // the list posts as the wallet.
        PreferenceUtils.saveTotalcoin("40", context);

        DemoQuizList list = openList();
        // Opening the list replaces the stored total with the latest row's totalcoin.
        waitFor(() -> "60".equals(PreferenceUtils.getTotalcoin(context)));
        // The description preference holds 60 as an int, the same value as the new total.
        assertEquals(60, PreferenceUtils.getsavedescription(context));
        assertEquals(1, PreferenceUtils.getLevelok(context));
        assertEquals(1, PreferenceUtils.getWin_Level(context));
        // the wallet posted is the total stored when the list opened
        waitFor(() -> "40".equals(walletOf("1")));
        for (int id : new int[] {R.id.banner_ad_container, R.id.banner_ad_container1}) {
            ViewGroup container = list.findViewById(id);
            // Each container holds exactly one child, and that child is an AdView.
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void aSingleCoinRowGivesItsLevel() throws Exception {
        // A single row with win_level 0 still leaves getLevelok at 1.
        post("coinupdate.php", "user_id", "1", "coin", "10", "curr_coin", "10", "description", "1",
                "totalcoin", "10", "win_level", "0");
        signIn("1", "ann@example.com", "Ann", "secret1");
        openList();
        waitFor(() -> "10".equals(PreferenceUtils.getTotalcoin(context)));
        assertEquals(1, PreferenceUtils.getLevelok(context));
    }

    @Test
    public void backOpensExitDialogNoStaysYesCloses() {
        DemoQuizList list = openList();
        // Only the key-down event is sent, and it opens the dialog.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // "No" dismisses the dialog, and the list stays open.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(list.isFinishing());

        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Each back press shows a new dialog, so the latest one is used; "yes" finishes the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(list.isFinishing());
    }

    private View openMenu(DemoQuizList list) {
        // Tapping list_item opens the side panel; idle() runs the posted work before its
        // visibility is checked.
        list.findViewById(R.id.list_item).performClick();
        idle();
        View panel = list.findViewById(R.id.fragment1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    @Test
    public void menuShowsPanelTapBehindHidesItWalletEntryOpensWallet() throws Exception {
        DemoQuizList list = openList();
        View panel = openMenu(list);
        assertNotNull(panel.findViewById(R.id.daily_bonus));
        // A tap on backmain1, behind the panel, hides it.
        list.findViewById(R.id.backmain1).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The menu must be opened again before the wallet entry can be tapped.
        openMenu(list).findViewById(R.id.wallet).performClick();
        assertEquals(Coin_Center.class.getName(), waitForStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuDailyBonusEntryOpensDailyBonus() throws Exception {
        DemoQuizList list = openList();
        openMenu(list).findViewById(R.id.daily_bonus).performClick();
        assertEquals(Daily_bouns_Activity.class.getName(), waitForStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
