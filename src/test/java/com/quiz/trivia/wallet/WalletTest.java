/*
 * Checks the wallet screen, Coin_Center: its coin tab with the current and total coins and the
 * coin rows, and its money tab, which shows coins divided by 100 and the payout list. It also
 * checks the redeem button, which either opens EnterPayment or refuses. openWallet() registers and
 * signs in player 1, posts one quiz row with the given coins and waits until the coin tab has
 * shown them. Other tests check that the coin tab posts the total back and that destroying the
 * screen before its lists arrive throws nothing.
 */
package com.quiz.trivia.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quiz.trivia.EnterPayment;
import com.quiz.trivia.QuizTestBase;
import com.quiz.trivia.R;
import com.quiz.trivia.Utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends QuizTestBase {

    private static String text(View parent, int id) {
        // Reads a TextView's text within the given view, which is either the screen's decor view
        // or one list row.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the wallet of player 1 holding one quiz row with these coins, once its coin tab has loaded. */
    private Coin_Center openWallet(String currentCoins, String totalCoins) throws Exception {
        post("UserRegistration_demo.php", "user", "Asha", "email", "asha@example.com", "user_password", "secret1",
                "mobile", "9876543210", "refer_code", "ASHA1", "reg_date", "01/12/2025 10:00:00");
        signIn("1", "asha@example.com", "Asha", "secret1");
        // The quiz row's current and total coins are what the coin tab shows.
        post("coinupdate.php", "user_id", "1", "coin", "10", "description", "3", "totalcoin", totalCoins,
                "curr_coin", currentCoins, "win_level", "1", "date_to", "02/12/2025 10:00:00");
        Coin_Center wallet = Robolectric.buildActivity(Coin_Center.class).setup().get();
        // The tab counts as loaded once its current-coin text is non-empty.
        waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.curr_coin_text).length() > 0);
        return wallet;
    }

    @Test
    public void walletShowsPictureCoinRowsMoneyAndPayouts() throws Exception {
        // Posted before openWallet's quiz row, and it is expected first in the coin list.
        post("congocoinupdate.php", "user_id", "1", "coin", "100", "curr_coin", "100", "description", "0",
                "bouns", "Welcome bonus", "totalcoin", "100", "win_level", "0", "date_to", "01/12/2025 10:00:00");
        post("all_sharing_transalate.php", "user_transation_id", "1", "transation_name", "Bank Sharing",
                "amount", "20.0", "status", "pandding", "curr_date_money", "02/12/2025 11:00:00");
        Coin_Center wallet = openWallet("12345", "15000");
        View screen = wallet.getWindow().getDecorView();
        ImageView picture = wallet.findViewById(R.id.imagecoin);
        // The coin picture loads separately, so the test waits until it is a bitmap.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        assertEquals("12345", text(screen, R.id.curr_coin_text));
        assertEquals("15000", text(screen, R.id.wallet1));
        ListView coins = wallet.findViewById(R.id.list);
        assertEquals(2, coins.getAdapter().getCount());
        // A bonus row shows its bonus text and hides both coin views; a quiz row shows its coin
        // and level.
        View bonus = coins.getAdapter().getView(0, null, coins);
        assertEquals("Welcome bonus", text(bonus, R.id.discrip));
        assertEquals(View.GONE, bonus.findViewById(R.id.t_coin).getVisibility());
        assertEquals(View.GONE, bonus.findViewById(R.id.coin).getVisibility());
        View quiz = coins.getAdapter().getView(1, null, coins);
        assertEquals("10", text(quiz, R.id.t_coin));
        assertEquals("3", text(quiz, R.id.discrip));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.coin).getVisibility());

        // The money tab hides the coin fragment and shows coins divided by 100: 12345 gives
        // "123.45" and 15000 gives "150.0".
        wallet.findViewById(R.id.show_money).performClick();
        idle();
        assertEquals(View.GONE, wallet.findViewById(R.id.coin_fragment).getVisibility());
        assertEquals("123.45", text(screen, R.id.currentlly_coin));
        assertEquals("150.0", text(screen, R.id.win_rs));
        // The payout list is filled asynchronously, so the test waits for its adapter before
        // counting.
        wallet.findViewById(R.id.transition).performClick();
        ListView payouts = wallet.findViewById(R.id.list_money);
        waitFor(() -> payouts.getAdapter() != null);
        assertEquals(View.VISIBLE, payouts.getVisibility());
        assertEquals(1, payouts.getAdapter().getCount());
        View payout = payouts.getAdapter().getView(0, null, payouts);
        assertEquals("20.0", text(payout, R.id.money));
        assertEquals("pandding", text(payout, R.id.padd_nd_sucee));
        assertEquals("Bank Sharing", text(payout, R.id.tra_nm));
        assertEquals("02/12/2025 11:00:00", text(payout, R.id.date_time));

        // With 123.45 in money, redeem opens the payment screen.
        wallet.findViewById(R.id.redeem).performClick();
        assertEquals(EnterPayment.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemUnderHundredMoneyToasts() throws Exception {
        // 9999 coins give 99.99 in money, under 100, so redeem toasts and starts nothing.
        Coin_Center wallet = openWallet("9999", "9999");
        wallet.findViewById(R.id.show_money).performClick();
        idle();
        assertEquals("99.99", text(wallet.getWindow().getDecorView(), R.id.currentlly_coin));
        wallet.findViewById(R.id.redeem).performClick();
        assertEquals("You don't have 100 Money or up", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void coinTabPostsTheTotalItRead() throws Exception {
        openWallet("12345", "15000");
        // walletOf("1") must come to 15000, the total the coin tab read.
        waitFor(() -> "15000".equals(walletOf("1")));
    }

    @Test
    public void leavingBeforeTheListsArriveDoesNotCrash() throws Exception {
        // Only preferences are set; no player or rows are posted.
        signIn("1", "asha@example.com", "Asha", "secret1");
        PreferenceUtils.saveTotalcoin("15000", context);
        synchronized (server) { // the stand-in answers only once the screen is gone
            ActivityController<Coin_Center> wallet = Robolectric.buildActivity(Coin_Center.class).setup();
            // Switching to the money tab and running its transaction now attaches that tab's
            // fragment before the screen is torn down.
            wallet.get().findViewById(R.id.show_money).performClick();
            wallet.get().getSupportFragmentManager().executePendingTransactions();
            wallet.pause().stop().destroy();
        }
        // After the lock is released, the sleep lets the held answers come back and idle() runs
        // their callbacks on the destroyed screen; the test passes if nothing throws.
        Thread.sleep(1000);
        idle();
    }
}
