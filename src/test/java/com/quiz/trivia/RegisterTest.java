/*
 * Covers registration confirmed by a phone code, and the welcome coins that follow. Tests fill
 * Register_Page and build OTP_Recived from the intent it starts. The code is taken from the last
 * log line under the PhoneAuthProvider tag and typed in, and the outcome is checked in the stored
 * preferences and in rows read back through get. The screen fetches a network date as it opens, so
 * tests wait for google_date, or use waitForDate, before submitting.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.quiz.trivia.Utils.PreferenceUtils;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3 (register with a phone code) and 4 (welcome coins). */
public class RegisterTest extends QuizTestBase {
    /**
     * Matches a timestamp of two-digit day and month, a four-digit year, and hours, minutes and
     * seconds.
     */
    private static final String DATE = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d";

    /**
     * Seeds a player whose email, mobile and refer code later submissions collide with.
     */
    private void registerPlayer() {
        post("UserRegistration_demo.php", "user", "Asha", "email", "asha@mail.com", "user_password", "secret1",
                "mobile", "9876543210", "refer_code", "ABC123", "reg_date", "01/01/2024 10:00:00", "other_user_refer", "");
    }

    private Register_Page openRegister() throws Exception {
        Register_Page page = Robolectric.buildActivity(Register_Page.class).setup().get();
        // the network date, read as the screen opens, is there long before a player has typed
        waitFor(() -> ReflectionHelpers.getField(page, "google_date") != null);
        return page;
    }

    private static void submit(Activity page, String user, String email, String password, String mobile, String refer) {
        ((EditText) page.findViewById(R.id.user)).setText(user);
        ((EditText) page.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) page.findViewById(R.id.editTextPassword)).setText(password);
        ((EditText) page.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) page.findViewById(R.id.e_t_refer_code)).setText(refer);
        // The field checks run during the click, so their toasts can be read straight after
        // submit.
        page.findViewById(R.id.Submit).performClick();
    }

    private static OTP_Recived codeScreen(Activity page) throws Exception {
        // Builds the code screen from whatever intent the register page started.
        return Robolectric.buildActivity(OTP_Recived.class, waitForStarted(page)).setup().get();
    }

    private static String lastCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // Reads the latest log line, so after a resend it is the newest code; the line must be
        // addressed to the number the tests submit.
        String msg = sms.get(sms.size() - 1).msg;
        assertTrue(msg, msg.startsWith("SMS to +919123456789:"));
        // The code is the message's last six characters.
        return msg.substring(msg.length() - 6);
    }

    private static void enterCode(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.edit_text)).setText(code);
        otp.findViewById(R.id.verify).performClick();
    }

    private static void assertStarted(Class<?> screen, Activity from) throws Exception {
        assertEquals(screen.getName(), waitForStarted(from).getComponent().getClassName());
    }

    @Test
    public void newPlayerRegistersWithTheSentCode() throws Exception {
        Register_Page page = openRegister();
        // No players are seeded here, so the new player gets id "1".
        submit(page, "Ravi", "ravi@mail.com", "secret1", "9123456789", "");
        OTP_Recived otp = codeScreen(page);
        enterCode(otp, lastCode());
        assertStarted(CongoCoin.class, otp);
        assertEquals("1", PreferenceUtils.getUserid(context));
        assertEquals("ravi@mail.com", PreferenceUtils.getEmail(context));
        assertEquals("Ravi", PreferenceUtils.getUsername(context));
        assertTrue(new PreferenceUtils(context).readLoginStatus());
        assertEquals("ravi@mail.com", get("forget_password_quiz.php?mobile=9123456789", "User_holder").getJSONObject(0).getString("emailid"));
        // The new player's gallery row carries a registration timestamp in the app's format.
        assertTrue(get("Image_json_user_gallery.php?id=1", "profiles").getJSONObject(0).getString("date_to").matches(DATE));
    }

    @Test
    public void fieldsAreChecked() throws Exception {
        Register_Page page = openRegister();
        // Each submit breaks one field: an empty email, an email with no dot part, nine mobile
        // digits, then a five-character password.
        submit(page, "Ravi", "", "secret1", "9123456789", "");
        assertEquals("Please Fill All Form Fields.", ShadowToast.getTextOfLatestToast());
        submit(page, "Ravi", "ravi@mail", "secret1", "9123456789", "");
        assertEquals("Please Enter Valide Email Id", ShadowToast.getTextOfLatestToast());
        submit(page, "Ravi", "ravi@mail.com", "secret1", "912345678", "");
        assertEquals("Please Enter Valide mobile", ShadowToast.getTextOfLatestToast());
        submit(page, "Ravi", "ravi@mail.com", "12345", "9123456789", "");
        // A short password sets an error on the field instead of showing a toast.
        assertEquals("Please enter password more then 6 letter",
                ((EditText) page.findViewById(R.id.editTextPassword)).getError().toString());
        idle();
        // None of these submits may start the code screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void takenEmailOrMobileAndUnknownReferralAreRefused() throws Exception {
        registerPlayer();
        Register_Page page = openRegister();
        EditText email = page.findViewById(R.id.editTextEmail);
        EditText mobile = page.findViewById(R.id.mobile);
        submit(page, "Ravi", "asha@mail.com", "secret1", "9123456789", "");
        // A taken email, a taken mobile, and both together each get their own toast; the email and
        // mobile cases also set an error on the field.
        waitFor(() -> "Email id is Already Exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This email id is already exist", email.getError().toString());
        submit(page, "Ravi", "ravi@mail.com", "secret1", "9876543210", "");
        waitFor(() -> "Mobile Number is Already Exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This mobile number is already exist", mobile.getError().toString());
        submit(page, "Ravi", "asha@mail.com", "secret1", "9876543210", "");
        waitFor(() -> "Email or Mobile Number is Already Exist".equals(ShadowToast.getTextOfLatestToast()));
        submit(page, "Ravi", "ravi@mail.com", "secret1", "9123456789", "NOCODE");
        EditText refer = page.findViewById(R.id.e_t_refer_code);
        // String.valueOf turns a still-null error into "null", so the check can be polled until
        // the error is set.
        waitFor(() -> "Refer Code Is Not Exist..!!".equals(String.valueOf(refer.getError())));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private static void assertLoaderGone(OTP_Recived otp, String toast) throws Exception {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The loader dialog is read through reflection and must already be dismissed.
        assertFalse(((Dialog) ReflectionHelpers.getField(otp, "loder_dialog")).isShowing());
    }

    @Test
    public void failedNetworkDateIsReportedAndFetchedAgain() throws Exception {
        server.stop();
        // With the back end down, the date fetch started at creation fails.
        Register_Page page = Robolectric.buildActivity(Register_Page.class).setup().get();
        // Waits until that fetch has run, then restarts the back end on the same port.
        waitForDate();
        server = BackendServer.start(new URL(context.getString(R.string.base_url)).getPort());
        submit(page, "Ravi", "ravi@mail.com", "secret1", "9123456789", "");
        // A submit without a date is refused with a network toast and starts a new date fetch.
        assertEquals("Please Check Your Network Connection!!!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ReflectionHelpers.getField(page, "google_date") != null);
        submit(page, "Ravi", "ravi@mail.com", "secret1", "9123456789", "");
        OTP_Recived otp = codeScreen(page);
        // Stopping the back end after the code screen opens makes the registration request behind
        // verify fail.
        server.stop();
        // Clearing the toasts means the waited-for message must come from verify.
        ShadowToast.reset();
        enterCode(otp, lastCode());
        assertLoaderGone(otp, "Please Check Your Network Connection!!!");
    }

    @Test
    public void emailWithSubdomainDigitsAndCapitalsIsAccepted() throws Exception {
        Register_Page page = openRegister();
        // Capitals, digits and a multi-part domain all pass the email check.
        submit(page, "Ravi", "Ravi.K@Mail2.co.in", "secret1", "9123456789", "");
        assertStarted(OTP_Recived.class, page);
    }

    @Test
    public void referralUnknownAtRegistrationIsReported() throws Exception {
        // Built straight from extras whose other_user_refer matches no player, so registering
        // after the code fails on the referral.
        OTP_Recived otp = Robolectric.buildActivity(OTP_Recived.class, new Intent(context, OTP_Recived.class)
                .putExtra("condition", "register").putExtra("user", "Ravi").putExtra("email", "ravi@mail.com")
                .putExtra("user_password", "secret1").putExtra("mobile", "9123456789").putExtra("refer_code", "XYZ789")
                .putExtra("other_user_refer", "NOCODE")).setup().get();
        enterCode(otp, lastCode());
        assertLoaderGone(otp, "Refer Code Is Not Exist..!!");
    }

    @Test
    public void wrongCodeIsRefusedAndResendSendsANewOne() throws Exception {
        Register_Page page = openRegister();
        submit(page, "Ravi", "ravi@mail.com", "secret1", "9123456789", "");
        OTP_Recived otp = codeScreen(page);
        // Picks whichever of two codes differs from the one sent, so the code is always wrong.
        enterCode(otp, lastCode().equals("000000") ? "111111" : "000000");
        waitFor(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        View resend = otp.findViewById(R.id.resend);
        assertEquals(View.GONE, resend.getVisibility());
        // Resend stays hidden until 61 seconds have passed on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        int sent = ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        resend.performClick();
        // Resending logs exactly one new SMS and shows no_resend.
        assertEquals(sent + 1, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        assertEquals(View.VISIBLE, otp.findViewById(R.id.no_resend).getVisibility());
        idle();
        // The code from the resent SMS is accepted.
        enterCode(otp, lastCode());
        assertStarted(CongoCoin.class, otp);
    }

    @Test
    public void welcomeCoinsArePostedAndStored() throws Exception {
        registerPlayer();
        signIn("1", "asha@mail.com", "Asha", "secret1");
        // CongoCoin posts the welcome coins as it opens.
        CongoCoin congo = Robolectric.buildActivity(CongoCoin.class).setup().get();
        View start = congo.findViewById(R.id.startquiz);
        // The start button appears only after the coins have been posted.
        waitFor(() -> start.getVisibility() == View.VISIBLE);
        String coins = ((TextView) congo.findViewById(R.id.coingift)).getText().toString();
        assertEquals(coins, PreferenceUtils.getTotalcoin(context));
        // The same count is stored both as the total string and as the int description.
        assertEquals(Integer.parseInt(coins), PreferenceUtils.getsavedescription(context));
        JSONObject row = get("jsoncurrentcoin.php?user_id=1", "User_holder").getJSONObject(0);
        // The coin, totalcoin and curr_coin fields of the back end's row all equal the shown gift.
        assertEquals(coins, row.getString("coin"));
        assertEquals(coins, row.getString("totalcoin"));
        assertEquals(coins, row.getString("curr_coin"));
        assertTrue(row.getString("date_to").matches(DATE));
        start.performClick();
        assertStarted(DemoQuizList.class, congo);
    }

    @Test
    public void welcomeCoinsWithoutNetworkDateShowStartAgain() throws Exception {
        // Without a back end the date fetch fails.
        server.stop();
        CongoCoin congo = Robolectric.buildActivity(CongoCoin.class).setup().get();
        waitFor(() -> congo.findViewById(R.id.startquiz).getVisibility() == View.VISIBLE);
        // Even then, start appears, pro_coin is hidden, and a network toast is shown.
        assertEquals(View.GONE, congo.findViewById(R.id.pro_coin).getVisibility());
        assertEquals("Please Check Your Network Connection!!!", ShadowToast.getTextOfLatestToast());
    }
}
