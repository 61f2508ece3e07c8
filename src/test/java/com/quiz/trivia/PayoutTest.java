/*
 * Drives the four payout screens reached from Select_pay_your_money: bank, Paytm, Google Pay and
 * UPI. openPayout posts a coin row giving player 1 20000 current coins, stores 150 as the amount,
 * follows the choice screen to a payout screen and waits for it to load. Tests then fill the form,
 * tap send and check toasts, stored coins and the rows from jsonmoneyhistory.php. The failure
 * tests stop the server before or after the screens load to show that coins are kept and nothing
 * is stored.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quiz.trivia.Utils.PreferenceUtils;
import com.quiz.trivia.wallet.Coin_Center;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PayoutTest extends QuizTestBase {

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole body. An
     * empty body would throw NoSuchElementException.
     */
    private String get(String request) throws Exception {
        try (InputStream in = new URL(context.getString(R.string.base_url) + request).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, Object... idsAndTexts) {
        // Arguments alternate view id and text, so the loop steps by two. An odd count throws on
        // the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Player 1 holds 20000 coins and has chosen to redeem 150 money: opens the payout screen that the
     * choice screen's icon and option lead to, once that screen has read the player's coins.
     */
    private Activity openPayout(int icon, int option) throws Exception {
        signIn("1", "asha@example.com", "Asha", "secret1");
        HashMap<String, String> row = new HashMap<>();
        row.put("user_id", "1");
        row.put("coin", "10");
        row.put("description", "3");
        row.put("totalcoin", "20500");
        row.put("curr_coin", "20000");
        row.put("date_to", "02/12/2025 10:00:00");
        // The response is ignored, so a failed post shows up only later, when the coin wait times
        // out.
        new HttpParse().postRequest(row, context.getString(R.string.base_url) + "coinupdate.php");
        PreferenceUtils.savPay_money("150.0", context);
        Select_pay_your_money choice = Robolectric.buildActivity(Select_pay_your_money.class).setup().get();
        choice.findViewById(icon).performClick();
        choice.findViewById(option).performClick();
        // Tapping the option only records a started intent. The payout screen is then built from
        // that intent's class name.
        Intent next = shadowOf(choice).getNextStartedActivity();
        Activity payout = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The screen stores the coins it read under this preference, so reaching 20000 marks the
        // read as finished.
        waitFor(() -> PreferenceUtils.getsavedescription(context) == 20000);
        waitForDate();
        return payout;
    }

    /** After the send tap: 20000 - 150 x 100 coins are stored and re-read, the transfer is stored, the message and OK lead to the wallet. */
    private Intent assertPaidOut(Activity payout, String transfer) throws Exception {
        waitFor(() -> payout.findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, payout.findViewById(R.id.toast).getVisibility());
        assertEquals(context.getString(R.string.money_transfer_message), text(payout, R.id.toast));
        // 150 money costs 15000 coins, leaving 5000 of 20000. totalcoin stays 20500 because only
        // current coins drop.
        assertTrue(get("jsoncurrentcoin.php?user_id=1").contains("\"totalcoin\":\"20500\",\"curr_coin\":\"5000\""));
        assertEquals(5000, PreferenceUtils.getsavedescription(context));
        waitFor(() -> get("jsonmoneyhistory.php?user_transation_id=1").contains(transfer));
        // The leading and trailing ".*" let the pattern match anywhere in the body. It requires
        // status "pandding" and a date shaped dd/dd/dddd dd:dd:dd.
        assertTrue(get("jsonmoneyhistory.php?user_transation_id=1").matches(
                ".*\"amount\":\"150.0\",\"status\":\"pandding\",\"transation_name\":\"" + transfer
                        + "\",\"curr_date_money\":\"\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\".*"));
        payout.findViewById(R.id.ok_btn).performClick();
        Intent wallet = shadowOf(payout).getNextStartedActivity();
        assertEquals(Coin_Center.class.getName(), wallet.getComponent().getClassName());
        return wallet;
    }

    @Test
    public void bankPayoutIsPaidAndListedInWallet() throws Exception {
        Activity bank = openPayout(R.id.upi_id, R.id.bank);
        assertEquals("150.0", text(bank, R.id.amount_paytm));
        type(bank, R.id.acc_no_paytm, "123456789012", R.id.re_acc_no_paytm, "123456789012",
                R.id.ifsc_paytm, "SBIN0001234", R.id.reci_nm_paytm, "Ravi Kumar");
        bank.findViewById(R.id.coun_paytm).performClick();
        Intent next = assertPaidOut(bank, "Bank Sharing");

        Coin_Center wallet = Robolectric.buildActivity(Coin_Center.class, next).setup().get();
        wallet.findViewById(R.id.show_money).performClick();
        idle();
        // The 5000 coins left show as 50.0, matching 100 coins per money unit.
        assertEquals("50.0", text(wallet, R.id.currentlly_coin));
        wallet.findViewById(R.id.transition).performClick();
        ListView payouts = wallet.findViewById(R.id.list_money);
        waitFor(() -> payouts.getAdapter() != null);
        // Row 0 is built straight from the adapter, so the check needs no layout pass.
        View row = payouts.getAdapter().getView(0, null, payouts);
        assertEquals("150.0", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertEquals("Bank Sharing", ((TextView) row.findViewById(R.id.tra_nm)).getText().toString());
    }

    @Test
    public void bankFormChecks() throws Exception {
        Activity bank = openPayout(R.id.upi_id, R.id.bank);
        EditText again = bank.findViewById(R.id.re_acc_no_paytm);
        EditText ifsc = bank.findViewById(R.id.ifsc_paytm);
        // The repeat account field is left empty, so the first tap fails the empty-field check.
        type(bank, R.id.acc_no_paytm, "123456789012", R.id.ifsc_paytm, "SBIN0001234", R.id.reci_nm_paytm, "Ravi Kumar");
        bank.findViewById(R.id.coun_paytm).performClick();
        assertEquals("Please Fill All Form Fields.", ShadowToast.getTextOfLatestToast());

        // A repeat number that differs in its last digit is refused, and that field is cleared.
        again.setText("123456789013");
        bank.findViewById(R.id.coun_paytm).performClick();
        assertEquals("Re-Account Num is Not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("", again.getText().toString());

        // A 10-character IFSC sets an error and clears the field. The send button stays and the
        // coins stay at 20000, so nothing was spent.
        type(bank, R.id.re_acc_no_paytm, "123456789012", R.id.ifsc_paytm, "SBIN000123");
        bank.findViewById(R.id.coun_paytm).performClick();
        assertEquals("Only 11 Length in IFSC Code", ifsc.getError().toString());
        assertEquals("", ifsc.getText().toString());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.coun_paytm).getVisibility());
        assertEquals(20000, PreferenceUtils.getsavedescription(context));
    }

    @Test
    public void paytmPayoutIsPaid() throws Exception {
        Activity paytm = openPayout(R.id.send, R.id.paytm);
        assertEquals("150.0", text(paytm, R.id.bank_pay_money));
        type(paytm, R.id.bank_moble, "9876543210", R.id.reci_nm_bankpay, "Ravi Kumar");
        paytm.findViewById(R.id.coun_bankpay).performClick();
        assertPaidOut(paytm, "PayTm Sharing");
    }

    @Test
    public void paytmRefusesInvalidMobile() throws Exception {
        Activity paytm = openPayout(R.id.send, R.id.paytm);
        EditText mobile = paytm.findViewById(R.id.bank_moble);
        // One number starts with 5 and the other has 11 digits. Each is refused with the same
        // error, and the field is cleared.
        for (String wrong : new String[] {"5876543210", "98765432101"}) {
            type(paytm, R.id.bank_moble, wrong, R.id.reci_nm_bankpay, "Ravi Kumar");
            paytm.findViewById(R.id.coun_bankpay).performClick();
            assertEquals("Please enter valid mobile number!", mobile.getError().toString());
            assertEquals("", mobile.getText().toString());
        }
        assertEquals(View.VISIBLE, paytm.findViewById(R.id.coun_bankpay).getVisibility());
    }

    @Test
    public void googlePayPayoutIsPaid() throws Exception {
        Activity gpay = openPayout(R.id.send, R.id.gpay);
        assertEquals("150.0", text(gpay, R.id.g_pay_money));
        type(gpay, R.id.google_moble, "6123456789", R.id.reci_nm_googlepay, "Ravi Kumar");
        gpay.findViewById(R.id.coun_googlepay).performClick();
        assertPaidOut(gpay, "Google pay Sharing");
    }

    @Test
    public void upiPayoutIsPaid() throws Exception {
        Activity upi = openPayout(R.id.upi_id, R.id.upi);
        assertEquals("150.0", text(upi, R.id.upi_money));
        type(upi, R.id.upi_id_share, "ravi@okbank", R.id.re_upi_id, "ravi@okbank", R.id.reci_nm_upi, "Ravi Kumar");
        upi.findViewById(R.id.coun_upi).performClick();
        assertPaidOut(upi, "Upi Sharing");
    }

    @Test
    public void upiIdsMustMatch() throws Exception {
        Activity upi = openPayout(R.id.upi_id, R.id.upi);
        type(upi, R.id.upi_id_share, "ravi@okbank", R.id.re_upi_id, "ravi@okbnk", R.id.reci_nm_upi, "Ravi Kumar");
        upi.findViewById(R.id.coun_upi).performClick();
        assertEquals("UPI Id Number is Not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) upi.findViewById(R.id.re_upi_id)).getText().toString());
        assertEquals(View.VISIBLE, upi.findViewById(R.id.coun_upi).getVisibility());
    }

    /** Bank, Google Pay, Paytm and UPI: the choice screen's icon and option, the send button, then the form's fields and texts. */
    private static final Object[][] SHARING = {
            {R.id.upi_id, R.id.bank, R.id.coun_paytm, R.id.acc_no_paytm, "123456789012", R.id.re_acc_no_paytm, "123456789012",
                    R.id.ifsc_paytm, "SBIN0001234", R.id.reci_nm_paytm, "Ravi Kumar"},
            {R.id.send, R.id.gpay, R.id.coun_googlepay, R.id.google_moble, "6123456789", R.id.reci_nm_googlepay, "Ravi Kumar"},
            {R.id.send, R.id.paytm, R.id.coun_bankpay, R.id.bank_moble, "9876543210", R.id.reci_nm_bankpay, "Ravi Kumar"},
            {R.id.upi_id, R.id.upi, R.id.coun_upi, R.id.upi_id_share, "ravi@okbank", R.id.re_upi_id, "ravi@okbank",
                    R.id.reci_nm_upi, "Ravi Kumar"}};

    /** Waits until the screen has read the date and the player's coins. */
    private static Activity loaded(Activity payout, int coins) throws Exception {
        // Reads the screen's private google_date and curr_coin fields by reflection, so renaming
        // either one breaks this wait.
        waitFor(() -> ReflectionHelpers.getField(payout, "google_date") != null
                && ReflectionHelpers.<Integer>getField(payout, "curr_coin") == coins);
        return payout;
    }

    /** Fills the screen's form and taps send. */
    private static void send(Activity payout, Object[] screen) {
        // Index 2 is the send button. From index 3 on, the row holds id and text pairs for type.
        type(payout, Arrays.copyOfRange(screen, 3, screen.length));
        payout.findViewById((Integer) screen[2]).performClick();
    }

    @Test
    public void sharingRefusesPlayerWithTooFewCoins() throws Exception {
        for (Object[] screen : SHARING) {
            Activity first = openPayout((Integer) screen[0], (Integer) screen[1]);
            // The first screen has already read 20000. The server is then lowered to 1000, well
            // under the 15000 needed, and a new instance of the same screen is built so it reads
            // 1000.
            post("coinupdate.php", "user_id", "1", "totalcoin", "20500", "curr_coin", "1000");
            Activity payout = loaded(Robolectric.buildActivity(first.getClass(), first.getIntent()).setup().get(), 1000);
            send(payout, screen);
            assertEquals("Not Enough Coins For This Payment", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, payout.findViewById((Integer) screen[2]).getVisibility());
        }
        // No refusal spends coins or stores a transfer, so the count stays at 1000 and the history
        // is empty.
        assertEquals(1000, PreferenceUtils.getsavedescription(context));
        assertEquals(0, get("jsonmoneyhistory.php?user_transation_id=1", "User_holder").length());
    }

    @Test
    public void sharingRefusesWithoutNetworkDate() throws Exception {
        // With the server down, the coin post and the date fetch both fail. Presetting 20000 lets
        // openPayout's wait on the preference pass anyway.
        server.stop();
        PreferenceUtils.savedescription(20000, context);
        for (Object[] screen : SHARING) {
            Activity payout = openPayout((Integer) screen[0], (Integer) screen[1]);
            send(payout, screen);
            assertEquals("Please Check Your Network Connection!!!", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, payout.findViewById((Integer) screen[2]).getVisibility());
        }
        assertEquals(20000, PreferenceUtils.getsavedescription(context));
    }

    @Test
    public void sharingKeepsCoinsWhenTransferFails() throws Exception {
        List<Activity> screens = new ArrayList<>();
        for (Object[] screen : SHARING) {
            // Resetting to 0 on each pass makes openPayout's wait depend on this screen's own read
            // of 20000, not on the value left by the previous pass.
            PreferenceUtils.savedescription(0, context);
            screens.add(loaded(openPayout((Integer) screen[0], (Integer) screen[1]), 20000));
        }
        // The server is stopped only after all four screens have loaded, so each send gets past
        // the checks and fails at the transfer itself.
        server.stop();
        for (int i = 0; i < SHARING.length; i++) {
            Activity payout = screens.get(i);
            send(payout, SHARING[i]);
            View again = payout.findViewById((Integer) SHARING[i][2]);
            // After the failure the send button returns. No dialog stays open and the OK button
            // stays GONE.
            waitFor(() -> again.getVisibility() == View.VISIBLE);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, payout.findViewById(R.id.ok_btn).getVisibility());
        }
        assertEquals(20000, PreferenceUtils.getsavedescription(context));
    }

    @Test
    public void bankScreenToastsFailedCoinReadAndRefusesToSend() throws Exception {
        signIn("1", "asha@example.com", "Asha", "secret1");
        PreferenceUtils.savPay_money("150.0", context);
        // The server is stopped before the bank screen exists, so its coin read fails and toasts
        // the exception text.
        server.stop();
        Activity bank = Robolectric.buildActivity(Bank_Sharing_Transaction.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        // SHARING[0] is the bank row. Without a network date the send is refused and the button
        // stays.
        send(bank, SHARING[0]);
        assertEquals("Please Check Your Network Connection!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.coun_paytm).getVisibility());
    }
}
