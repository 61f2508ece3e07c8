/*
 * Checks profile completion after a social sign-in on the GoooleRegister and FacebookRegster
 * screens. Each test stores a signed-in player with signIn and opens the screen. It then fills
 * email, password and mobile with complete and taps done, before reading the back end's rows back
 * through get to confirm the update. Further tests check that bad input is stopped before any
 * request, and that a refused or failed request leaves the stored player as it was.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.quiz.trivia.Utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18 and 19: completing the profile after a Google or Facebook sign-in. */
public class ProfileCompletionTest extends QuizTestBase {

    /**
     * Returns the first element of the answer's User_holder array; an empty array throws a
     * JSONException.
     */
    private JSONObject player(String page) throws Exception {
        return get(page, "User_holder").getJSONObject(0);
    }

    /**
     * The password is always "secret9", which is why the tests can assert that value.
     */
    private static void complete(Activity a, int email, String emailText, int password, int mobile, String mobileText, int done) {
        ((EditText) a.findViewById(email)).setText(emailText);
        ((EditText) a.findViewById(password)).setText("secret9");
        ((EditText) a.findViewById(mobile)).setText(mobileText);
        // Validation runs during the click itself, so input errors show as toasts without running
        // the looper.
        a.findViewById(done).performClick();
    }

    @Test
    public void googlePlayerCompletesProfile() throws Exception {
        // Seeds a registered row whose password is "-", so the test can see the completion replace
        // it with "secret9".
        post("UserRegistration_demo.php", "user", "Asha", "email", "asha@gmail.com", "user_password", "-",
                "mobile", "9876543210", "refer_code", "ABC123", "reg_date", "01/01/2024 10:00:00");
        // The stored password is empty, as after a social sign-in.
        signIn("1", "asha@gmail.com", "Asha", "");
        GoooleRegister g = Robolectric.buildActivity(GoooleRegister.class).setup().get();
        // The screen fills the name in from the stored username.
        assertEquals("Asha", ((EditText) g.findViewById(R.id.google_nm)).getText().toString());
        complete(g, R.id.google_email, "asha@gmail.com", R.id.google_pwd, R.id.google_number, "9000000001", R.id.google_done);
        // waitForScreen passes over any other screens started until CongoCoin appears.
        waitForScreen(g, CongoCoin.class);
        assertEquals("secret9", player("jsonlogin.php?user_email=asha@gmail.com").getString("user_password"));
        // Looking the player up by the new mobile returns the email, which shows the mobile was
        // saved on the same row.
        assertEquals("asha@gmail.com", player("forget_password_quiz.php?mobile=9000000001").getString("emailid"));
        assertEquals("1", PreferenceUtils.getUserid(context));
        assertEquals("secret9", PreferenceUtils.getPassword(context));
    }

    @Test
    public void facebookPlayerCompletesProfile() throws Exception {
        // A Facebook row holds only a name; as the first row, it is later looked up as id=1.
        post("UserRegistrationfacebook.php", "user", "Asha Rao");
        signIn("1", "", "Asha Rao", "");
        FacebookRegster f = Robolectric.buildActivity(FacebookRegster.class).setup().get();
        assertEquals("Asha Rao", ((TextView) f.findViewById(R.id.facebook_nm)).getText().toString());
        complete(f, R.id.facebook_email, "asha@fb.com", R.id.facebook_pwd, R.id.facebook_number, "9000000001", R.id.facebook_done);
        waitForScreen(f, CongoCoin.class);
        JSONObject p = player("jsonfacebookregister.php?id=1");
        assertEquals("asha@fb.com", p.getString("user_email"));
        assertEquals("secret9", p.getString("user_password"));
        assertEquals("asha@fb.com", player("forget_password_quiz.php?mobile=9000000001").getString("emailid"));
        assertEquals("asha@fb.com", PreferenceUtils.getEmail(context));
        // The Facebook flag is stored as the int 1.
        assertEquals(1, PreferenceUtils.getfacebook(context));
    }

    /**
     * Taps done and returns at once, without running the looper, so the screen's follow-up work is
     * still pending for the caller.
     */
    private FacebookRegster facebookProfileDone() {
        post("UserRegistrationfacebook.php", "user", "Asha Rao");
        signIn("1", "", "Asha Rao", "");
        FacebookRegster f = Robolectric.buildActivity(FacebookRegster.class).setup().get();
        complete(f, R.id.facebook_email, "asha@fb.com", R.id.facebook_pwd, R.id.facebook_number, "9000000001", R.id.facebook_done);
        return f;
    }

    @Test
    public void failedDetailsAfterTheUpdateKeepThePlayer() throws Exception {
        facebookProfileDone();
        // Polls the back end up to 500 times at 20 ms each, about 10 seconds, until the password
        // is no longer empty, meaning the update has arrived.
        for (int i = 0; i < 500 && player("jsonfacebookregister.php?id=1").getString("user_password").isEmpty(); i++) {
            Thread.sleep(20); // the main looper is not run: the answer waits there
        }
        // Once the update is stored, stopping the server makes the next request fail.
        server.stop();
        // waitFor now runs the looper, so the failed answer is handled and shows a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The stored id and name must survive that failure.
        assertEquals("1", PreferenceUtils.getUserid(context));
        assertEquals("Asha Rao", PreferenceUtils.getUsername(context));
    }

    @Test
    public void googleUpdateRefusedKeepsThePlayer() throws Exception {
        // The row has a different email from the one entered below, and the back end answers "User
        // Not Found".
        post("UserRegistration.php", "user", "Asha", "email", "asha@gmail.com");
        signIn("1", "asha@gmail.com", "Asha", "");
        GoooleRegister g = Robolectric.buildActivity(GoooleRegister.class).setup().get();
        complete(g, R.id.google_email, "other@gmail.com", R.id.google_pwd, R.id.google_number, "9000000001", R.id.google_done);
        waitFor(() -> "User Not Found".equals(ShadowToast.getTextOfLatestToast()));
        // A refused update leaves the stored email and id unchanged.
        assertEquals("asha@gmail.com", PreferenceUtils.getEmail(context));
        assertEquals("1", PreferenceUtils.getUserid(context));
    }

    @Test
    public void emailAndMobileAreChecked() throws Exception {
        // No back-end row is seeded because each bad input is refused before a request is sent.
        signIn("1", "asha@mail.com", "Asha", "");
        GoooleRegister g = Robolectric.buildActivity(GoooleRegister.class).setup().get();
        // "asha@mail" has no dot after the @ and is refused.
        complete(g, R.id.google_email, "asha@mail", R.id.google_pwd, R.id.google_number, "9000000001", R.id.google_done);
        assertEquals("Please Enter Valide Email Id", ShadowToast.getTextOfLatestToast());
        // Nine digits are refused here and eleven digits on the Facebook screen, while ten digits
        // are accepted in the tests above.
        complete(g, R.id.google_email, "asha@mail.com", R.id.google_pwd, R.id.google_number, "900000000", R.id.google_done);
        assertEquals("Please Enter Valide mobile", ShadowToast.getTextOfLatestToast());
        FacebookRegster f = Robolectric.buildActivity(FacebookRegster.class).setup().get();
        // An address with no @ is refused.
        complete(f, R.id.facebook_email, "asha.mail.com", R.id.facebook_pwd, R.id.facebook_number, "9000000001", R.id.facebook_done);
        assertEquals("Please Enter Valide Email Id", ShadowToast.getTextOfLatestToast());
        complete(f, R.id.facebook_email, "asha@mail.com", R.id.facebook_pwd, R.id.facebook_number, "90000000012", R.id.facebook_done);
        assertEquals("Please Enter Valide mobile", ShadowToast.getTextOfLatestToast());
        // Runs any pending main-looper work, so a screen started late would still be caught below.
        idle();
        assertNull(shadowOf(g).getNextStartedActivity());
        assertNull(shadowOf(f).getNextStartedActivity());
    }
}
