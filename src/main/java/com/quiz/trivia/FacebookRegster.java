/*
 * Lets a user finish sign-up on a screen whose name, email and password fields start filled from
 * stored preferences. Tapping the done button validates the form, makes a referral code and posts
 * the form to the server's update script on a background AsyncTask. Right after starting that
 * task, the tap handler opens the next screen without waiting for the result. When the server
 * replies with the exact success text, the task saves the entered values and then fetches the
 * user's record with a Volley GET. That record is saved to preferences before CongoCoin opens. The
 * holder fields, ref_code and the details URL are shared state, so they must be set in that order
 * before each request reads them.
 */
package com.quiz.trivia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRegster extends AppCompatActivity {
    /**
     * One map is reused for every update, so each put replaces the value the previous tap left
     * under the same key.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    public String HttpURL;
    /**
     * Stored as is through savefacebook after the details request succeeds, just as localValue is
     * through saveLocalValue.
     */
    public  int facebook=1;
    private String User_Name;
    private int pref_day=0;
    private int localValue=1;
    private TextView facebook_nm;
    private EditText facebook_email;
    private EditText facebook_pwd;
    private EditText facebook_number;
    private ImageView facebook_done;
    private String User_Id,Email_id,Password;
    private String ref_code;
    private StringBuilder stringBuilder;
    private ProgressDialog progressDialog;
    private String User_Details_URL_facebook;
    private String finalResult;
    private String user_id;
    private String user_name;
    private String user_password;
    private String user_emailid;
    public static String BASE_URL;
    private int pref;
    private String PASSWORD_PATTERN;
    private String emailPattern;
    private String MobilePattern;
    private String UserHolder;
    private String EmailHolder;
    private String PasswordHolder;
    Boolean CheckEditText;
    private String MobileHolder;
    private String formattedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_register);
        BASE_URL=getString(R.string.base_url);
        // Built once per activity instance from the base URL string resource and reused for every
        // update post.
        HttpURL =BASE_URL+"facebookregisterupdate.php" ;
        Email_id = PreferenceUtils.getEmail( FacebookRegster.this );
        Password = PreferenceUtils.getPassword( FacebookRegster.this );
        User_Id = PreferenceUtils.getUserid(FacebookRegster.this);
        User_Name = PreferenceUtils.getUsername(FacebookRegster.this);
        // get current date and time stamp
        Calendar c = Calendar.getInstance();
        // Captured once when the screen is created, as day/month/year and 24-hour time, so date_to
        // carries the opening time, not the tap time.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        formattedDate = df.format(c.getTime());


        facebook_nm=findViewById(R.id.facebook_nm);
        facebook_nm.setText(User_Name);

        facebook_email=findViewById(R.id.facebook_email);
        facebook_email.setText(Email_id);

        facebook_pwd=findViewById(R.id.facebook_pwd);
        facebook_pwd.setText(Password);

        facebook_number=findViewById(R.id.facebook_number);
        emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        // Exactly ten digits: "9876543210" passes, while a nine-digit number or one containing a
        // space fails.
        MobilePattern = "[0-9]{10}";
        facebook_done=findViewById(R.id.facebook_done);
        facebook_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run first, because it fills the holder fields and CheckEditText that the
                // checks below and the update task read.
                CheckEditTextIsEmptyOrNot();
                if (CheckEditText) {
                    if (!EmailHolder.matches(emailPattern)) {
                        Toast.makeText(FacebookRegster.this, "Please Enter Valide Email Id", Toast.LENGTH_SHORT).show();
                        // Only the failing field is cleared, so the user keeps the other entries.
                        facebook_email.setText("");
                    } else if (!MobileHolder.matches(MobilePattern)) {
                        Toast.makeText(FacebookRegster.this, "Please Enter Valide mobile", Toast.LENGTH_SHORT).show();
                        facebook_number.setText("");
                    } else {
                        // The return value is not used; the code reaches the server through
                        // ref_code, which doInBackground reads.
                        generatString(6);
                        updateUser(UserHolder, EmailHolder, PasswordHolder, MobileHolder);
                        // execute() returns at once, so this screen choice depends only on whether
                        // the password field has text, not on the server's reply.
                        if (!facebook_pwd.getText().toString().isEmpty()) {
                            Intent intent = new Intent(FacebookRegster.this, DemoQuizList.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(FacebookRegster.this, CongoCoin.class);
                            startActivity(intent);
                        }
                    }

                }
                else {
                    Toast.makeText(FacebookRegster.this, "Please fill all form fields.", Toast.LENGTH_LONG) .show();
                }
            }
        });

    }

    // Builds a random referral code of the given length and stores it.
    private String generatString(int size) {
        // 36 symbols, so a six-character code has 36^6 = 2,176,782,336 possible values.
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        stringBuilder = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < size; i++) {
            // nextInt(36) yields an index from 0 to 35, so each symbol is equally likely.
            char c = chars[random.nextInt(chars.length)];
            stringBuilder.append(c);
        }
        ref_code = stringBuilder.toString();
        PreferenceUtils.saveref_code(ref_code,FacebookRegster.this);
        return stringBuilder.toString();
    }

    private void CheckEditTextIsEmptyOrNot() {
        // Getting values from EditText widgets.
        UserHolder = facebook_nm.getText().toString();
        EmailHolder = facebook_email.getText().toString();
        PasswordHolder = facebook_pwd.getText().toString();
        MobileHolder = facebook_number.getText().toString();
        // Only email and password are required here; an empty mobile number is then caught by the
        // ten-digit pattern check.
        if (TextUtils.isEmpty(EmailHolder) || TextUtils.isEmpty(PasswordHolder)) {
            CheckEditText = false;
        } else {
            CheckEditText = true;
        }
    }
    private void updateUser(final String name, final String email, final String password, final String Mobile) {

        class UpdateUserTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate and cancelable; onPostExecute dismisses it when the post finishes.
                progressDialog = ProgressDialog.show(FacebookRegster.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
                progressDialog.dismiss();
                // Only this exact reply counts as success; any other text is shown to the user and
                // nothing is saved or fetched.
                if (!httpResponseMsg.equals("Updated Successfully")) {
                    Toast.makeText(FacebookRegster.this, httpResponseMsg, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(FacebookRegster.this,"Your Password Is successfully changed",Toast.LENGTH_LONG).show();
                // Must be set before get_facebook_user_details runs, since that method reads this
                // field and not a parameter.
                User_Details_URL_facebook =BASE_URL+"jsonfacebookregister.php?id="+User_Id;
                // These entered values are stored first and are replaced by the server's copies if
                // the details request succeeds.
                PreferenceUtils.saveEmail(EmailHolder, FacebookRegster.this);
                PreferenceUtils.saveUsername(UserHolder, FacebookRegster.this);
                PreferenceUtils.savePassword(PasswordHolder, FacebookRegster.this);
                PreferenceUtils.saveUserid(User_Id, FacebookRegster.this);

                get_facebook_user_details();
            }

            @Override
            protected String doInBackground(String... params) {

                // doInBackground reads the holder fields set by CheckEditTextIsEmptyOrNot, not the
                // arguments passed to execute.
                hashMap.put("user_name",UserHolder);

                hashMap.put("email",EmailHolder);

                hashMap.put("password",PasswordHolder);

                hashMap.put("mobile",MobileHolder);

                // ref_code is only current because generatString ran just before updateUser in the
                // click handler.
                hashMap.put("refer_code",ref_code);

                hashMap.put("id",User_Id);
                hashMap.put("date_to",formattedDate);

                // Blocking network call on the worker thread; its returned string becomes
                // onPostExecute's argument on the main thread.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        UpdateUserTask updateUserTask = new UpdateUserTask();

        updateUserTask.execute(name,email,password,Mobile);
    }

       // #####  get user details methods ####

 public void get_facebook_user_details() {

     // Volley runs the GET off the main thread and delivers both listeners on the main thread, so
     // they can touch views.
     final StringRequest stringRequest = new StringRequest(Request.Method.GET, User_Details_URL_facebook,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be an object holding a "User_holder" array; an empty
                            // array or a missing key throws JSONException and shows the retry
                            // toast.
                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            JSONObject user = jsonArray.getJSONObject(0);
                            user_id = user.getString("id");
                            user_name = user.getString("user_name");
                            user_password = user.getString("user_password");
                            user_emailid = user.getString("user_email");
                            PreferenceUtils.saveEmail(user_emailid, FacebookRegster.this);
                            PreferenceUtils.saveUsername(user_name, FacebookRegster.this);
                            PreferenceUtils.savePassword(user_password, FacebookRegster.this);
                            PreferenceUtils.saveUserid(user_id,FacebookRegster.this);
                            // Saved after the account fields so the stored record is complete
                            // before CongoCoin opens.
                            PreferenceUtils.savefacebook(facebook,FacebookRegster.this);
                            PreferenceUtils.saveLocalValue(localValue,FacebookRegster.this);
                            Intent intent = new Intent(FacebookRegster.this, CongoCoin.class);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FacebookRegster.this, "Something Want Wrong Please Try Again Letter", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(FacebookRegster.this);
        requestQueue.add(stringRequest);
    }


}
