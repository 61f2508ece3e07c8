/*
 * Registration screen that collects user name, email, mobile, password and an optional referral
 * code, checks them locally, and posts them to the server's email/mobile check. The post also
 * carries a new six-character referral code and a registration timestamp taken from the network.
 * The timestamp comes from get_google_date, an AsyncTask started in onCreate that fills
 * google_date; submission is refused until it is set. A "success" reply passes the entered values
 * to OTP_Recived through Intent extras and closes this screen, while other replies clear the
 * offending field and dismiss the progress dialog. get_user_details is a separate path that loads
 * an account by email into PreferenceUtils and opens CongoCoin.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Register_Page extends AppCompatActivity {

    /**
     * Instance used only for writeLoginStatus; every other stored value goes through
     * PreferenceUtils' static helpers.
     */
    public PreferenceUtils sharedPreferences;
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    String finalResult;
    /**
     * Set by CheckEditTextIsEmptyOrNot: true only when user, email, password and mobile are all
     * non-empty. The referral field plays no part in it.
     */
    Boolean CheckEditText;
    /**
     * Snapshots of the field text taken on each submit click. getParams and verify_mobile_number
     * read these rather than the views, so they reflect the text at the moment of the click.
     */
    String EmailHolder, PasswordHolder, UserHolder, MobileHolder;
    private String BASE_URL;
    private EditText Email, Password, User, Mobile, e_t_refer_code;
    private ImageView show_pass, hide_pass;
    private TextView register, account;
    private Dialog dialog1;
    private GifImageView progress_gif;
    private String emailPattern;
    private String MobilePattern;
    private String PASSWORD_PATTERN;
    private int pref_day = 0;
    /**
     * localValue (1) and click_count_get_coin (0) are the fixed values get_user_details writes
     * into preferences.
     */
    private int localValue = 1;
    private int chack = 0;
    private int click_count_get_coin = 0;
    private String user_id, user_name, user_password, user_emailid;
    private int pref;
    private int datetime;
    /**
     * Registration timestamp as dd/MM/yyyy HH:mm:ss in India time, written by get_google_date. It
     * stays null until a fetch succeeds, and a null value blocks submission.
     */
    private String google_date;
    /**
     * Referral code typed by the user, trimmed, or the empty string when the field is blank.
     */
    private String other_user_refer_code;
    private String User_Details_URL;
    /**
     * Code generated for this new user by generatString and sent as refer_code.
     */
    private String ref_code;
    public String HttpURL;
    public StringBuilder stringBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__page);
        getSupportActionBar().hide();

        BASE_URL = getString(R.string.base_url);
        Email = findViewById(R.id.editTextEmail);
        Password = findViewById(R.id.editTextPassword);
        User = findViewById(R.id.user);
        e_t_refer_code = findViewById(R.id.e_t_refer_code);
        // Capitalises the start of sentences in the name field while keeping it plain text input.
        User.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        Mobile = findViewById(R.id.mobile);
        sharedPreferences = new PreferenceUtils(getApplicationContext());

        account = findViewById(R.id.account);
        // Leads to the sign-in screen and finishes this one, so Back from sign-in does not return
        // here.
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginpage = new Intent(Register_Page.this, MainSign.class);
                startActivity(loginpage);
                finish();
            }
        });

        // Starts the date fetch as the screen opens, so google_date is usually ready by the time
        // the user submits.
        new get_google_date().execute();

        hide_pass = findViewById(R.id.hide_pass);
        show_pass = findViewById(R.id.show_pass);

        show_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the password as plain text. The two eye icons swap visibility so that only
                // the one for the opposite action is shown.
                Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hide_pass.setVisibility(View.VISIBLE);
                show_pass.setVisibility(View.GONE);

            }
        });
        hide_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                show_pass.setVisibility(View.VISIBLE);
                hide_pass.setVisibility(View.GONE);
            }
        });
        // Progress overlay shown on submit. Each branch that stays on this screen dismisses it
        // again.
        dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog1.findViewById(R.id.progressBar_dialog);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        // Exactly ten digits. Nine digits or a leading + fail.
        MobilePattern = "[0-9]{10}";
        register = findViewById(R.id.Submit);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the holders and CheckEditText from the current field text before any
                // check reads them.
                CheckEditTextIsEmptyOrNot();
                dialog1.show();
                // Trimming means a field of only spaces becomes "", so getParams always gets a
                // non-null other_user_refer.
                if (e_t_refer_code.getText().toString().trim().equals("")) {
                    other_user_refer_code = "";
                } else {
                    other_user_refer_code = e_t_refer_code.getText().toString().trim();
                }
                // Checks run in order: all fields filled, email format, mobile format, password
                // length, date available. The first failure shows its message, clears that field
                // where it applies, and dismisses the overlay.
                if (CheckEditText) {
                    if (!EmailHolder.matches(emailPattern)) {
                        Toast.makeText(Register_Page.this, "Please Enter Valide Email Id", Toast.LENGTH_SHORT).show();
                        Email.setText("");
                        dialog1.dismiss();
                    } else if (!MobileHolder.matches(MobilePattern)) {
                        Toast.makeText(Register_Page.this, "Please Enter Valide mobile", Toast.LENGTH_SHORT).show();
                        Mobile.setText("");
                        dialog1.dismiss();
                    } else if (PasswordHolder.length() < 6) {
                        dialog1.dismiss();
                        Password.setError("Please enter password more then 6 letter");
                        Password.setText("");
                    } else if (google_date == null) {
                        dialog1.dismiss();
                        Toast.makeText(Register_Page.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
                        new get_google_date().execute();
                    } else {
                        // Generates the code and sends the registration check. The returned string
                        // is not used here.
                        generatString(6);
                    }
                } else {
                    dialog1.dismiss();
                    Toast.makeText(Register_Page.this, "Please Fill All Form Fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Picks each character at random from 36 uppercase letters and digits (a length of 6 gives
     * 36^6 = 2,176,782,336 possible codes). Stores the result in ref_code and preferences, then
     * calls check_mobile_and_email, so calling it both creates the code and starts the request.
     */
    private String generatString(int lenghth) {
        char[] allowed_chracters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        stringBuilder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < lenghth; i++) {
            char c = allowed_chracters[random.nextInt(allowed_chracters.length)];
            stringBuilder.append(c);
        }
        ref_code = stringBuilder.toString();
        // Stored before the request is queued, so the saved code is the one sent as refer_code.
        PreferenceUtils.saveref_code(ref_code, this);
        check_mobile_and_email();
        return stringBuilder.toString();
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, and the text is not trimmed, so a
     * field holding only spaces counts as filled.
     */
    public void CheckEditTextIsEmptyOrNot() {
        UserHolder = User.getText().toString();
        EmailHolder = Email.getText().toString();
        PasswordHolder = Password.getText().toString();
        MobileHolder = Mobile.getText().toString();
        if (TextUtils.isEmpty(UserHolder) || TextUtils.isEmpty(EmailHolder) || TextUtils.isEmpty(PasswordHolder) || TextUtils.isEmpty(MobileHolder)) {
            CheckEditText = false;
        } else {
            CheckEditText = true;
        }
    }

    /**
     * POSTs form parameters to check_mob_email_for_otp.php through MySingleton's queue. The JSON
     * reply's "response" string is compared exactly against the known messages below.
     */
    public void check_mobile_and_email() {
        HttpURL = BASE_URL + "check_mob_email_for_otp.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks "response" throws JSONException, which
                    // only dismisses the overlay.
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("response");

                    if (result.equals("success")) {
                        // verify_mobile_number opens the OTP screen and calls finish(). finish()
                        // does not stop this method, so the four stored credentials are still
                        // cleared to empty strings afterwards.
                        verify_mobile_number();

                        PreferenceUtils.saveEmail("", Register_Page.this);
                        PreferenceUtils.saveUsername("", Register_Page.this);
                        PreferenceUtils.savePassword("", Register_Page.this);
                        PreferenceUtils.saveUserid("", Register_Page.this);
                    } else if (result.equals("Email Already Exist")) {
                        Email.setError("This email id is already exist");
                        Email.setText("");
                        dialog1.dismiss();
                        Toast.makeText(Register_Page.this, "Email id is Already Exist", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("Email id and Mobile number is already exist")) {
                        Email.setError("This email id is already exist");
                        Mobile.setError("This mobile number is already exist");
                        Email.setText("");
                        Mobile.setText("");
                        dialog1.dismiss();
                        Toast.makeText(Register_Page.this, "Email or Mobile Number is Already Exist", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("Mobile number is already exist")) {
                        Mobile.setError("This mobile number is already exist");
                        Mobile.setText("");
                        dialog1.dismiss();
                        Toast.makeText(Register_Page.this, "Mobile Number is Already Exist", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("Refer Code Is Not Exist")) {
                        e_t_refer_code.setError("Refer Code Is Not Exist..!!");
                        dialog1.dismiss();
                    } else if (result.equals("Something want worng")) {
                        Toast.makeText(Register_Page.this, "Something Want Wrong Please Try Again Letter", Toast.LENGTH_SHORT).show();
                        dialog1.dismiss();
                    } else {
                        dialog1.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog1.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String concatenation prints a null networkResponse as the text null.
                Toast.makeText(Register_Page.this, "Please Check Your Network Connection!!! " + error.networkResponse, Toast.LENGTH_SHORT).show();
                dialog1.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("user", UserHolder);
                params.put("email", EmailHolder);
                params.put("user_password", PasswordHolder);
                params.put("mobile", MobileHolder);
                params.put("refer_code", ref_code);
                // Non-null here, because the submit handler only reaches this path once
                // google_date is set.
                params.put("reg_date", google_date);
                params.put("other_user_refer", other_user_refer_code);

                return params;
            }
        };
        MySingleton.getInstance(Register_Page.this).addToRequestQue(stringRequest);
    }

    /**
     * Hands the same values as the POST, plus condition "register", to OTP_Recived; reg_date is
     * not passed on. Finishes this screen so Back skips it.
     */
    private void verify_mobile_number() {
        dialog1.dismiss();
        startActivity(new Intent(this, OTP_Recived.class)
                .putExtra("condition", "register")
                .putExtra("user", UserHolder)
                .putExtra("email", EmailHolder)
                .putExtra("user_password", PasswordHolder)
                .putExtra("mobile", MobileHolder)
                .putExtra("refer_code", ref_code)
                .putExtra("other_user_refer", other_user_refer_code)
        );
        finish();
    }

    /**
     * GETs jsonlogin.php with EmailHolder appended as user_email. Saves the first User_holder
     * entry into preferences, marks the user logged in, and opens CongoCoin. It uses its own new
     * RequestQueue rather than MySingleton.
     */
    public void get_user_details() {
        User_Details_URL = BASE_URL + "jsonlogin.php?user_email=" + EmailHolder;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, User_Details_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            // An empty User_holder array makes getJSONObject(0) throw
                            // JSONException, which is caught, so nothing is saved.
                            JSONObject object = jsonArray.getJSONObject(0);
                            user_id = object.getString("id");
                            user_name = object.getString("user_name");
                            user_password = object.getString("user_password");
                            user_emailid = object.getString("user_email");


                            PreferenceUtils.saveEmail(user_emailid, Register_Page.this);
                            PreferenceUtils.saveUsername(user_name, Register_Page.this);
                            PreferenceUtils.savePassword(user_password, Register_Page.this);
                            PreferenceUtils.saveUserid(user_id, Register_Page.this);
                            PreferenceUtils.saveLocalValue(localValue, Register_Page.this);

                            PreferenceUtils.save_click_count_get_coin(click_count_get_coin, Register_Page.this);
                            sharedPreferences.writeLoginStatus(true);

                            // The stored email is read back, so an empty user_email from the
                            // server leaves the user on this screen even though login status is
                            // already true.
                            if (PreferenceUtils.getEmail(Register_Page.this) != null && !PreferenceUtils.getEmail(Register_Page.this).equals("")) {
                                startActivity(new Intent(Register_Page.this, CongoCoin.class));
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
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(Register_Page.this);
        requestQueue.add(stringRequest);
    }

    // Takes the current date from the Date header of an HTTP response and converts it to India time.
    class get_google_date extends AsyncTask<Void, Void, Void> {
        /**
         * Month number parsed from the third token of the Date header.
         */
        private int Month;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Only a 200 reply is used; its Date header supplies the time.
                HttpResponse response = httpclient.execute(new HttpGet(getString(R.string.date_url)));
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    // An HTTP Date header has the form "Day, DD Mon YYYY HH:MM:SS GMT". Splitting
                    // on spaces gives the day at index 1, the month abbreviation at 2, the year at
                    // 3 and the time at 4.
                    String date = response.getFirstHeader("Date").getValue();
                    String[] date_array = date.split(" ");
                    // The loop body does not use str, so Month always ends as the month of token
                    // 2.
                    for (String str : date_array) {
                        Month = getMonthInIntFormat(date_array[2]);
                    }
                    String[] time_array = (date_array[4].split(":"));
                    int hour = Integer.parseInt(time_array[0]);
                    // Reassembled as day/month/year time. The month is not zero-padded, which
                    // SimpleDateFormat still parses.
                    String utcTime = date_array[1] + "/" + Month + "/" + date_array[3] + " " + hour + ":" + time_array[1] + ":" + time_array[2];
                    SimpleDateFormat dateFormatGmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // Parsed as UTC because the header time is in GMT.
                    dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date datetima = dateFormatGmt.parse(utcTime);
                    SimpleDateFormat dateFormatLocal = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // Reformatted in Asia/Kolkata (UTC+5:30), so 20:45:00 UTC becomes 02:15:00 on
                    // the following day.
                    dateFormatLocal.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                    google_date = String.valueOf(dateFormatLocal.format(datetima));

                } else {
                    // A non-200 reply closes the body and throws an IOException, which is caught
                    // below and leaves google_date unchanged.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Maps an English three-letter month abbreviation, case-sensitively, to 1–12. Any other text
     * returns 0.
     */
    private int getMonthInIntFormat(String monthString) {
        int month = 0;
        switch (monthString) {
            case "Jan":
                month = 1;
                break;
            case "Feb":
                month = 2;
                break;
            case "Mar":
                month = 3;
                break;
            case "Apr":
                month = 4;
                break;
            case "May":
                month = 5;
                break;
            case "Jun":
                month = 6;
                break;
            case "Jul":
                month = 7;
                break;
            case "Aug":
                month = 8;
                break;
            case "Sep":
                month = 9;
                break;
            case "Oct":
                month = 10;
                break;
            case "Nov":
                month = 11;
                break;
            case "Dec":
                month = 12;
                break;
        }

        return month;
    }
}
