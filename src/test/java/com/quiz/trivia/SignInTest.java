/*
 * Covers email sign-in on MainSign and the forgotten-password path through Forget_Password and
 * OTP_Recived. registerPlayer() puts a player, with a welcome row and a played row, on the server.
 * The tests then type into the screens, click, and check toasts, field errors, stored preferences,
 * the login flag and which screen is started next. The reset test follows intents from screen to
 * screen, reads the sent codes from the log tag "PhoneAuthProvider" and finishes by signing in
 * with the new password. Several tests wait for asynchronous answers before asserting.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.quiz.trivia.Utils.PreferenceUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 (email sign-in) and 5 (forgot password). */
public class SignInTest extends QuizTestBase {

    /** Player 1 with a welcome row and a played level (3, win level 2). */
    private void registerPlayer() {
        // The mobile number here is the one the reset tests type; the two coin rows are posted for
        // user id 1, which sign-in is expected to store.
        post("UserRegistration_demo.php", "user", "Asha", "email", "asha@mail.com", "user_password", "secret1",
                "mobile", "9876543210", "refer_code", "ABC123", "reg_date", "01/01/2024 10:00:00", "other_user_refer", "");
        post("congocoinupdate.php", "user_id", "1", "coin", "50", "description", "0", "totalcoin", "50",
                "curr_coin", "50", "win_level", "0");
        // The level 3 and win level 2 from this row are what sign-in is expected to copy into the
        // preferences.
        post("coinupdate.php", "user_id", "1", "coin", "10", "description", "3", "totalcoin", "60",
                "curr_coin", "60", "win_level", "2");
    }

    private MainSign signInWith(MainSign screen, String email, String password) {
        // Reuses a given screen, so a second attempt goes through the same activity; otherwise it
        // builds a new one.
        MainSign a = screen != null ? screen : Robolectric.buildActivity(MainSign.class).setup().get();
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.Login).performClick();
        return a;
    }

    private static String started(Activity a) throws Exception {
        // Waits until the activity has started another one and returns that screen's class name.
        return waitForStarted(a).getComponent().getClassName();
    }

    @Test
    public void registeredPlayerSignsInAndDetailsAreStored() throws Exception {
        registerPlayer();
        MainSign a = signInWith(null, "asha@mail.com", "secret1");
        assertEquals(DemoQuizList.class.getName(), started(a));
        assertEquals("1", PreferenceUtils.getUserid(context));
        assertEquals("asha@mail.com", PreferenceUtils.getEmail(context));
        assertEquals("Asha", PreferenceUtils.getUsername(context));
        assertEquals("secret1", PreferenceUtils.getPassword(context));
        assertEquals(3, PreferenceUtils.getLevelok(context));
        assertEquals(2, PreferenceUtils.getWin_Level(context));
        assertTrue(new PreferenceUtils(context).readLoginStatus());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        registerPlayer();
        // An empty password is refused at once; the wrong password's refusal arrives later, so it
        // is awaited.
        MainSign a = signInWith(null, "asha@mail.com", "");
        assertEquals("Please Fill All Form Fields.", ShadowToast.getTextOfLatestToast());
        signInWith(a, "asha@mail.com", "wrong99");
        waitFor(() -> "Invalid Username or Password Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // Runs the pending work, so a late start of the quiz list would show up before the null
        // check.
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new PreferenceUtils(context).readLoginStatus());
    }

    @Test
    public void eyeIconsShowAndHideThePassword() {
        MainSign a = Robolectric.buildActivity(MainSign.class).setup().get();
        EditText password = a.findViewById(R.id.password);
        View show = a.findViewById(R.id.show_pass_login);
        View hide = a.findViewById(R.id.hide_pass_login);
        // Show swaps in a transformation that reveals the text and trades its icon for hide; hide
        // reverses both.
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(View.GONE, show.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());
        hide.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals(View.GONE, hide.getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        registerPlayer();
        MainSign sign = Robolectric.buildActivity(MainSign.class).setup().get();
        sign.findViewById(R.id.go_forget_password).performClick();
        // Each screen is built from the intent the previous one started, so the extras pass along
        // as the app sends them.
        Forget_Password forget = Robolectric.buildActivity(Forget_Password.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.enter_mobile_num)).setText("9876543210");
        forget.findViewById(R.id.send_email).performClick();
        OTP_Recived otp = Robolectric.buildActivity(OTP_Recived.class, waitForStarted(forget)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown ends: the code is sent again
        otp.findViewById(R.id.resend).performClick();
        idle();
        // Two messages are logged: the first when the code screen opened and the second from the
        // resend after the countdown.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        assertEquals(2, sms.size());
        for (ShadowLog.LogItem item : sms) {
            assertTrue(item.msg, item.msg.startsWith("SMS to +919876543210:"));
        }
        // The code is the last six characters of the second message, the resent one.
        String msg = sms.get(1).msg;
        ((EditText) otp.findViewById(R.id.edit_text)).setText(msg.substring(msg.length() - 6));
        otp.findViewById(R.id.verify).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.new_password) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText newPassword = dialog.findViewById(R.id.new_password);
        EditText confirm = dialog.findViewById(R.id.con_password);
        View ok = dialog.findViewById(R.id.ok);
        // A four-letter new password puts the error on the new field.
        newPassword.setText("new1");
        confirm.setText("newpass1");
        ok.performClick();
        assertEquals("Please enter password more then 6 letter", newPassword.getError().toString());
        // Next the confirm field alone is short, then the two passwords differ; each case sets its
        // error on the confirm field. The accepted pair is eight letters and equal.
        newPassword.setText("newpass1");
        confirm.setText("new1");
        ok.performClick();
        assertEquals("Please enter password more then 6 letter", confirm.getError().toString());
        confirm.setText("newpass2");
        ok.performClick();
        assertEquals("Not match with new password", confirm.getError().toString());
        confirm.setText("newpass1");
        ok.performClick();
        assertEquals(DemoQuizList.class.getName(), started(otp));
        assertEquals("newpass1", PreferenceUtils.getPassword(context));
        assertTrue(new PreferenceUtils(context).readLoginStatus());
        // Clearing the flag lets a fresh sign-in with the new password prove that the server
        // stored it.
        new PreferenceUtils(context).writeLoginStatus(false);
        assertEquals(DemoQuizList.class.getName(), started(signInWith(null, "asha@mail.com", "newpass1")));
    }

    @Test
    public void refusedPasswordChangeIsShown() throws Exception {
        // Opened directly with condition "0" and an email no one registered, so the change is
        // refused.
        OTP_Recived otp = Robolectric.buildActivity(OTP_Recived.class, new Intent(context, OTP_Recived.class)
                .putExtra("condition", "0").putExtra("phoneNumber", "+919876543210").putExtra("email_id", "asha@mail.com")).setup().get();
        // The code screen logs one message when it opens; its last six characters are the code.
        String msg = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg;
        ((EditText) otp.findViewById(R.id.edit_text)).setText(msg.substring(msg.length() - 6));
        otp.findViewById(R.id.verify).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.new_password) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_password)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.con_password)).setText("newpass1");
        dialog.findViewById(R.id.ok).performClick();
        waitFor(() -> "Email Id Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the loading dialog, read from the screen's private field, must be
        // closed.
        assertFalse(((Dialog) ReflectionHelpers.getField(otp, "loder_dialog")).isShowing());
    }

    @Test
    public void shortOrUnknownMobileIsRefused() throws Exception {
        registerPlayer();
        Forget_Password forget = Robolectric.buildActivity(Forget_Password.class).setup().get();
        EditText mobile = forget.findViewById(R.id.enter_mobile_num);
        // Nine digits fail the local check at once; a ten-digit number with no account fails only
        // after the server answers.
        mobile.setText("987654321");
        forget.findViewById(R.id.send_email).performClick();
        assertEquals("Valid number is required", mobile.getError().toString());
        mobile.setText("9123456789");
        forget.findViewById(R.id.send_email).performClick();
        waitFor(() -> "Please enter valid Mobile number!".equals(String.valueOf(mobile.getError())));
        // No code screen starts for either number.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
