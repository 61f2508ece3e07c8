/*
 * Starts password recovery from a mobile number. The entered number is trimmed and must be at
 * least ten characters long before it is sent to the server's lookup script with a Volley GET. If
 * the reply holds a matching record, the screen opens OTP_Recived and closes itself. It passes the
 * number with a "+91" prefix, the stored email and a condition flag. A loader dialog is shown on
 * each tap and dismissed on every way out except the JSON success path's finish, where it is
 * dismissed just before.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Forget_Password extends AppCompatActivity {
    private EditText enter_mobile_num;
    private  String phoneNumber;
    private ImageView send_email;
    private Dialog loder_dialog;
    private String BASE_URL;
    private String number,json_emailid,json_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget__password);
        BASE_URL=getString(R.string.base_url);
        enter_mobile_num=findViewById(R.id.enter_mobile_num);
        send_email=findViewById(R.id.send_email);
        // A dialog with a custom layout; the transparent window background leaves only the
        // layout's own content visible.
        loder_dialog=new Dialog(Forget_Password.this);
        loder_dialog.setContentView(R.layout.processbar_dialog);
        loder_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before validation, so the invalid-input branch must dismiss it too.
                loder_dialog.show();
                number = enter_mobile_num.getText().toString().trim();
                // The length check also covers empty input; longer input passes, so twelve
                // characters go through unchanged, and non-digits are not rejected here.
                if (number.isEmpty() || number.length() < 10) {
                    enter_mobile_num.setError("Valid number is required");

                    enter_mobile_num.requestFocus();
                    loder_dialog.dismiss();
                    return;
                }

                else {

                    check_email_id();
                }
            }
        });

    }

    // Looks up the user account for the entered mobile number and opens OTP verification.

    private void check_email_id() {

        // The trimmed number is appended directly as the mobile query value.
        String url =BASE_URL+"forget_password_quiz.php?mobile="+ number;


        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            // No record or a missing key raises JSONException, which the catch
                            // turns into a field error.
                            JSONObject user = jsonArray.getJSONObject(0);
                            json_emailid = user.getString("emailid");
                            json_mobile = user.getString("mobile");
                            // "9876543210" becomes "+919876543210" for the next screen.
                            phoneNumber ="+91"+number;
                            loder_dialog.dismiss();

                            Intent intent =new Intent(Forget_Password.this,OTP_Recived.class);
                            intent.putExtra("phoneNumber",phoneNumber);
                            intent.putExtra("email_id",json_emailid);
                            intent.putExtra("condition","0");
                            startActivity(intent);
                            // Removes this screen from the back stack, so back from OTP_Recived
                            // does not return here.
                            finish();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            enter_mobile_num.setError( "Please enter valid Mobile number!" );
                            enter_mobile_num.setText("");
                            loder_dialog.dismiss();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the loader; the entered number stays and
                // no message is shown.
                loder_dialog.dismiss();

            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(Forget_Password.this);
        requestQueue.add(stringRequest);
    }
}
