/*
 * Checks Facebook and Google sign-in on MainSign by handing in results where the SDKs meet the
 * app. Facebook's profile request is answered by a shadow that calls its callback at once with the
 * JSON in a static field. Setting the current access token then lets the screen proceed to
 * FacebookRegster. Google sign-in is completed by feeding a result to the screen's pending
 * request, and the after-method clears the access token so it doesn't carry into later tests.
 */
package com.quiz.trivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 21 and 22: Facebook and Google sign-in on MainSign. The services' answers are handed in at the SDKs' edge. */
@Config(shadows = SocialSignInTest.ShadowGraphRequest.class)
public class SocialSignInTest extends QuizTestBase {

    /** Facebook's Graph service can't be reached here: a request is answered with the test's JSON for "me". */
    @Implements(GraphRequest.class)
    public static class ShadowGraphRequest {
        /**
         * Shared by every shadowed request; a test sets it before the screen asks for the profile.
         */
        static String me;
        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws JSONException {
            // Answers synchronously on the calling thread, with no connection and with a response
            // whose raw text and parsed JSON both come from the test's string.
            request.getCallback().onCompleted(new GraphResponse(request, null, me, new JSONObject(me)));
            return null;
        }
    }

    @After
    public void signOutOfFacebook() {
        // The current token is static state in the SDK, so leaving it set would leak into the next
        // test.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookLoginLeadsNewPlayerToProfileCompletion() throws Exception {
        MainSign a = Robolectric.buildActivity(MainSign.class).setup().get();
        // Clicking the login button only starts the SDK's login activity for a result; no login
        // happens here.
        a.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        ShadowGraphRequest.me = "{\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"id\":\"77\"}";
        // A current token carrying the JSON's user id, 77, is what moves the screen on to the
        // profile request.
        AccessToken.setCurrentAccessToken(new AccessToken("token", context.getString(R.string.facebook_app_id), "77",
                Collections.singletonList("public_profile"), null, null, null, null, null, null));
        waitForScreen(a, FacebookRegster.class);
        // The new player is stored under the first and last name joined with no space, "Asha" +
        // "Rao" = "AshaRao", and is flagged locally as a Facebook player.
        assertEquals("AshaRao", get("jsonfacebook.php?user_name=AshaRao", "User_holder").getJSONObject(0).getString("user_name"));
        assertEquals("AshaRao", PreferenceUtils.getUsername(context));
        assertEquals(1, PreferenceUtils.getfacebook(context));
    }

    private MainSign googleSignIn(String name, String email) throws Exception {
        MainSign a = Robolectric.buildActivity(MainSign.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.btn_sign_in)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // The screen must start Google sign-in with request code 9007.
        assertEquals(9007, signIn.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("displayName", name).put("email", email)
                .put("expirationTime", "0").put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", email).toString());
        // Returns an OK result carrying an account with the given display name and email.
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return a;
    }

    @Test
    public void googleSignInStoresNewPlayerAndSignsInKnownOne() throws Exception {
        // An unknown email: the player is stored with an empty password and sent to
        // GoooleRegister.
        MainSign a = googleSignIn("Asha Rao", "asha@gmail.com");
        waitForScreen(a, GoooleRegister.class);
        JSONObject stored = get("jsonlogin.php?user_email=asha@gmail.com", "User_holder").getJSONObject(0);
        assertEquals("Asha Rao", stored.getString("user_name"));
        assertEquals("", stored.getString("user_password"));
        assertEquals("Asha Rao", PreferenceUtils.getUsername(context));
        assertEquals("asha@gmail.com", PreferenceUtils.getEmail(context));

        // Giving the player a password on the server and clearing the login flag makes the second
        // sign-in a known player, who goes straight to the quiz list with the server's password
        // stored.
        post("googleregisterupdate.php", "user_name", "Asha Rao", "email", "asha@gmail.com", "password", "secret9");
        new PreferenceUtils(context).writeLoginStatus(false);
        waitForScreen(googleSignIn("Asha Rao", "asha@gmail.com"), DemoQuizList.class);
        assertEquals("secret9", PreferenceUtils.getPassword(context));
    }
}
