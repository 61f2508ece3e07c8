/*
 * Lets a user cash out a coin balance to a UPI id. The screen shows a payout amount read from
 * preferences, checks that two UPI id fields match and that a recipient name is filled in, then
 * posts a transfer request to the server. At startup it fetches the user's current coins and, in
 * the background, a reference date converted to Asia/Kolkata time; the send button needs both
 * before it will submit. A successful request then runs three steps in order: deduct the payout
 * locally, post the new coin counts, and re-read them from the server before showing the result
 * and an OK button. Both posting tasks reuse the shared hashMap and finalResult fields, and coins
 * are counted at 100 per currency unit.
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

public class Upi_Sharing_money extends AppCompatActivity {

    private String HttpURL_upi_Sharing_Money;
    private ProgressDialog progressDialog;
    /**
     * Request parameters shared by SendTransferTask and PostCoinTask. The second clears the map
     * before refilling it, and the success path starts PostCoinTask only from the first task's
     * onPostExecute.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    private String finalResult ;
    private String UpiIdHolder, RE_UpiIdHolder,RecinmHolder,AmountHolder,User_Id;
    /**
     * Set by CheckEditTextIsEmptyOrNot and null until the first click runs it.
     */
    Boolean CheckEditText ;
    private ImageView coun_upi,ok_btn;
    private TextView toast,upi_money;
    private EditText upi_id_share,re_upi_id,reci_nm_upi;
    private String BASE_URL,google_date,pay_money,money_transfer_message,User_Name;
    /**
     * pay is the payout in currency units; cu_money is a scratch value for the deduction.
     */
    private Double cu_money,pay;
    /**
     * Coin counts as the server reports them; curr_coin is compared with pay times 100. Both stay
     * 0 until the coin-details response arrives.
     */
    private int curr_coin,Toatal_Coin;
    private Dialog dialog1;
    private GifImageView progress_gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi__sharing_money);

        getSupportActionBar().hide();

        BASE_URL = getString(R.string.base_url);
        money_transfer_message = getString(R.string.money_transfer_message);

        // Endpoint that receives the transfer request.
        HttpURL_upi_Sharing_Money = BASE_URL + "upi_sharing_money.php";

        User_Id = PreferenceUtils.getUserid(this);

        User_Name = PreferenceUtils.getUsername(this);

        pay_money = PreferenceUtils.getsavPay_money(this);

        // Runs off the main thread. google_date stays null until it completes, and stays null if
        // it fails, which blocks every send with the network toast.
        new get_google_date().execute();

        // Asynchronous; the click handler relies on the curr_coin value filled in here.
        get_user_coin_details();

        // dialog box ***************

        dialog1 = new Dialog(this);
        // Progress dialog shown while the transfer chain runs; each failure branch and the final
        // step of the chain dismiss it.
        dialog1.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog1.findViewById(R.id.progressBar_dialog);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // dialog box ***************

        upi_money = findViewById(R.id.upi_money);

        // pay_money must parse as a double, otherwise Double.valueOf throws and the activity fails
        // to start. The displayed text later becomes the amount sent.
        pay = Double.valueOf(pay_money);

        upi_money.setText(String.valueOf(pay));

        toast = findViewById(R.id.toast);

        upi_id_share = findViewById(R.id.upi_id_share);

        re_upi_id = findViewById(R.id.re_upi_id);

        reci_nm_upi = findViewById(R.id.reci_nm_upi);

        coun_upi = findViewById(R.id.coun_upi);

        ok_btn = findViewById(R.id.ok_btn);

        // Hidden until a transfer completes; get_user_coin_details_for_pref reveals it.
        ok_btn.setVisibility(View.GONE);

        coun_upi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Refreshes the holder fields from the form before any check reads them.
                CheckEditTextIsEmptyOrNot();

                if(CheckEditText){

                    if(UpiIdHolder.equals(RE_UpiIdHolder)){

                        // Checks run in order: reference date present, then balance. The balance
                        // test compares whole coins with the payout scaled by 100, so a payout of
                        // 2.5 needs at least 250 coins; while curr_coin is still 0, any positive
                        // payout is refused.
                        if (google_date == null) {

                            Toast.makeText(Upi_Sharing_money.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();

                        } else if (curr_coin < Math.round(pay * 100)) {

                            Toast.makeText(Upi_Sharing_money.this, "Not Enough Coins For This Payment", Toast.LENGTH_SHORT).show();

                        } else {

                            // The task's onPreExecute hides this button, so it cannot be pressed
                            // again while the transfer runs.
                            sendTransferRequest(UpiIdHolder, RE_UpiIdHolder ,RecinmHolder ,AmountHolder);

                            dialog1.show();
                        }

                    }else {

                        Toast.makeText(Upi_Sharing_money.this, "UPI Id Number is Not Match", Toast.LENGTH_SHORT).show();
                        // Only the confirmation field is cleared, so the user retypes just that
                        // one.
                        re_upi_id.setText("");
                    }

                }else {

                    Toast.makeText(Upi_Sharing_money.this,"Please Fill All Form Fields.",Toast.LENGTH_LONG).show();

                }

            }

        });

    }

    // checking form fields are empty or not
    private void CheckEditTextIsEmptyOrNot(){

        UpiIdHolder = upi_id_share.getText().toString();
        RE_UpiIdHolder = re_upi_id.getText().toString();
        RecinmHolder = reci_nm_upi.getText().toString();
        // The amount comes from the displayed payout text, not from an input field.
        AmountHolder = upi_money.getText().toString();


        // Any one blank field makes the whole form invalid; whitespace-only text counts as filled.
        if( TextUtils.isEmpty(UpiIdHolder) || TextUtils.isEmpty(RE_UpiIdHolder) ||  TextUtils.isEmpty(RecinmHolder) ||  TextUtils.isEmpty(AmountHolder))
        {

            CheckEditText = false;

        }
        else {

            CheckEditText = true ;
        }

    }

    // Passing User upi transation data.
    private void sendTransferRequest(final String UpiIdHolder, final String RE_UpiIdHolder, final String recipient_nm, final String amount){

        // Posts the transfer on a worker thread. The varargs passed to execute are not read;
        // doInBackground uses the captured final parameters instead.
        class SendTransferTask extends AsyncTask<String, Void, String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                coun_upi.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                // Only this exact reply counts as success. Any other server text is shown to the
                // user as-is and the send button comes back.
                if (httpResponseMsg.equals("Request Sent Successfully")) {

                    // Deducts the payout in currency units, then converts back to coins, rounding
                    // to absorb floating-point error. For example, 1000 coins with pay 2.5 gives
                    // 10.0 minus 2.5 = 7.5, times 100 = 750.
                    cu_money = (double) curr_coin ;
                    cu_money = cu_money/100;
                    cu_money = cu_money - pay;
                    cu_money = cu_money * 100 ;
                    curr_coin = (int) Math.round(cu_money);

                    // Toatal_Coin is sent unchanged; only curr_coin reflects the deduction.
                    Post_coin();
                } else {

                    dialog1.dismiss();
                    coun_upi.setVisibility(View.VISIBLE);
                    Toast.makeText(Upi_Sharing_money.this, httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_transation_id",User_Id);
                hashMap.put("transation_name","Upi Sharing");
                hashMap.put("upi_no",UpiIdHolder);
                hashMap.put("re_upi_no",RE_UpiIdHolder);
                hashMap.put("recipient_nm",recipient_nm);
                hashMap.put("amount",amount);
                // Status value sent with the request, stored exactly as written.
                hashMap.put("status","pandding");
                // The Kolkata-time string from get_google_date, which the click handler checked
                // was non-null before starting this task.
                hashMap.put("curr_date_money",google_date);


                // Blocking call on the worker thread; its reply string drives onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL_upi_Sharing_Money);

                return finalResult;
            }
        }

        SendTransferTask sendTransferTask = new SendTransferTask();

        sendTransferTask.execute(UpiIdHolder, RE_UpiIdHolder ,recipient_nm ,amount);
    }

    // post current coin
    public void Post_coin() {

        String HttpURL =  BASE_URL + "walletcoinupdate.php";

        class PostCoinTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                // The update reply is ignored. The next step re-reads coins from the server, so
                // the preferences and the result reflect what the server stored.
                get_user_coin_details_for_pref();
            }

            @Override
            protected String doInBackground(String... params) {

                // Removes the transfer parameters left by SendTransferTask so they are not posted
                // again.
                hashMap.clear();
                hashMap.put("user_id",User_Id);
                hashMap.put("totalcoin",String.valueOf(Toatal_Coin));
                hashMap.put("curr_coin", String.valueOf(curr_coin));

                // Preferences are written with the locally computed values before the server
                // replies; the refresh in onPostExecute overwrites them.
                PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),Upi_Sharing_money.this);
                PreferenceUtils.savedescription(curr_coin,Upi_Sharing_money.this);

                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        PostCoinTask postCoinTask = new PostCoinTask();

        postCoinTask.execute();

    }

    // get user coin details from server
    public void get_user_coin_details() {

        String url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray array = jsonObject.getJSONArray("User_holder");

                    // If several entries come back, the last one wins. An empty array leaves the
                    // previous values, which are still saved below.
                    for (int i = 0; i < array.length(); i++) {


                        JSONObject o = array.getJSONObject(i);

                        curr_coin = o.getInt("curr_coin");

                        Toatal_Coin = o.getInt("totalcoin");
                    }

                    PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),Upi_Sharing_money.this);
                    PreferenceUtils.savedescription(curr_coin,Upi_Sharing_money.this);



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failure only shows a toast. curr_coin then stays 0, so later sends are refused
                // as not enough coins.
                Toast.makeText(Upi_Sharing_money.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);

    }


    // refresh user coin details from server and show the transfer result
    public void get_user_coin_details_for_pref() {

        String url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray array = jsonObject.getJSONArray("User_holder");

                    for (int i = 0; i < array.length(); i++) {


                        JSONObject o = array.getJSONObject(i);

                        curr_coin = o.getInt("curr_coin");

                        Toatal_Coin = o.getInt("totalcoin");
                    }

                    PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),Upi_Sharing_money.this);
                    PreferenceUtils.savedescription(curr_coin,Upi_Sharing_money.this);

                    // Success is shown only after the refreshed balance is stored, which ends the
                    // transfer chain.
                    toast.setText(money_transfer_message);

                    ok_btn.setVisibility(View.VISIBLE);

                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Goes to the coin center and finishes this screen so that back does
                            // not return here.
                            Intent intent = new Intent(Upi_Sharing_money.this,Coin_Center.class);
                            startActivity(intent);
                            finish();

                        }
                    });

                    // dismiss progress dialog
                    toast.setVisibility(View.VISIBLE);
                    dialog1.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure at this last step still closes the dialog, but the send
                    // button stays hidden because the transfer request itself already succeeded.
                    dialog1.dismiss();
                    Toast.makeText(Upi_Sharing_money.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog1.dismiss();
                Toast.makeText(Upi_Sharing_money.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);

    }

    // getting google date in background.
    class get_google_date extends AsyncTask<Void, Void, Void> {

        private int Month;

        get_google_date() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Protocol and I/O errors are swallowed silently, and only parse errors are printed;
            // any failure leaves google_date null.
            try {
                HttpClient httpClient;
                HttpGet httpGet;
                HttpResponse httpResponse;
                String[] parts;
                Date date;
                SimpleDateFormat utcFormat;
                String datetime;
                String[] timeParts;
                String month;

                // trying to connect server
                httpClient = new DefaultHttpClient();
                // Only the response's Date header is used. A non-200 status closes the body and
                // throws, leaving google_date null.
                httpGet = new HttpGet(getString(R.string.date_url));
                httpResponse  = httpClient.execute(httpGet);
                StatusLine statusLine = httpResponse.getStatusLine();

                if(statusLine.getStatusCode() != HttpStatus.SC_OK){
                    httpResponse.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

                // current google date
                String serverTime = httpResponse.getFirstHeader("Date").getValue();
                httpClient.getConnectionManager().shutdown();
                // The HTTP Date header splits on spaces into weekday with comma, day, month
                // abbreviation, year, hh:mm:ss and zone, so parts[2] is the month name and
                // parts[4] is the time.
                parts = serverTime.split(" ");
                // The loop body does not read s; each pass recomputes the month from parts[2].
                for (String s : parts) {

                    month = parts[2];
                    Month = getMonthInIntFormat(month);
                }
                timeParts = parts[4].split(":");
                String hours_str = timeParts[0];
                // Parsing to int drops a leading zero, e.g. "08" becomes 8, which the HH pattern
                // still accepts.
                int hours_int = Integer.parseInt(hours_str);
                // Builds day/month/year hh:mm:ss with the month as a number, e.g. "Mar" becomes 3,
                // to match the dd/MM/yyyy pattern below.
                datetime = parts[1]  + "/" + Month   + "/" + parts[3]+ " "+ hours_int+":"+ timeParts[1]+":" + timeParts[2] ;
                utcFormat =
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // The header time is GMT, so it is parsed as UTC and reformatted in Asia/Kolkata,
                // which is UTC plus 5:30. For example, 20:00:00 UTC becomes 01:30:00 on the next
                // day.
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                date = utcFormat.parse(datetime);

                SimpleDateFormat kolkataFormat =
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                kolkataFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

                google_date = kolkataFormat.format(date);

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // converting month name to int value
    private int getMonthInIntFormat(String m)
    {
        // Any string other than the twelve English month abbreviations returns 0.
        int month = 0;
        switch(m)
        {
            case "Jan": month = 1;
                break;
            case "Feb": month = 2;
                break;
            case "Mar":month = 3;
                break;
            case "Apr":month = 4;
                break;
            case "May":month = 5;
                break;
            case "Jun":month = 6;
                break;
            case "Jul":month = 7;
                break;
            case "Aug":month = 8;
                break;
            case "Sep":month = 9;
                break;
            case "Oct": month = 10;
                break;
            case "Nov":month = 11;
                break;
            case "Dec":month = 12;
                break;
        }
        return month;
    }

    // back to coin center.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the coin center and finishes this screen. Returning true consumes the
        // key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(Upi_Sharing_money.this,Coin_Center.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
