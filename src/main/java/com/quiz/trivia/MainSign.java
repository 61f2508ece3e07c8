/*
 * Signs a user in by one of three routes: email and password, Google sign-in, or a Facebook access
 * token. Each route first posts to a server endpoint, then fetches the user's record as JSON and
 * copies id, name, password and email into PreferenceUtils. The detail URLs are stored in fields
 * just before the matching get_*_details method reads them, so each field must be set before its
 * fetch runs. The email route goes on to a coin and level fetch before opening DemoQuizList, while
 * the Google and Facebook routes choose between a register screen and DemoQuizList by whether the
 * stored password is empty.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.quiz.trivia.Utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainSign extends AppCompatActivity {
    /**
     * Static root shared by every URL built in this class; it is assigned from the base_url string
     * resource in onCreate, so it is null until onCreate has run.
     */
    public static String BASE_URL;
    /**
     * Request code sent with the Google sign-in intent; onActivityResult compares against it to
     * pick out the Google result from other results it receives.
     */
    private static final int RC_SIGN_IN = 9007;
    public static final String UserEmail = "";
    private TextView LogIn;
    private EditText Password;
    private TextView btnSignOut;
    private CircleImageView circleImageView;
    private GifImageView progress_gif;
    private String description;
    private Dialog dialog;
    private Dialog dialog1;
    /**
     * Read only in get_google_user_details and never assigned in this class, so it keeps its
     * default of 0 and the navigation branch there is taken.
     */
    private int fb_google;
    private TextView go_forget_password;
    private ImageView hide_pass_login;
    private ImageView imgProfilePic;
    /**
     * Never assigned in this class, so onCreate stores 0 through savelevelok for a logged-out user
     * until get_user_coin_details saves a server value.
     */
    private int level;
    private LinearLayout llProfileLayout;
    private LoginButton loginButton;
    ProgressDialog progressDialog;
    private PreferenceUtils sharedPreferences;
    private ImageView show_pass_login;
    private TextView sighup;
    private String totalcoin;
    private TextView txtEmail;
    private TextView txtName;
    private String user_emailid;
    private String user_id;
    private String user_name;
    private String user_password;
    private String win_level;
    String EmailHolder;
    /**
     * Shared flag written by both CheckEditTextIsEmptyOrNot and CheckEditTextIsEmptyOrNotfacebook;
     * read it right after calling one of them, because the other overwrites it.
     */
    Boolean CheckEditText;
    String PasswordHolder;
    private ProgressDialog mProgressDialog;
    private String User_Details_URL_facebook;
    public String HttpURL;
    private String User_Details_URL1;
    private String User_coin_Url;
    private String FacebookHolder;
    private String Facebook_URL;
    private Button btnRevokeAccess;
    private SignInButton btnSignIn;
    public String GOGLE_URL;
    private GoogleApiClient mGoogleApiClient;
    private static final String TAG = MainActivity.class.getSimpleName();
    private String User_Details_URL;
    private String User_Details_coin_URL;
    private EditText Email;
    private CallbackManager callbackManager;
    String finalResult;
    /**
     * One map reused by the login, Google and Facebook posts; entries are only ever put, never
     * removed, so a later post also carries keys left by an earlier one.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    private String UserHolder;
    /**
     * Value handed to PreferenceUtils.savefacebook after a Facebook lookup; nothing in this class
     * changes it, so 1 is what gets saved.
     */
    public int facebook = 1;

    /**
     * Follows Facebook access token changes: a null token is treated as a logout and clears the
     * profile views, while a new token reloads the profile, which also restarts the Facebook
     * registration post. Tracking is stopped in onDestroy.
     */
    AccessTokenTracker tokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            if (currentAccessToken == null) {
                txtName.setText("");
                txtEmail.setText("");
                // Resource id 0 leaves the image view empty.
                circleImageView.setImageResource(0);
                Toast.makeText(MainSign.this, "User Logged out", Toast.LENGTH_LONG).show();
                return;
            }
            loadUserProfile(currentAccessToken);
        }
    };

    /**
     * Builds the three POST URLs from BASE_URL, binds views and click listeners, sets up the
     * Facebook callback manager and the Google client, and either forwards an already logged-in
     * user or blanks the stored credentials.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sign);
        getSupportActionBar().hide();
        BASE_URL = getString(R.string.base_url);
        this.HttpURL = BASE_URL + "UserLogin.php";
        this.GOGLE_URL = BASE_URL + "UserRegistration.php";
        this.Facebook_URL = BASE_URL + "UserRegistrationfacebook.php";
        this.Email = findViewById(R.id.email);
        this.Password = findViewById(R.id.password);
        this.LogIn = findViewById(R.id.Login);
        this.sighup = findViewById(R.id.sighup);
        this.btnSignIn = findViewById(R.id.btn_sign_in);
        this.btnSignOut = (Button) findViewById(R.id.btn_sign_out);
        this.btnRevokeAccess = findViewById(R.id.btn_revoke_access);
        this.llProfileLayout = findViewById(R.id.llProfile);
        this.imgProfilePic = findViewById(R.id.imgProfilePic);
        this.txtName = findViewById(R.id.txtName);
        this.txtEmail = findViewById(R.id.txtEmail);
        this.circleImageView = findViewById(R.id.CircleImageView);
        this.sharedPreferences = new PreferenceUtils(getApplicationContext());
        this.go_forget_password = findViewById(R.id.go_forget_password);
        this.go_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSign.this, Forget_Password.class);
                startActivity(intent);
                finish();
            }
        });
        // In this class, writeLoginStatus(true) is only reached from the detail callbacks after a
        // sign-in route completes.
        if (this.sharedPreferences.readLoginStatus()) {
            startActivity(new Intent(this, DemoQuizList.class));
            // finish() does not return from onCreate, so the rest of the setup below still runs
            // for this instance.
            finish();
        } else {
            // A logged-out session starts with empty stored email, name, password and user id, and
            // with level 0.
            PreferenceUtils.savelevelok(this.level, this);
            PreferenceUtils.saveEmail("", this);
            PreferenceUtils.saveUsername("", this);
            PreferenceUtils.savePassword("", this);
            PreferenceUtils.saveUserid("", this);
        }
        // This dialog with the GIF progress view is shown by each background task in onPreExecute
        // and dismissed in onPostExecute.
        this.dialog1 = new Dialog(this);
        this.dialog1.setContentView(R.layout.processbar_dialog);
        this.progress_gif = this.dialog1.findViewById(R.id.progressBar_dialog);
        this.dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog1.show();
        this.dialog1.dismiss();
        this.hide_pass_login = findViewById(R.id.hide_pass_login);
        this.show_pass_login = findViewById(R.id.show_pass_login);
        // The two eye icons swap places: each listener hides its own icon and shows the other,
        // while switching the password field between plain and masked text.
        this.show_pass_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hide_pass_login.setVisibility(View.VISIBLE);
                show_pass_login.setVisibility(View.GONE);
            }
        });
        this.hide_pass_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                show_pass_login.setVisibility(View.VISIBLE);
                hide_pass_login.setVisibility(View.GONE);
            }
        });
        this.sighup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainSign.this, Register_Page.class);
                startActivity(intent);
                finish();
            }
        });
        // The emptiness check fills EmailHolder and PasswordHolder, which UserLoginClass reads in
        // doInBackground, so the check has to run before execute.
        this.LogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckEditTextIsEmptyOrNot();
                if (CheckEditText) {
                    // No arguments are needed because the task reads the holder fields directly.
                    new UserLoginClass().execute(new String[0]);
                } else {
                    Toast.makeText(MainSign.this, "Please Fill All Form Fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.loginButton = findViewById(R.id.login_button);
        // Must exist before onActivityResult forwards results to it.
        this.callbackManager = CallbackManager.Factory.create();
        // An existing Facebook token loads the profile at startup, which in turn runs the Facebook
        // registration post.
        checkLoginStatus();
        // Email is requested because account.getEmail() is used to build the user details URL
        // after sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        this.btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the token listener so it no longer calls back into this activity after it is
        // destroyed.
        this.tokenTracker.stopTracking();
    }

    /**
     * Every result goes to the Facebook callback manager first; only results tagged RC_SIGN_IN are
     * parsed as Google sign-in. A failed or cancelled Google sign-in is dropped without any
     * message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                UserRegisterFunctiongoogle(account.getDisplayName(), account.getEmail());
            }
        }
    }

    /**
     * Posts the Google display name and email to UserRegistration.php, then fetches the user
     * record by email. The server's reply text is passed to onPostExecute but never checked, so
     * the lookup runs whatever it says.
     */
    private void UserRegisterFunctiongoogle(String user, final String email) {
        class UserRegisterFunctionClass extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog1.show();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                dialog1.dismiss();
                User_Details_URL = BASE_URL + "jsonlogin.php?user_email=" + Uri.encode(email);
                // get_google_user_details reads User_Details_URL, so the assignment above has to
                // come first.
                get_google_user_details();
            }

            @Override
            protected String doInBackground(String... params) {
                // params follow the execute call order: index 0 is the display name and index 1 is
                // the email.
                hashMap.put("user", params[0]);
                hashMap.put("email", params[1]);
                finalResult = httpParse.postRequest(hashMap, GOGLE_URL);
                return finalResult;
            }
        }
        new UserRegisterFunctionClass().execute(user, email);
    }

    /**
     * Requests the profile through the Graph API. The callback writes the joined name into
     * txtName, and that displayed text becomes the key for the Facebook registration post and the
     * later lookup.
     */
    private void loadUserProfile(AccessToken newAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    String first_name = object.getString("first_name");
                    String last_name = object.getString("last_name");
                    // Names are joined with no separator, so John and Doe give JohnDoe; this exact
                    // string is posted and later used in the lookup URL.
                    txtName.setText(first_name + "" + last_name);
                    CheckEditTextIsEmptyOrNotfacebook();
                    if (CheckEditText) {
                        UserRegisterFunctionfacebook(FacebookHolder);
                    } else {
                        Toast.makeText(MainSign.this, "Please fill all form fields.", Toast.LENGTH_LONG).show();
                    }
                    RequestOptions requestOptions = new RequestOptions().dontAnimate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Only these fields are requested; the callback reads just first_name and last_name.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Runs the profile load only when the Facebook SDK already holds a current token, so a first
     * launch without Facebook login does nothing here.
     */
    private void checkLoginStatus() {
        if (AccessToken.getCurrentAccessToken() != null) {
            loadUserProfile(AccessToken.getCurrentAccessToken());
        }
    }

    /**
     * Copies the shown Facebook name into FacebookHolder, which onPostExecute of the Facebook task
     * later reads, and sets CheckEditText to whether that name is non-empty.
     */
    private void CheckEditTextIsEmptyOrNotfacebook() {
        this.FacebookHolder = this.txtName.getText().toString();
        if (TextUtils.isEmpty(this.FacebookHolder)) {
            this.CheckEditText = false;
        } else {
            this.CheckEditText = true;
        }
    }

    /**
     * Posts the name as "user" to UserRegistrationfacebook.php. The argument goes through execute,
     * while onPostExecute builds the lookup URL from FacebookHolder, so both must hold the same
     * name, as they do when called from loadUserProfile.
     */
    private void UserRegisterFunctionfacebook(String facebook) {
        class UserRegisterFunctionClass extends AsyncTask<String, Void, String> {
            UserRegisterFunctionClass() {
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog1.show();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                dialog1.dismiss();
                User_Details_URL_facebook = BASE_URL + "jsonfacebook.php?user_name=" + Uri.encode(FacebookHolder);
                // Stored credentials are blanked before the lookup, so if the details request
                // fails they stay empty instead of holding an earlier account.
                PreferenceUtils.saveEmail("", MainSign.this);
                PreferenceUtils.saveUsername("", MainSign.this);
                PreferenceUtils.savePassword("", MainSign.this);
                PreferenceUtils.saveUserid("", MainSign.this);
                get_facebook_user_details();
            }

            @Override
            protected String doInBackground(String... params) {
                hashMap.put("user", params[0]);
                finalResult = httpParse.postRequest(hashMap, Facebook_URL);
                return finalResult;
            }
        }
        UserRegisterFunctionClass userRegisterFunctionClass = new UserRegisterFunctionClass();
        userRegisterFunctionClass.execute(facebook);
    }

    /**
     * TextUtils.isEmpty treats only null or zero-length text as empty, so a field of spaces passes
     * this check.
     */
    public void CheckEditTextIsEmptyOrNot() {
        this.EmailHolder = this.Email.getText().toString();
        this.PasswordHolder = this.Password.getText().toString();
        if (TextUtils.isEmpty(this.EmailHolder) || TextUtils.isEmpty(this.PasswordHolder)) {
            this.CheckEditText = false;
        } else {
            this.CheckEditText = true;
        }
    }

    /**
     * Posts email and password to UserLogin.php off the main thread. Only the reply "Data
     * Matched", with case ignored, starts the user record fetch; any other reply is shown to the
     * user as a toast.
     */
    public class UserLoginClass extends AsyncTask<String, Void, String> {
        public UserLoginClass() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1.show();
        }

        @Override
        protected void onPostExecute(String httpResponseMsg) {
            super.onPostExecute(httpResponseMsg);
            dialog1.dismiss();
            if (httpResponseMsg.equalsIgnoreCase("Data Matched")) {
                // Built from the same EmailHolder that was posted, so the record fetched matches
                // the login just checked.
                User_Details_URL = BASE_URL + "jsonlogin.php?user_email=" + Uri.encode(EmailHolder);
                get_user_details();
                return;
            }
            Toast.makeText(MainSign.this, httpResponseMsg, Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... params) {
            hashMap.put("email", EmailHolder);
            hashMap.put("password", PasswordHolder);
            finalResult = httpParse.postRequest(hashMap, HttpURL);
            return finalResult;
        }
    }

    /**
     * Reads the first entry of User_holder and saves its fields to preferences. Navigation happens
     * later in the coin fetch, which starts only when the stored email is non-empty. Each call
     * creates its own Volley request queue.
     */
    public void get_user_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, this.User_Details_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray arr = jobj.getJSONArray("User_holder");
                    JSONObject user = arr.getJSONObject(0);
                    user_id = user.getString("id");
                    user_name = user.getString("user_name");
                    user_password = user.getString("user_password");
                    user_emailid = user.getString("user_email");
                    PreferenceUtils.saveEmail(user_emailid, MainSign.this);
                    PreferenceUtils.saveUsername(user_name, MainSign.this);
                    PreferenceUtils.savePassword(user_password, MainSign.this);
                    PreferenceUtils.saveUserid(user_id, MainSign.this);
                    // Checks the value just stored, so an empty user_email from the server ends
                    // the flow here with no screen change.
                    if (PreferenceUtils.getEmail(MainSign.this) != null && !PreferenceUtils.getEmail(MainSign.this).equals("")) {
                        get_user_coin_details();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON shape lands here and shows a retry
                    // message.
                    Toast.makeText(MainSign.this, "Something Want Wrong Please Try Again Letter", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Needs user_id from get_user_details, so it runs only after that response has been parsed.
     * Each row after the first carries description and win_level, parsed as integers and saved;
     * with several such rows the last one wins, e.g. description "4" and win_level "2" save level
     * 4 and win level 2.
     */
    public void get_user_coin_details() {
        this.User_Details_coin_URL = BASE_URL + "jsoncurrentcoin.php?user_id=" + this.user_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, this.User_Details_coin_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray arr = jobj.getJSONArray("User_holder");
                    // The first entry is skipped; level data comes from the later ones
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject row = arr.getJSONObject(i);
                        if (i >= 1) {
                            description = row.getString("description");
                            win_level = row.getString("win_level");
                            PreferenceUtils.savelevelok(Integer.parseInt(description), MainSign.this);
                            // getString returns the text "null" for a JSON null, so that case
                            // keeps the previously saved win level.
                            if (win_level != null && !win_level.equals("null")) {
                                PreferenceUtils.saveWin_Level(Integer.parseInt(win_level), MainSign.this);
                            }
                        }
                    }
                    PreferenceUtils.save_click_count_get_coin(3, MainSign.this);
                    if (PreferenceUtils.getEmail(MainSign.this) == null || PreferenceUtils.getEmail(MainSign.this).equals("")) {
                        return;
                    }
                    // The email route writes the login status only here, after level data is
                    // saved, so a failed coin request leaves the user logged out and still on this
                    // screen.
                    startActivity(new Intent(MainSign.this, DemoQuizList.class));
                    sharedPreferences.writeLoginStatus(true);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the record the same way as get_user_details but navigates directly: an empty password
     * from the server sends the user to GoooleRegister, otherwise to DemoQuizList, and both
     * branches mark the login status true.
     */
    public void get_google_user_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, this.User_Details_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray arr = jobj.getJSONArray("User_holder");
                    JSONObject user = arr.getJSONObject(0);
                    user_id = user.getString("id");
                    user_name = user.getString("user_name");
                    user_password = user.getString("user_password");
                    user_emailid = user.getString("user_email");
                    PreferenceUtils.saveEmail(user_emailid, MainSign.this);
                    PreferenceUtils.saveUsername(user_name, MainSign.this);
                    PreferenceUtils.savePassword(user_password, MainSign.this);
                    PreferenceUtils.saveUserid(user_id, MainSign.this);
                    if (fb_google != 1) {
                        if (user_password.isEmpty()) {
                            if (PreferenceUtils.getEmail(MainSign.this) != null || !PreferenceUtils.getEmail(MainSign.this).equals("")) {
                                startActivity(new Intent(MainSign.this, GoooleRegister.class));
                                sharedPreferences.writeLoginStatus(true);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(MainSign.this, DemoQuizList.class);
                            startActivity(intent);
                            sharedPreferences.writeLoginStatus(true);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up the record by the joined Facebook name, saves its fields and the facebook value,
     * then routes like the Google path: an empty password opens FacebookRegster, any other
     * password opens DemoQuizList.
     */
    public void get_facebook_user_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, this.User_Details_URL_facebook, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray arr = jobj.getJSONArray("User_holder");
                    JSONObject user = arr.getJSONObject(0);
                    user_id = user.getString("id");
                    user_name = user.getString("user_name");
                    user_password = user.getString("user_password");
                    user_emailid = user.getString("user_email");
                    PreferenceUtils.saveEmail(user_emailid, MainSign.this);
                    PreferenceUtils.saveUsername(user_name, MainSign.this);
                    PreferenceUtils.savePassword(user_password, MainSign.this);
                    PreferenceUtils.saveUserid(user_id, MainSign.this);
                    PreferenceUtils.savefacebook(facebook, MainSign.this);
                    // The password comes from the server record just saved, so an account with an
                    // empty stored password takes the register branch.
                    if (user_password.isEmpty()) {
                        if (PreferenceUtils.getEmail(MainSign.this) != null || !PreferenceUtils.getEmail(MainSign.this).equals("")) {
                            startActivity(new Intent(MainSign.this, FacebookRegster.class));
                            sharedPreferences.writeLoginStatus(true);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(MainSign.this, DemoQuizList.class);
                        startActivity(intent);
                        sharedPreferences.writeLoginStatus(true);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
