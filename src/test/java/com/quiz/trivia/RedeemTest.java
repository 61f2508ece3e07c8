/*
 * Tests the redeem amount screen, EnterPayment: it refuses an empty or too-large amount and stores
 * an accepted one before opening Select_pay_your_money. On that screen the send and upi_id buttons
 * each show one pair of payment options and hide the other pair.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quiz.trivia.Utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RedeemTest extends QuizTestBase {

    /** The amount screen of a player whose wallet holds 20000 coins (200 money), as the wallet stored it. */
    private EnterPayment openAmountScreen() {
        signIn("1", "asha@example.com", "Asha", "secret1");
        // The total of 20500 is larger than the description of 20000, so refusing 201 below shows
        // that the description, not the total, bounds the amount.
        PreferenceUtils.savedescription(20000, context);
        PreferenceUtils.saveTotalcoin("20500", context);
        return Robolectric.buildActivity(EnterPayment.class).setup().get();
    }

    /**
     * Only the first two ids are read, so callers must pass at least two; exactly those are
     * visible and the other two are GONE.
     */
    private static void assertShown(Select_pay_your_money screen, int... ids) {
        int[] all = {R.id.paytm, R.id.gpay, R.id.bank, R.id.upi};
        for (int id : all) {
            boolean wanted = id == ids[0] || id == ids[1];
            assertEquals(wanted ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void amountWithinBalanceOpensPaymentChoice() throws Exception {
        EnterPayment amount = openAmountScreen();
        ((EditText) amount.findViewById(R.id.payment)).setText("150");
        amount.findViewById(R.id.go_money).performClick();
        Intent next = shadowOf(amount).getNextStartedActivity();
        assertEquals(Select_pay_your_money.class.getName(), next.getComponent().getClassName());
        // The accepted amount is stored as a decimal string, so 150 becomes "150.0".
        assertEquals("150.0", PreferenceUtils.getsavPay_money(context));

        // The payment screen is built from the intent EnterPayment started, so it reads the amount
        // from there.
        Select_pay_your_money choice = Robolectric.buildActivity(Select_pay_your_money.class, next).setup().get();
        assertEquals("150.0", ((TextView) choice.findViewById(R.id.my_amount)).getText().toString());
        choice.findViewById(R.id.send).performClick();
        // send shows paytm and gpay.
        assertShown(choice, R.id.paytm, R.id.gpay);
        choice.findViewById(R.id.upi_id).performClick();
        // upi_id switches to bank and upi, hiding the first pair.
        assertShown(choice, R.id.bank, R.id.upi);
    }

    @Test
    public void emptyOrTooLargeAmountStays() throws Exception {
        EnterPayment amount = openAmountScreen();
        EditText field = amount.findViewById(R.id.payment);
        // With the field empty, only a toast appears.
        amount.findViewById(R.id.go_money).performClick();
        assertEquals("Please Fill The Filed", ShadowToast.getTextOfLatestToast());

        field.setText("201");
        amount.findViewById(R.id.go_money).performClick();
        // 201 is over the 200 limit, so an error is set on the field and its text is cleared.
        assertEquals("Please Enter Small Value Of Your Win Coin", field.getError().toString());
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(amount).getNextStartedActivity());
        // A refused amount is never stored.
        assertNull(PreferenceUtils.getsavPay_money(context));
    }
}
