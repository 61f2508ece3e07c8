/*
 * Lets the user request a payout of a saved money amount to a ten-digit mobile number, paid for
 * with wallet coins at 100 coins per unit of money. On start it reads the current time from a web
 * server's Date header, converts it to Asia/Kolkata time, and only then loads the coin balance
 * from the backend. A tap on the pay button checks the form, the date and the balance, then posts
 * the transfer request. On the server's success text it deducts the coins, posts the new balance,
 * refetches it, and shows a confirmation with an OK button. The shared hashMap, httpParse and coin
 * fields carry state between these asynchronous steps.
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

import org.apache.http.Header;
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

public class GooglePay_Sharing extends AppCompatActivity {
    private String BASE_URL;
    private EditText google_moble;
    private EditText reci_nm_googlepay;
    private TextView g_pay_money;
    private ImageView coun_googlepay;
    /**
     * Set by CheckEditTextIsEmptyOrNot; true only when the mobile, recipient name and amount texts
     * are all non-empty.
     */
    Boolean CheckEditText;
    /**
     * Coin balance, loaded from the server after the date fetch and 0 until then; a payout of pay
     * costs round(pay * 100) coins.
     */
    private int curr_coin;
    private Double cu_money;
    /**
     * The Holder fields are snapshots of the form texts, taken again on each pay tap.
     */
    private String User_Id,User_Name,MobileHolder,RecinmHolder,AmountHolder;
    private String HttpURL_googlepay_Sharing_Money;
    private TextView toast;
    /**
     * Server time as dd/MM/yyyy HH:mm:ss in Asia/Kolkata; stays null if the date fetch fails, and
     * a null value blocks any payment.
     */
    private String google_date;
    private String money_transfer_message;
    private ProgressDialog progressDialog;
    HttpParse httpParse = new HttpParse();
    /**
     * Shared request body: the transfer task fills it, and the wallet update clears it before
     * reusing it.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    private String finalResult;
    private String pay_money;
    private Double pay;
    /**
     * Coin total from the server, sent back unchanged in the wallet update.
     */
    private int Toatal_Coin;
    private ImageView ok_btn;
    private GifImageView progress_gif;
    private Dialog dialog;
    private String MoneyTranslate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_pay__sharing);
        getSupportActionBar().hide();
        BASE_URL = getString(R.string.base_url);
        money_transfer_message = getString(R.string.money_transfer_message);
        HttpURL_googlepay_Sharing_Money = BASE_URL+"google_pay_sharing_money.php";
        User_Id = PreferenceUtils.getUserid(GooglePay_Sharing.this);
        User_Name = PreferenceUtils.getUsername(GooglePay_Sharing.this);
        pay_money = PreferenceUtils.getsavPay_money(GooglePay_Sharing.this);
        // Started before the views are bound; this task in turn starts the balance load, so both
        // results arrive some time after onCreate returns.
        new get_google_date().execute();
        g_pay_money = findViewById(R.id.g_pay_money);
        // The saved payout amount must be a decimal string, because Double.valueOf throws on null
        // or non-numeric text.
        pay = Double.valueOf(pay_money);
        // The label shows the parsed double, so a saved "10" is shown as "10.0", and this label
        // text is what gets sent as the amount.
        g_pay_money.setText(String.valueOf(pay));

        toast = findViewById(R.id.toast);
        google_moble = findViewById(R.id.google_moble);
        reci_nm_googlepay =findViewById(R.id.reci_nm_googlepay);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog.findViewById(R.id.progressBar_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coun_googlepay = findViewById(R.id.coun_googlepay);
        ok_btn = findViewById(R.id.ok_btn);
        // OK stays hidden until the confirmation is shown after a completed payout.
        ok_btn.setVisibility(View.GONE);
        coun_googlepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckEditTextIsEmptyOrNot();
                if (CheckEditText) {
                    String MobilePattern = "[6-9][0-9]{9}";
                    Pattern pattern = Pattern.compile(MobilePattern);
                    Matcher matcher = pattern.matcher(MobileHolder);
                    // find() plus the equality check accepts only a whole-string match: exactly
                    // ten digits, the first of them 6 to 9. For example, 98765432101 finds its
                    // first ten digits, but that group differs from the input, so it is rejected.
                    if (matcher.find()&&matcher.group().equals(MobileHolder)){
                        // A null date means the time fetch failed, and the balance load never
                        // started, so the tap is refused.
                        if (google_date == null) {
                            Toast.makeText(GooglePay_Sharing.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
                        } else if (curr_coin < Math.round(pay * 100)) {
                            Toast.makeText(GooglePay_Sharing.this, "Not Enough Coins For This Payment", Toast.LENGTH_SHORT).show();
                        } else {
                            sendTransferRequest(MobileHolder, RecinmHolder, AmountHolder);
                            // The progress dialog stays up until the transfer fails or the
                            // refreshed balance arrives.
                            dialog.show();
                        }
                    }else {
                        google_moble.setError("Please enter valid mobile number!");
                        google_moble.setText("");
                    }
                }
                else {
                    Toast.makeText(GooglePay_Sharing.this, "Please Fill All Form Fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Copies the current form texts into the holder fields before it sets CheckEditText, so the
     * click handler reads fresh values.
     */
    private void CheckEditTextIsEmptyOrNot() {
        MobileHolder = google_moble.getText().toString();
        RecinmHolder = reci_nm_googlepay.getText().toString();
        AmountHolder = g_pay_money.getText().toString();

        if (TextUtils.isEmpty(MobileHolder) || TextUtils.isEmpty(RecinmHolder)||TextUtils.isEmpty(AmountHolder) ) {
            CheckEditText = false;
        } else {
            CheckEditText = true ;
        }
    }

    /**
     * Posts the transfer request on a background thread; on success it hands off to Post_coin,
     * which then chains to get_user_coin_details_for_pref.
     */
    private void sendTransferRequest(final String MobileHolder, final String RecinmHolder,final String AmountHolder){

        class SendTransferTask extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Hiding the pay button blocks repeat taps while the request runs; only the
                // failure path shows it again.
                coun_googlepay.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                // Only this exact response text counts as success; any other text, such as a
                // server message, is shown as a toast.
                if (httpResponseMsg.equals("Request Sent Successfully")) {
                    // Deduction traced: with a balance of 1500 and pay 10.0, the steps give 15.0 -
                    // 10.0 = 5.0, times 100, so curr_coin becomes 500. Math.round absorbs
                    // floating-point error, since for example 0.29 * 100 comes out just under 29.
                    cu_money = (double) curr_coin;
                    cu_money/=100;
                    cu_money-=pay;
                    cu_money*=100;
                    curr_coin = (int) Math.round(cu_money);
                    // Post_coin reads curr_coin, so the deduction has to happen first.
                    Post_coin();
                } else {
                    dialog.dismiss();
                    coun_googlepay.setVisibility(View.VISIBLE);
                    Toast.makeText(GooglePay_Sharing.this, httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_transation_id",User_Id);
                hashMap.put("transation_name","Google pay Sharing");
                hashMap.put("mobile_no",MobileHolder);
                hashMap.put("recipient_nm",RecinmHolder);
                hashMap.put("amount",AmountHolder);
                hashMap.put("status","pandding");
                // The request is dated with the Kolkata-formatted server time, not the device
                // clock.
                hashMap.put("curr_date_money",google_date);
                finalResult = httpParse.postRequest(hashMap, HttpURL_googlepay_Sharing_Money);
                return finalResult;
            }
        }

        SendTransferTask sendTransferTask = new SendTransferTask();
        sendTransferTask.execute(MobileHolder,RecinmHolder,AmountHolder);
    }

    /**
     * Sends the lowered balance and the unchanged total to the wallet update script; whatever the
     * script answers, the balance is then refetched from the server.
     */
    public void Post_coin() {

        String HttpURL = BASE_URL+"walletcoinupdate.php";

        class PostCoinTask extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                get_user_coin_details_for_pref();
            }

            @Override
            protected String doInBackground(String... params) {

                // Clearing drops the transfer fields still in the shared map, so they are not
                // posted with the wallet update.
                hashMap.clear();
                hashMap.put("user_id", User_Id);
                hashMap.put("totalcoin", String.valueOf(Toatal_Coin));
                hashMap.put("curr_coin", String.valueOf(curr_coin));
                // Preferences are written before the post, so they hold the new balance even if
                // the post does not succeed.
                PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin), GooglePay_Sharing.this);
                PreferenceUtils.savedescription(curr_coin, GooglePay_Sharing.this);
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }
        }

        PostCoinTask postCoinTask = new PostCoinTask();
        postCoinTask.execute();
    }

    /**
     * Loads the balance into curr_coin and Toatal_Coin and saves both to preferences; the date
     * task calls it once the date is known.
     */
    public void get_user_coin_details(){
        final String Details_url =  BASE_URL+"jsoncurrentcoin.php?user_id="+User_Id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                    // With several entries the last one wins; an empty array leaves the fields
                    // unchanged, but they are still saved.
                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject json1 = jsonArray.getJSONObject(i);
                        curr_coin = json1.getInt("curr_coin");
                        Toatal_Coin = json1.getInt("totalcoin");
                    }
                        PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin), GooglePay_Sharing.this);
                        PreferenceUtils.savedescription(curr_coin,GooglePay_Sharing.this);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast, and curr_coin keeps its old value, which is 0 if
                // nothing has loaded.
                Toast.makeText(GooglePay_Sharing.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(GooglePay_Sharing.this).addToRequestQue(stringRequest);
    }

    /**
     * Same fetch as get_user_coin_details, run as the last step of a payout: it replaces the
     * locally computed balance with the server's and switches the screen to the confirmation.
     */
    public void get_user_coin_details_for_pref(){
        final String Details_url =  BASE_URL+"jsoncurrentcoin.php?user_id="+User_Id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                    for(int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject json1 = jsonArray.getJSONObject(i);
                        curr_coin = json1.getInt("curr_coin");
                        Toatal_Coin = json1.getInt("totalcoin");
                    }
                    dialog.dismiss();
                    PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin), GooglePay_Sharing.this);
                    PreferenceUtils.savedescription(curr_coin,GooglePay_Sharing.this);
                    toast.setText(money_transfer_message);
                    toast.setVisibility(View.VISIBLE);
                    ok_btn.setVisibility(View.VISIBLE);
                    // OK opens Coin_Center and finishes this screen, as the back key does.
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(GooglePay_Sharing.this,Coin_Center.class);
                            startActivity(intent);
                            finish();
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both failure paths dismiss the dialog so it does not stay up; the pay button
                    // stays hidden, so no second payout can start from this screen.
                    dialog.dismiss();
                    Toast.makeText(GooglePay_Sharing.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(GooglePay_Sharing.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(GooglePay_Sharing.this).addToRequestQue(stringRequest);
    }


    /**
     * Background task that reads the HTTP Date header from date_url, stores the converted time in
     * google_date, and then starts the balance load.
     */
    class get_google_date extends AsyncTask<Void, Void, Void>
    {
        private int Month;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(new HttpGet(getString(R.string.date_url)));
                StatusLine statusLine = response.getStatusLine();

                // Only a 200 response is used; any other status throws an IOException, which the
                // empty catch below swallows, so google_date stays null.
                if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                    // Get Date String from Header
                    Header dateHeader = response.getFirstHeader("Date");
                    String serverTime = dateHeader.getValue();
                    httpclient.getConnectionManager().shutdown();

                    // Split on spaces, the header gives weekday, day, three-letter month, year,
                    // time and zone, so indexes 1 to 4 hold the day, month, year and HH:mm:ss.
                    String[] dateParts = serverTime.split(" ");

                    for (String s : dateParts) {
                        // The month name in the third field is converted to a number from 1 to 12.
                        Month = getMonthInIntFormat(dateParts[2]);
                    }
                    String[] timeParts = dateParts[4].split(":");
                    int hour = Integer.parseInt(timeParts[0]);

                    String utcDateTime =dateParts[1]+"/"+Month+"/"+dateParts[3]+" "+hour+":"+timeParts[1]+":"+timeParts[2];
                    SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                    // The header time is in GMT, so it is parsed as UTC and then formatted in
                    // Asia/Kolkata, which shows the same instant 5:30 later.
                    utcFormat.setTimeZone(TimeZone.getTimeZone ("UTC"));
                    Date date = utcFormat.parse(utcDateTime);
                    SimpleDateFormat kolkataFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    kolkataFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                    google_date = kolkataFormat.format(date);

                    // The balance loads only after a date is known, so both depend on the same
                    // successful fetch.
                    get_user_coin_details();

                } else{
                    // Close the connection on an invalid status code
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            } catch (ParseException e) {
                // A parse failure is only logged; like the network failures above, it leaves
                // google_date null.
                e.printStackTrace();
            }

            return null;
        }


    }

    // Returns month in int format
    private int getMonthInIntFormat(String m) {

        // Defaults to 0, which is the result for any string other than the exact three-letter
        // names below, since the switch is case-sensitive.
        int month = 0;
        switch (m) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens Coin_Center and finishes this screen instead of returning to the screen that
        // started it; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            Intent intent=new Intent(GooglePay_Sharing.this,Coin_Center.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
