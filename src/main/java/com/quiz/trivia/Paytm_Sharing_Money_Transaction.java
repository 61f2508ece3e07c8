/*
 * Lets the user cash out a saved payout amount to a mobile number, paying with wallet coins at 100
 * coins per money unit. onCreate loads the amount and starts two background reads: the network
 * time into google_date and the coin balance into curr_coin and Toatal_Coin. Tapping the pay image
 * validates the form and the number, then posts the transfer request. On the server's exact
 * success text, the new balance is computed and posted by Post_coin, then read back by
 * get_user_coin_details_for_pref, which ends the flow with a message and an OK button. Shared
 * fields carry state between these asynchronous steps, so a tap only gets through once both
 * startup reads have finished.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quiz.trivia.Utils.PreferenceUtils;
import com.quiz.trivia.wallet.Coin_Center;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class Paytm_Sharing_Money_Transaction extends AppCompatActivity {

    HttpParse httpParse = new HttpParse();
    /**
     * Request parameters shared by both POST tasks; PostCoinTask clears the map before filling it,
     * so the transfer keys put in by SendTransferTask are not sent with the coin update.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();
    private EditText bank_moble, reci_nm_bankpay;
    private TextView bank_pay_money;
    private ImageView coun_bankpay;
    private String BASE_URL;
    private String finalResult;
    private ProgressDialog progressDialog;
    private String HttpURL_paytm_Sharing_Money;
    Boolean CheckEditText;
    private String MobileHolder, RecinmHolder, AmountHolder;
    private String User_Id, User_Name;
    private String pay_money;
    private Double cu_money;
    /**
     * Payout amount in money units, parsed from the stored pay_money string; multiplying it by 100
     * gives the coin cost.
     */
    private Double pay;
    private int Toatal_Coin;
    /**
     * Current spendable coins; it stays 0 until a balance response arrives, so any positive payout
     * fails the coin check until then.
     */
    private int curr_coin;
    private TextView toast;
    private ImageView ok_btn;
    private String money_transfer_message;
    /**
     * Stays null until get_google_date succeeds; the click handler refuses to send the transfer
     * while it is null.
     */
    private String google_date;
    /**
     * Progress dialog that stays open from sending the transfer until the final balance read, or a
     * failure, dismisses it.
     */
    private Dialog dialog;
    private GifImageView progress_gif;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo__bank__sharing);
        getSupportActionBar().hide();
        BASE_URL = getString(R.string.base_url);
        money_transfer_message = getString(R.string.money_transfer_message);
        HttpURL_paytm_Sharing_Money = BASE_URL + "google_pay_sharing_money.php";
        User_Id = PreferenceUtils.getUserid(this);
        User_Name = PreferenceUtils.getUsername(this);
        pay_money = PreferenceUtils.getsavPay_money(this);

        // Runs asynchronously, so the button can be tapped before the time arrives, and that tap
        // only shows the network toast.
        new get_google_date().execute();

        get_user_coin_details();

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog.findViewById(R.id.progressBar_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        toast = findViewById(R.id.toast);
        bank_moble = findViewById(R.id.bank_moble);
        reci_nm_bankpay = findViewById(R.id.reci_nm_bankpay);
        bank_pay_money = findViewById(R.id.bank_pay_money);
        coun_bankpay = findViewById(R.id.coun_bankpay);
        // The field shows the parsed double, so a saved "50" displays as "50.0", and that
        // displayed text is what AmountHolder later sends as the amount.
        pay = Double.valueOf(pay_money);
        bank_pay_money.setText(String.valueOf(pay));
        ok_btn = findViewById(R.id.ok_btn);
        // Hidden until the whole transfer and balance refresh finish, when
        // get_user_coin_details_for_pref shows it.
        ok_btn.setVisibility(View.GONE);


        coun_bankpay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckEditTextIsEmptyOrNot();
                if (CheckEditText) {
                    // Ten digits whose first digit is 6 to 9; the find plus equals check requires
                    // the whole input to match, so "91987654321" finds "9198765432", fails the
                    // equality and is rejected.
                    final Pattern MOBILE_PATTERN = Pattern.compile("[6-9][0-9]{9}");
                    Matcher matcher = MOBILE_PATTERN.matcher(MobileHolder);
                    if (matcher.find() && matcher.group().equals(MobileHolder)) {
                        if (google_date == null) {
                            Toast.makeText(Paytm_Sharing_Money_Transaction.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
                        } else if (curr_coin < Math.round(pay * 100)) {
                            Toast.makeText(Paytm_Sharing_Money_Transaction.this, "Not Enough Coins For This Payment", Toast.LENGTH_SHORT).show();
                        } else {
                            sendTransferRequest(MobileHolder, RecinmHolder, AmountHolder);
                            // The dialog appears right after the asynchronous request starts; both
                            // the success and failure paths later dismiss it.
                            dialog.show();
                        }
                    } else {
                        bank_moble.setError("Please enter valid mobile number!");
                        bank_moble.setText("");
                    }


                } else {
                    Toast.makeText(Paytm_Sharing_Money_Transaction.this, "Please Fill All Form Fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void CheckEditTextIsEmptyOrNot() {
        MobileHolder = bank_moble.getText().toString();
        RecinmHolder = reci_nm_bankpay.getText().toString();
        AmountHolder = bank_pay_money.getText().toString();
        // AmountHolder comes from the read-only amount TextView set in onCreate, so in practice
        // only the two EditTexts can leave this false.
        if (TextUtils.isEmpty(MobileHolder) || TextUtils.isEmpty(RecinmHolder) || TextUtils.isEmpty(AmountHolder)) {
            CheckEditText = false;
        } else {
            CheckEditText = true;
        }
    }

    private void sendTransferRequest(final String mobileHolder, final String recinmHolder, final String amountHolder) {
        class SendTransferTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Hides the pay control so the request cannot be sent twice while it runs; only
                // the failure branch shows it again.
                coun_bankpay.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
                // Only this exact response text counts as success; any other body, including
                // server error text, is shown to the user as a toast.
                if (httpResponseMsg.equals("Request Sent Successfully")) {
                    // Coins are converted to money (100 coins per unit), the payout is deducted and the rest converted back.
                    cu_money = Double.valueOf(curr_coin);
                    // Worked example: curr_coin 1500 and pay 12.5 give 15.0 minus 12.5, that is
                    // 2.5, then 250 coins. The rounding absorbs floating error such as 249.99999.
                    cu_money = cu_money / 100;
                    cu_money = cu_money - pay;
                    cu_money = cu_money * 100;
                    curr_coin = (int) Math.round(cu_money);
                    // Only the locally computed balance is posted; the server is then read again
                    // to confirm what it stored.
                    Post_coin();
                } else {
                    dialog.dismiss();
                    coun_bankpay.setVisibility(View.VISIBLE);
                    Toast.makeText(Paytm_Sharing_Money_Transaction.this, httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                // Adding the http hashMap parameters for the post request.
                hashMap.put("user_transation_id", User_Id);
                hashMap.put("transation_name", "PayTm Sharing");
                hashMap.put("mobile_no", MobileHolder);
                hashMap.put("recipient_nm", RecinmHolder);
                hashMap.put("amount", AmountHolder);
                // The status value is sent literally as "pandding", and the date is google_date in
                // the dd/MM/yyyy HH:mm:ss India time form.
                hashMap.put("status", "pandding");
                hashMap.put("curr_date_money", google_date);
                // The response body returned here is what onPostExecute compares against the
                // success text.
                finalResult = httpParse.postRequest(hashMap, HttpURL_paytm_Sharing_Money);
                return finalResult;
            }
        }

        SendTransferTask sendTransferTask = new SendTransferTask();

        // The arguments passed in are not read; doInBackground takes its values from the holder
        // fields.
        sendTransferTask.execute(mobileHolder, recinmHolder, amountHolder);
    }

    /**
     * Posts the reduced curr_coin and the unchanged Toatal_Coin to the wallet update endpoint,
     * saves both to preferences, then refreshes from the server.
     */
    public void Post_coin() {
        String HttpURL = BASE_URL + "walletcoinupdate.php";
        class PostCoinTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
                // The update response is not inspected; the balance refresh that ends the flow
                // runs whatever the server replied.
                get_user_coin_details_for_pref();
            }

            @Override
            protected String doInBackground(String... params) {

                // Adding the http hashMap parameters for the post request.
                hashMap.clear();
                hashMap.put("user_id", User_Id);
                hashMap.put("totalcoin", String.valueOf(Toatal_Coin));
                hashMap.put("curr_coin", String.valueOf(curr_coin));
                // Preferences are written on the background thread before the POST, so they
                // reflect the local figures even if the POST fails.
                PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin), Paytm_Sharing_Money_Transaction.this);
                PreferenceUtils.savedescription(curr_coin, Paytm_Sharing_Money_Transaction.this);
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }
        PostCoinTask postCoinTask = new PostCoinTask();
        postCoinTask.execute();
    }

    public void get_user_coin_details() {

        String url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("User_holder");
                    // Each element overwrites the two fields, so the last element wins; an empty
                    // array leaves the previous values, which are 0 at startup.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        curr_coin = jsonObject.getInt("curr_coin");
                        Toatal_Coin = jsonObject.getInt("totalcoin");
                    }

                    // Mirrors the fetched balance into preferences so other screens read the same
                    // figures.
                    PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin), Paytm_Sharing_Money_Transaction.this);
                    PreferenceUtils.savedescription(curr_coin, Paytm_Sharing_Money_Transaction.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the balance stays 0, so every later payout is refused as
                // not enough coins.
                Toast.makeText(Paytm_Sharing_Money_Transaction.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);

    }

    /**
     * Same balance read as get_user_coin_details, but it also closes the transfer flow: it
     * dismisses the dialog and shows the confirmation or the error.
     */
    public void get_user_coin_details_for_pref() {
        String url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("User_holder");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        curr_coin = jsonObject.getInt("curr_coin");
                        Toatal_Coin = jsonObject.getInt("totalcoin");

                    }
                    // This dismissal ends the progress dialog on success; both error branches
                    // below dismiss it too, so it never stays open after the refresh.
                    dialog.dismiss();
                    PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin), Paytm_Sharing_Money_Transaction.this);
                    PreferenceUtils.savedescription(curr_coin, Paytm_Sharing_Money_Transaction.this);

                    toast.setText(money_transfer_message);
                    toast.setVisibility(View.VISIBLE);
                    ok_btn.setVisibility(View.VISIBLE);
                    ok_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The OK button leaves for Coin_Center and finishes this screen, so
                            // back does not return to a completed transfer.
                            Intent intent = new Intent(Paytm_Sharing_Money_Transaction.this, Coin_Center.class);
                            startActivity(intent);
                            finish();
                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(Paytm_Sharing_Money_Transaction.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(Paytm_Sharing_Money_Transaction.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);
    }

    /**
     * Maps a three-letter English month abbreviation to 1 through 12; any other text, including a
     * different case, falls through and returns 0.
     */
    private int getMonthInIntFormat(String month) {
        int monthNumber = 0;
        switch (month) {
            case "Jan":
                monthNumber = 1;
                break;
            case "Feb":
                monthNumber = 2;
                break;
            case "Mar":
                monthNumber = 3;
                break;
            case "Apr":
                monthNumber = 4;
                break;
            case "May":
                monthNumber = 5;
                break;
            case "Jun":
                monthNumber = 6;
                break;
            case "Jul":
                monthNumber = 7;
                break;
            case "Aug":
                monthNumber = 8;
                break;
            case "Sep":
                monthNumber = 9;
                break;
            case "Oct":
                monthNumber = 10;
                break;
            case "Nov":
                monthNumber = 11;
                break;
            case "Dec":
                monthNumber = 12;
                break;
        }
        return monthNumber;
    }

    // Reads the current time from the Date header of a web response and stores it in Asia/Kolkata time.
    class get_google_date extends AsyncTask<Void, Void, Void> {
        /**
         * Month number parsed from the Date header, such as 3 for "Mar".
         */
        private int Month;

        @Override

        protected Void doInBackground(Void... params) {

            try {
                HttpClient client = new DefaultHttpClient();
                // The time comes from the response headers of this URL, not from the device clock.
                HttpGet get = new HttpGet(getString(R.string.date_url));
                HttpResponse response = client.execute(get);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // A non-200 status is turned into an IOException, which the catch below absorbs,
                // leaving google_date null.
                if (statusCode != HttpStatus.SC_OK) {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

                String headerValue = response.getFirstHeader("Date").getValue();
                client.getConnectionManager().shutdown();

                // An HTTP Date header splits on spaces into weekday, day, month abbreviation,
                // year, time and zone, so index 1 is the day, 2 the month, 3 the year and 4 is
                // hh:mm:ss.
                String[] dateHeaderArr = headerValue.split(" ");

                for (String dateTime : dateHeaderArr) {
                    Month = getMonthInIntFormat(dateHeaderArr[2]);
                }
                String[] splitTime = dateHeaderArr[4].split(":");
                int hours = Integer.parseInt(splitTime[0]);
                // The month name becomes its number and parseInt drops any leading zero from the
                // hour; the "dd/MM/yyyy HH:mm:ss" pattern still parses these shorter fields.
                String utcDateTime = dateHeaderArr[1] + "/" + Month + "/" + dateHeaderArr[3] + " " + hours + ":" + splitTime[1] + ":" + splitTime[2];

                SimpleDateFormat date_format_gmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                date_format_gmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = date_format_gmt.parse(utcDateTime);
                SimpleDateFormat date_format_ist = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // The same instant is formatted in Asia/Kolkata, which is UTC plus 5:30, so
                // 20:00:00 UTC becomes 01:30:00 on the next day.
                date_format_ist.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                google_date = date_format_ist.format(date);

            } catch (ClientProtocolException e) {

            } catch (IOException e) {


            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Nothing is returned; the result is delivered only through google_date.
            return null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to Coin_Center and finishes this screen rather than popping to the previous
        // one; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent(Paytm_Sharing_Money_Transaction.this,Coin_Center.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
