/*
 * Completes a Google sign-in registration: the form is prefilled with the saved name, email and
 * password, the user adds a mobile number, and the details are posted with a new referral code. On
 * the server's success text the entered values are saved, the account is reloaded by email, its
 * stored fields overwrite preferences, and the app moves on to CongoCoin. A tap runs the field
 * snapshot, the two pattern checks, code generation and the post in that order, because the post
 * reads ref_code and the holder fields that the earlier steps set.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoooleRegister extends AppCompatActivity {

    private EditText google_nm, google_email, google_pwd,google_number;
    private ImageView google_done;
    /**
     * Public and static, and set from resources in each onCreate.
     */
    public static String  BASE_URL;
    protected String HttpURL;

    private ProgressDialog progressDialog;
    HashMap<String, String> hashMap ;
    HttpParse httpParse;
    public PreferenceUtils sharedPreferences;
    private String User_Details_URL ;
    private int pref,pref_day = 0;
    private String finalResult;
    private String Email_id;
    private String User_Id;
    private String User_Name;
    private String user_id;
    private String user_name;
    private String user_password;
    private String user_emailid;
    private String UserHolder, EmailHolder, PasswordHolder,MobileHolder;
    private String Password,ref_code;
    Boolean CheckEditText;
    /**
     * Registration time from the device clock and default time zone, fixed when the screen is
     * created rather than when the form is submitted.
     */
    private String formattedDate;
    private StringBuilder stringBuilder;
    /**
     * Saved to preferences as 1 once the account details are stored.
     */
    private int localValue = 1;
    private String emailPattern;
    private String MobilePattern;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gooole_register);
        hashMap = new HashMap<>();

        httpParse = new HttpParse();
        BASE_URL = getString(R.string.base_url);
        HttpURL = BASE_URL+ "googleregisterupdate.php";
        Email_id = PreferenceUtils.getEmail(GoooleRegister.this);
        Password = PreferenceUtils.getPassword(GoooleRegister.this);
        User_Id = PreferenceUtils.getUserid(GoooleRegister.this);
        User_Name = PreferenceUtils.getUsername(GoooleRegister.this);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        formattedDate = simpleDateFormat.format(calendar.getTime());

        emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        MobilePattern = "[0-9]{10}";
        google_nm = findViewById(R.id.google_nm);
        google_nm.setText(User_Name);
        google_email = findViewById(R.id.google_email);
        google_email.setText(Email_id);
        google_pwd = findViewById(R.id.google_pwd);
        google_pwd.setText(Password);
        google_number = findViewById(R.id.google_number);
        google_done = findViewById(R.id.google_done);
        google_done.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                CheckEditTextIsEmptyOrNot();
                // An empty email already fails this pattern, so the later CheckEditText gate in
                // effect only adds the password check.
                if (!EmailHolder.matches(emailPattern)) {
                    Toast.makeText(GoooleRegister.this, "Please Enter Valide Email Id" ,Toast.LENGTH_SHORT ).show();
                    google_email.setText("");
                } else if (!MobileHolder.matches(MobilePattern)) {
                    Toast.makeText(GoooleRegister.this, "Please Enter Valide mobile" ,Toast.LENGTH_SHORT ).show();
                    google_number.setText("");
                } else {
                    // A false flag, meaning an empty password, skips the request with no message.
                    if (CheckEditText) {
                        // Must run before updateUser because it sets ref_code, which the request
                        // body reads; the returned string is not used here.
                        generatString(6);
                        updateUser(UserHolder, EmailHolder, PasswordHolder,MobileHolder);
                    }
                }
            }
        });

    }
    /**
     * Builds size characters, each drawn uniformly from 26 uppercase letters and 10 digits, so a
     * size of 6 gives one of 36^6 codes; it stores the code in ref_code and preferences and then
     * returns it.
     */
    private String generatString(int size) {
        char[] chars ="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        stringBuilder = new StringBuilder();
        Random random = new Random();
        for (int j=0; j<size; j++)
        {
            char c = chars[random.nextInt(chars.length)];
            stringBuilder.append(c);
        }
        ref_code = stringBuilder.toString();
        PreferenceUtils.saveref_code(ref_code, GoooleRegister.this);
        return stringBuilder.toString();
    }

    private void CheckEditTextIsEmptyOrNot() {
        UserHolder = google_nm.getText().toString();
        EmailHolder = google_email.getText().toString();
        PasswordHolder = google_pwd.getText().toString();
        MobileHolder = google_number.getText().toString();

        if (TextUtils.isEmpty(EmailHolder) || TextUtils.isEmpty(PasswordHolder)) {
            CheckEditText = false;
        } else {
            CheckEditText = true ;
        }
    }
    private void updateUser(final String UserHolder, final String EmailHolder, final String PasswordHolder, final String MobileHolder){

        class UpdateUserTask extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancelable, indeterminate dialog with no message, dismissed in onPostExecute.
                progressDialog = ProgressDialog.show(GoooleRegister.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
                progressDialog.dismiss();
                // Any text other than this exact success string is shown and stops the flow,
                // leaving preferences untouched.
                if (!httpResponseMsg.equals("Updated Successfully")) {
                    Toast.makeText(GoooleRegister.this, httpResponseMsg, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(GoooleRegister.this,"" , Toast.LENGTH_LONG).show();
                // The lookup URL is built here, so get_google_user_details must only run after a
                // successful update.
                User_Details_URL = BASE_URL +"jsonlogin.php?user_email="+ EmailHolder;
                PreferenceUtils.saveEmail(EmailHolder, GoooleRegister.this);
                PreferenceUtils.saveUsername(UserHolder, GoooleRegister.this);
                PreferenceUtils.savePassword(PasswordHolder, GoooleRegister.this);
                // User_Id is the value read from preferences in onCreate, saved back unchanged.
                PreferenceUtils.saveUserid(User_Id, GoooleRegister.this);
                get_google_user_details();

            }

            @Override
            protected String doInBackground(String... params) {
                // The shared map is not cleared, so a retry overwrites the same six keys.
                hashMap.put("user_name",UserHolder);
                hashMap.put("email",EmailHolder);
                hashMap.put("password",PasswordHolder);
                hashMap.put("mobile",MobileHolder);
                hashMap.put("refer_code",ref_code);
                hashMap.put("reg_date",formattedDate);
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }
        }
        UpdateUserTask updateUserTask = new UpdateUserTask();
        updateUserTask.execute(UserHolder,EmailHolder,PasswordHolder,MobileHolder);
    }

    /**
     * Reads the first User_holder entry for the account; its id, name, password and email replace
     * the values just saved, and then the app moves on.
     */
    public void get_google_user_details(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET,User_Details_URL,new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                    // An empty array makes getJSONObject(0) throw JSONException, which falls into
                    // the catch and shows a retry message.
                    JSONObject user = jsonArray.getJSONObject(0);
                    user_id = user.getString("id");
                    user_name = user.getString("user_name");
                    user_password = user.getString("user_password");
                    user_emailid = user.getString("user_email");
                    PreferenceUtils.saveEmail(user_emailid, GoooleRegister.this);
                    PreferenceUtils.saveUsername(user_name, GoooleRegister.this);
                    PreferenceUtils.savePassword(user_password, GoooleRegister.this);
                    PreferenceUtils.saveUserid(user_id, GoooleRegister.this);
                    PreferenceUtils.saveLocalValue(localValue, GoooleRegister.this);
                    Email_id = PreferenceUtils.getEmail(GoooleRegister.this);

                    // Finishing removes this screen, so going back from CongoCoin does not return
                    // to the form.
                    Intent intent = new Intent(GoooleRegister.this,CongoCoin.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GoooleRegister.this, "Something Want Wrong Please Try Again Letter", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only show a toast; the user stays on the form and can submit
                // again, which posts the update again.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(GoooleRegister.this).addToRequestQue(stringRequest);
    }
}
