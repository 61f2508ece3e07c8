/*
 * Runs the phone-number check that gates three flows: new-account registration, password reset and
 * login. onCreate reads a "condition" extra and the user details from the Intent, asks Firebase to
 * send an SMS code, and starts a 60-second timer that keeps the resend link hidden until it ends.
 * The verification callback stores the id that verifyCode later pairs with the typed or auto-read
 * code. After a successful sign-in, the condition picks what follows: a new-password dialog, a
 * profile and coin fetch that opens the quiz list, or a server-date lookup followed by a
 * registration POST. Fields filled from the Intent and from server replies are shared state, read
 * later by request bodies and URLs.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class OTP_Recived extends AppCompatActivity {

    /**
     * phoneNumber holds the bare number in the register flow, where "+91" is added only when
     * sending. google_date is filled by get_google_date and later posted as reg_date.
     */
    private   String phoneNumber,email_id,google_date;
    private LinearLayout bottom_banner,top_banner;
    private  ImageView verify,back;
    private EditText editText,new_password,con_password;
    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;
    /**
     * verificationId stays null until onCodeSent fires, and verifyCode reads it to build the
     * credential. other_user_refer_code is forwarded unchanged as the other_user_refer form field.
     */
    private String verificationId,other_user_refer_code;
    private FirebaseAuth mAuth;
    private PreferenceUtils sharedPreferences;
    private Dialog loder_dialog;
    private  int timeValue;
    private TextView timer,no_resend,resend,ok,cancel;
    /**
     * Chooses the flow. The code compares it with "register", "0" and "1". Other values start
     * verification, but nothing runs after sign-in.
     */
    private String condition;
    private String BASE_URL, User_Details_URL,User_Details_coin_URL;
    /**
     * newPasswordText is read by Change_Password's getParams, which Volley calls when it builds
     * the request body, so the field must still hold the value at that point. The Holder fields
     * and ref_code come from the register Intent.
     */
    private String newPasswordText,confirmPasswordText,UserHolder,PasswordHolder,ref_code,win_level,description;
    private GifImageView progress_gif;
    private String user_id,user_name,user_password,user_emailid;
    private AdView adView,adView_1;



    /**
     * Firebase delivers these callbacks on the main thread, because sendVerificationCode passes
     * TaskExecutors.MAIN_THREAD. That is why they can touch views directly.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallBack = new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
        @Override
        public void onCodeSent(String verification, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verification, token);
            Toast.makeText(OTP_Recived.this, "Your Verificaion Code Successfully Send ", Toast.LENGTH_SHORT).show();
            // Saved for verifyCode, which pairs this id with the six-digit code. A resend replaces
            // it with the newest id.
            verificationId = verification;


        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // getSmsCode returns null when Firebase verifies the number without reading an SMS. In
            // that case nothing is filled in and no sign-in starts here.
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                editText.setText(code);
                verifyCode(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Only the progress bar is hidden here. The loader dialog is not touched, because it
            // is not shown while a code is being requested.
            Log.e("error","Firebase Error"+e);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(OTP_Recived.this, "Otp Was Not Send On This Mobile Number Change Mobile Number Please", Toast.LENGTH_LONG).show();
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__recived);
        mAuth = FirebaseAuth.getInstance();
        verify=findViewById(R.id.verify);
        editText=findViewById(R.id.edit_text);
        timer=findViewById(R.id.timer);
        no_resend=findViewById(R.id.no_resend);
        resend=findViewById(R.id.resend);
        progressBar=findViewById(R.id.progressbar);
        BASE_URL = getString(R.string.base_url);
        sharedPreferences = new PreferenceUtils(getApplicationContext());
        // getStringExtra returns null when the extra is missing, so callers must always pass
        // "condition", or equals would throw.
        condition=getIntent().getStringExtra("condition");
        if(condition.equals("register")) {
            phoneNumber= getIntent().getStringExtra("mobile");
            email_id=getIntent().getStringExtra("email");
            UserHolder=getIntent().getStringExtra("user");
            PasswordHolder=getIntent().getStringExtra("user_password");
            ref_code=getIntent().getStringExtra("refer_code");
            other_user_refer_code= getIntent().getStringExtra("other_user_refer");
            Log.e("Mobile ",">>> "+phoneNumber);
            // The register caller passes a bare number, and the prefix is added here and again on
            // resend. The other flows send phoneNumber exactly as received, so those callers must
            // supply the full international form.
            sendVerificationCode("+91"+phoneNumber);
            countdown_timer();
            resend_click();
            verify_click();
        }
        else{
            // This flow uses different extra keys ("phoneNumber", "email_id") from the register
            // flow ("mobile", "email").
            phoneNumber= getIntent().getStringExtra("phoneNumber");
            Log.e("Mobile ",">>> "+phoneNumber);
            email_id=getIntent().getStringExtra("email_id");
            sendVerificationCode(phoneNumber);
            countdown_timer();
            resend_click();
            verify_click();
        }
        // The loader is built after verification has been requested. This is fine because Firebase
        // callbacks run on the main thread only after onCreate returns, so loder_dialog exists
        // before verifyCode can show it.
        loder_dialog    = new Dialog(this);
        loder_dialog.setContentView(R.layout.processbar_dialog);
        progress_gif = loder_dialog.findViewById(R.id.progressBar_dialog);
        loder_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
    private void verify_click() {
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before validation and dismissed again on the early return.
                // On the success path it stays up until the sign-in or network step ends it.
                loder_dialog.show();
                String code=editText.getText().toString().trim();
                // The length test alone rejects anything shorter than six characters, empty input
                // included. Longer input passes here and is left for Firebase to reject.
                if(code.isEmpty() || code.length() < 6)
                {
                    editText.setError("Enter code...");
                    editText.requestFocus();
                    loder_dialog.dismiss();
                    return;
                }

                verifyCode(code);

            }
        });
    }

    private void resend_click() {
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the number the same way onCreate did, so a register resend also gets
                // the "+91" prefix. The timer restarts at the full 60 seconds, and the resend link
                // stays hidden until onFinish shows it again.
                sendVerificationCode(condition.equals("register") ? "+91"+phoneNumber : phoneNumber);
                restartCountdown();
                editText.setText("");
                no_resend.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);

            }
        });
    }

    private void countdown_timer() {

        // Counts down 60 000 ms in 1 000 ms ticks. onFinish is the only place that brings back the
        // resend link.
        countDownTimer= new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time. For example, 42 800 ms left shows
                // "in 42 seconds ".
                timer.setText("in " + millisUntilFinished / 1000 + " seconds ");
                timeValue = timeValue - 1;
            }

            public void onFinish() {
                // Time is up: allow the user to request a new code
                timer.setText("");
                no_resend.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
            }
        }.start();
        // restartCountdown cancels the timer that was just started and starts it again, so the
        // full 60 seconds begin from here.
        restartCountdown();
    }

    private void verifyCode(String code) {
        // Pairs the stored verificationId with the code the user entered. A wrong code only shows
        // up as a failed task in signInWithCredential.
        PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verificationId,code);
        signInWithCredential(credential);
        // The loader is shown here as well, so that the auto-retrieval path through
        // onVerificationCompleted also gets it.
        loder_dialog.show();
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // On success the condition decides the next step. Each branch ends up
                        // dismissing the loader, or leaves it up while its network requests run.
                        if(task.isSuccessful())
                        {
                            // "0" is the password-reset flow. The loader is closed while the user
                            // types the new password into a separate dialog.
                            if(condition.equals("0")){
                            loder_dialog.dismiss();
                            final Dialog forget_password=new Dialog(OTP_Recived.this);
                            forget_password.setContentView(R.layout.forget_password_dialog);
                            forget_password.show();
                            new_password=forget_password.findViewById(R.id.new_password) ;
                            con_password=forget_password.findViewById(R.id.con_password) ;
                            cancel=forget_password.findViewById(R.id.cancel);
                            ok=forget_password.findViewById(R.id.ok);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loder_dialog.show();
                                    newPasswordText=new_password.getText().toString().trim();
                                    confirmPasswordText=con_password.getText().toString().trim();

                                    // The checks run in this order: new password length, confirm
                                    // length, then equality. The first failure clears only the
                                    // field it names and stops there.
                                    if (newPasswordText.length() < 6) {
                                        loder_dialog.dismiss();
                                        new_password.setError("Please enter password more then 6 letter");
                                        new_password.setText("");
                                    } else if (confirmPasswordText.length() < 6) {
                                        loder_dialog.dismiss();
                                        con_password.setError("Please enter password more then 6 letter");
                                        con_password.setText("");
                                    } else {
                                        // The loader stays up only on this path, and
                                        // Change_Password's response or error listener closes it.
                                        if (newPasswordText.equals(confirmPasswordText)) {
                                            Change_Password();
                                        } else {
                                            loder_dialog.dismiss();
                                            con_password.setError("Not match with new password");
                                            con_password.setText("");
                                        }
                                    }

                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    forget_password.dismiss();
                                }
                            });
                        }
                            else if(condition.equals("1")){
                                // "1" is the login flow. It fetches the profile and then the coin
                                // details before the quiz list opens.
                                get_all_user_data();
                            }
                         else if (condition.equals("register")) {

                         // Registration needs a registration date, so the server date is fetched
                         // first. The background task itself queues post_data_on_database once the
                         // date is parsed.
                         new get_google_date().execute();
                    }
                        }
                        else
                        {
                            // task.getException() holds the failure reason on an unsuccessful
                            // task, for example a wrong code or an expired verification id.
                            loder_dialog.dismiss();
                            Toast.makeText(OTP_Recived.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }


    private  void post_data_on_database(){
        // Sends the registration form taken from the Intent, plus the date fetched by
        // get_google_date. The reply must be JSON with a "response" string.
        String register_url=BASE_URL+"UserRegistration_demo.php" ;
        StringRequest stringRequest =new StringRequest(Request.Method.POST, register_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject  = new JSONObject(s);
                   String responce =jsonObject.getString("response");
                    // The reply is matched as exact text. Any string other than the three compared
                    // here just closes the loader, with no message.
                    if(responce.equals("Registration Successfully")){
                        // Stored credentials are blanked before the fresh profile is fetched and
                        // saved, so values from an earlier account do not remain.
                        PreferenceUtils.saveEmail("",OTP_Recived.this);
                        PreferenceUtils.saveUsername("",OTP_Recived.this);
                        PreferenceUtils.savePassword("",OTP_Recived.this);
                        PreferenceUtils.saveUserid("",OTP_Recived.this);
                        get_users_all_data_for_register();

                    }
                    else if(responce.equals("Refer Code Is Not Exist")){
                        Toast.makeText(OTP_Recived.this, "Refer Code Is Not Exist..!!", Toast.LENGTH_SHORT).show();
                        loder_dialog.dismiss();
                    }
                    else{
                        if(responce.equals("Something want worng")){
                            Toast.makeText(OTP_Recived.this, "Something Want Wrong Please Try Again Letter", Toast.LENGTH_SHORT).show();
                            loder_dialog.dismiss();
                        }
                        else {
                            loder_dialog.dismiss();

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loder_dialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // networkResponse is null when no HTTP reply arrived, such as on a timeout, and it
                // is then printed as "null".
                Toast.makeText(OTP_Recived.this, "Please Check Your Network Connection!!! "+volleyError.networkResponse, Toast.LENGTH_SHORT).show();
                loder_dialog.dismiss();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the POST body, so the field values are
                // read at send time, not when the request is created.
                Map<String ,String> user_info=new HashMap<String,String>();
                user_info.put("user",UserHolder);
                user_info.put("email",email_id);
                user_info.put("user_password",PasswordHolder);
                user_info.put("mobile",phoneNumber);
                user_info.put("refer_code",ref_code);
                user_info.put("reg_date",google_date);
                user_info.put("other_user_refer",other_user_refer_code);
                return user_info;
            }
        };
        // POST requests go through the app-wide queue from MySingleton, while the GET lookups
        // below each create their own queue.
        MySingleton.getInstance(this).addToRequestQue(stringRequest);

    }


    private void get_users_all_data_for_register() {

        // email_id is appended to the URL as is, so the server looks up the row by the address the
        // user registered with.
        User_Details_URL=BASE_URL+"jsonlogin.php?user_email="+email_id;
        StringRequest stringRequest= new StringRequest(Request.Method.GET, User_Details_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only the first entry of the "User_holder" array is used. An empty array
                    // makes getJSONObject throw, which is then caught below.
                    JSONObject user = jsonObject.getJSONArray("User_holder").getJSONObject(0);
                    user_id = user.getString("id");
                    user_name = user.getString("user_name");
                    user_password = user.getString("user_password");
                    user_emailid = user.getString("user_email");

                    PreferenceUtils.saveEmail(user_emailid, OTP_Recived.this);
                    PreferenceUtils.saveUsername(user_name, OTP_Recived.this);
                    PreferenceUtils.savePassword(user_password, OTP_Recived.this);
                    PreferenceUtils.saveUserid(user_id, OTP_Recived.this);
                    // Sets the stored local value to 1 and the coin click count to 0 for the new
                    // account. Login status is written as true before CongoCoin opens.
                    PreferenceUtils.saveLocalValue(1, OTP_Recived.this);
                    PreferenceUtils.save_click_count_get_coin(0,OTP_Recived.this);
                    sharedPreferences.writeLoginStatus(true);
                    if (PreferenceUtils.getEmail(OTP_Recived.this) != null || !PreferenceUtils.getEmail(OTP_Recived.this).equals("")) {
                        startActivity(new Intent(OTP_Recived.this, CongoCoin.class));
                        sharedPreferences.writeLoginStatus(true);
                        finish();
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                loder_dialog.dismiss();
            }
        });
        // A new RequestQueue is created on every call instead of using the shared MySingleton
        // queue.
        RequestQueue queue= Volley.newRequestQueue(this);
        queue.add(stringRequest);

    }



    private void sendVerificationCode(String number) {
        // verifyPhoneNumber returns at once and its results arrive through mCallBack, so the bar
        // is hidden again a moment later. The 60-second timeout matches the resend countdown.
        progressBar.setVisibility(View.VISIBLE);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallBack
        );

        progressBar.setVisibility(View.GONE);

    }


    private void Change_Password() {

        // Posts the verified email_id with the new password. The server's "response" text is shown
        // to the user as is.
        String update_password_url = BASE_URL+"update_password.php";
        StringRequest stringRequest= new StringRequest(Request.Method.POST, update_password_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String response_type=jsonObject.getString("response");
                    // The dialog closes only when the reply parses. The password dialog itself
                    // stays open after a successful change.
                    loder_dialog.dismiss();
                    Toast.makeText(OTP_Recived.this, response_type, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON falls through to the login fetch, which leads on to
                    // the coin details and the quiz list.
                    get_all_user_data();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loder_dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String> user_info=new HashMap<String,String>();
                user_info.put("emailid",email_id);
                user_info.put("password",newPasswordText);
                return user_info;
            }
        };
        MySingleton.getInstance(this).addToRequestQue(stringRequest);
    }





    public void get_all_user_data() {

        // Used by the "1" login flow and as the fallback when the password-change reply fails to
        // parse. It saves the profile into PreferenceUtils, then chains to get_user_coin_details.
        User_Details_URL=BASE_URL+"jsonlogin.php?user_email="+email_id;
        StringRequest stringRequest= new StringRequest(Request.Method.GET, User_Details_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject user = jsonObject.getJSONArray("User_holder").getJSONObject(0);
                    user_id=user.getString("id");
                    user_name=user.getString("user_name");
                    user_password=user.getString("user_password");
                    user_emailid=user.getString("user_email");

                    PreferenceUtils.saveEmail(user_emailid, OTP_Recived.this);
                    PreferenceUtils.saveUsername(user_name, OTP_Recived.this);
                    PreferenceUtils.savePassword(user_password, OTP_Recived.this);
                    PreferenceUtils.saveUserid(user_id,OTP_Recived.this);

                    if(PreferenceUtils.getEmail(OTP_Recived.this)!=null || !PreferenceUtils.getEmail(OTP_Recived.this).equals("")) {
                        // user_id has just been set from the profile, and get_user_coin_details
                        // needs it to build its URL.
                        get_user_coin_details();

                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue= Volley.newRequestQueue(this);
        queue.add(stringRequest);

    }

    public void get_user_coin_details() {
        // This call depends on get_all_user_data having set user_id first. Calling it earlier
        // would put null into the query string.
        User_Details_coin_URL=BASE_URL+"jsoncurrentcoin.php?user_id="+user_id;
        StringRequest stringRequest= new StringRequest(Request.Method.GET, User_Details_coin_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jarray = jsonObject.getJSONArray("User_holder");
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject row = jarray.getJSONObject(i);

                        // Row 0 is skipped. Each later row overwrites the saved values, so with
                        // three rows the values stored are those of row 2.
                        if (i >= 1) {
                            description = row.getString("description");
                            win_level = row.getString("win_level");
                                PreferenceUtils.savelevelok(Integer.parseInt(description), OTP_Recived.this);
                            // The server may send win_level as JSON null or as the text "null".
                            // Either one leaves the previously saved win level unchanged.
                            if(win_level != null && !win_level.equals("null")) {
                                PreferenceUtils.saveWin_Level(Integer.parseInt(win_level), OTP_Recived.this);
                            }
                        }
                    }
                    if (PreferenceUtils.getEmail(OTP_Recived.this) != null || !PreferenceUtils.getEmail(OTP_Recived.this).equals("")) {
                        // Login status is set to true only once the coin details have been
                        // processed, right before the quiz list opens.
                        startActivity(new Intent(OTP_Recived.this, DemoQuizList.class));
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
        RequestQueue queue= Volley.newRequestQueue(this);
        queue.add(stringRequest);

    }




    public void restartCountdown()
    {
        // timeValue is put back to 2, and each onTick lowers it by one.
        timeValue =2;
        // Cancelling before start makes the timer begin again from the full 60 seconds, with no
        // overlapping ticks.
        countDownTimer.cancel();
        countDownTimer.start();


    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to MainSign only in the "1" flow. Every other condition, "register"
        // and "0" included, goes to Forget_Password.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(condition.equals("1")) {
                startActivity(new Intent(OTP_Recived.this, MainSign.class));
                finish();
            }
            else{
                startActivity(new Intent(OTP_Recived.this, Forget_Password.class));
                finish();
            }
            // Returning true consumes the key, so the default back handling does not also close
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs off the main thread. It reads the HTTP Date header from the configured date_url,
     * converts it from UTC to Asia/Kolkata time, and stores the result in google_date. After that
     * it queues the registration POST. On any HTTP or parse failure google_date stays null, and
     * onPostExecute reports a network problem.
     */
    class get_google_date extends AsyncTask<Void, Void, Void> {


        private int month;


        @Override
        protected Void doInBackground(final Void... params) {

            try {
                final DefaultHttpClient client = new DefaultHttpClient();
                // Only the response's Date header is used, never its body. The date therefore
                // comes from the server rather than from the device clock.
                final HttpGet httpGet = new HttpGet(getString(R.string.date_url));
                final HttpResponse response = client.execute(httpGet);
                final StatusLine line = response.getStatusLine();
                final int statusCode = line.getStatusCode();
                // A non-200 status closes the body and throws. The throw is caught below and ends
                // the task with google_date still null.
                if (statusCode != HttpStatus.SC_OK) {
                    response.getEntity().getContent().close();
                    throw new IOException(line.getReasonPhrase());

                }
                final String dateheader = response.getFirstHeader("Date").getValue();
                // Header form: "Day, dd Mon yyyy HH:mm:ss GMT"


                final String[] dateParts = dateheader.split(" ");
                for (final String a : dateParts) {
                    // Each pass of the loop stores the same month, taken from token 2. For
                    // example, "Mar" becomes 3.
                    month = getMonthInIntFormat(dateParts[2]);
                }
                // The time token splits into hours, minutes and seconds. Only the hours are parsed
                // as a number, and the rest are copied as text.
                String[] time = dateParts[4].split(":");

                int hours = Integer.parseInt(time[0]);

                // Rebuilds the date as day/month/year hours:minutes:seconds, for example
                // "05/3/yyyy 14:07:09". SimpleDateFormat still accepts the one-digit month for the
                // MM pattern.
                String date = dateParts[1] + "/" + month + "/" + dateParts[3] + " " + hours + ":" + time[1] + ":" + time[2];

                final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // The header time is in GMT, so it is parsed as UTC to get the correct instant.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                final Date resultdate = formatter.parse(date);

                final SimpleDateFormat localFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // Formatting in Asia/Kolkata adds five and a half hours. A UTC time of 20:00 comes
                // out as 01:30 on the following day, with two-digit fields.
                localFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                google_date = String.valueOf(localFormatter.format(resultdate));
                // Queued from this worker thread. Volley still delivers the response to the
                // listeners on the main thread.
                post_data_on_database();
            } catch (final ClientProtocolException e) {

            } catch (final IOException e) {

            } catch (final ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs on the main thread after doInBackground returns. A null date means the
            // registration request was never queued, so only the loader needs closing.
            if (google_date == null) {
                loder_dialog.dismiss();
                Toast.makeText(OTP_Recived.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Maps the English three-letter month abbreviations from the Date header to 1–12. The match is
     * case-sensitive, and anything else returns 0.
     */
    private int getMonthInIntFormat(final String month) {
        int monthInInt = 0;
        switch (month) {
            case "Jan":
                monthInInt = 1;
                break;
            case "Feb":
                monthInInt = 2;
                break;
            case "Mar":
                monthInInt = 3;
                break;
            case "Apr":
                monthInInt = 4;
                break;
            case "May":
                monthInInt = 5;
                break;
            case "Jun":
                monthInInt = 6;
                break;
            case "Jul":
                monthInInt = 7;
                break;
            case "Aug":
                monthInInt = 8;
                break;
            case "Sep":
                monthInInt = 9;
                break;
            case "Oct":
                monthInInt = 10;
                break;
            case "Nov":
                monthInInt = 11;
                break;
            case "Dec":
                monthInInt = 12;
                break;
            default:
                monthInInt = 0;
        }
        return monthInInt;
    }
}
