/*
 * Lets the user request a bank transfer of a stored amount that is paid for with in-app coins, at
 * 100 coins per unit of money. On start it fetches the coin balance and a network time in
 * Asia/Kolkata at the same time. A tap on the submit image checks the form, that time and the
 * balance, then posts the request. On the server's exact success reply, it lowers the balance
 * locally, posts it to the wallet endpoint, reads it back from the server, and shows the success
 * message with an OK button that leads to Coin_Center. These async steps share curr_coin,
 * Toatal_Coin, google_date and one parameter map.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quiz.trivia.Utils.PreferenceUtils;
import com.quiz.trivia.wallet.Coin_Center;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Bank_Sharing_Transaction extends AppCompatActivity {

    /**
     * Bank account, repeated account, IFSC and recipient name inputs; they are read only when the
     * submit image is tapped.
     */
    private EditText acc_no_paytm,re_acc_no_paytm,ifsc_paytm,reci_nm_paytm;

    private ImageView coun_paytm,ok_btn;

    private TextView toast,amount_paytm;

    /**
     * google_date stays null until get_google_date succeeds, and the submit handler refuses to
     * send while it is null.
     */
    private String HttpURL_Bank_Sharing_Money,User_Id,google_date,BASE_URL,User_Name;

    /**
     * Set by CheckEditTextIsEmptyOrNot on every tap, before the handler reads it.
     */
    Boolean CheckEditText;

    /**
     * Snapshots of the form taken at tap time; AmountHolder is the amount label's text, not user
     * input.
     */
    private String AccountHolder,RE_AccuntHolder,IfscHolder,AmountHolder,RecinmHolder;

    private ProgressDialog progressDialog;

    private String finalResult ,pay_money,money_transfer_message;
    private Dialog dialog1;
    private GifImageView progress_gif;
    /**
     * Filled from the jsoncurrentcoin.php response and 0 until it arrives. curr_coin counts
     * hundredths of the money unit, so 1050 coins cover 10.5.
     */
    private int Toatal_Coin,curr_coin;
    /**
     * pay is the transfer amount in money units; cu_money is scratch space for the balance after
     * the deduction.
     */
    private Double pay,cu_money;
    HttpParse httpParse = new HttpParse();

    /**
     * One map serves both post tasks, so the wallet update also carries the transfer fields still
     * left in it.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm__sharing_money);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Every endpoint below is BASE_URL plus a script name, so this must be read before any
        // request is built.
        BASE_URL = getString(R.string.base_url);
        money_transfer_message = getString(R.string.money_transfer_message);

        HttpURL_Bank_Sharing_Money = BASE_URL + "all_sharing_transalate.php";

        User_Id = PreferenceUtils.getUserid(Bank_Sharing_Transaction.this);
        User_Name = PreferenceUtils.getUsername(Bank_Sharing_Transaction.this);
        pay_money = PreferenceUtils.getsavPay_money(Bank_Sharing_Transaction.this);

        dialog1 = new Dialog(Bank_Sharing_Transaction.this);
        dialog1.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog1.findViewById(R.id.progressBar_dialog);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both requests run at the same time as the layout setup. Until they answer, google_date
        // is null and curr_coin is 0, so a tap that comes too early is rejected.
        new get_google_date().execute();
        get_user_coin_details();

        toast = findViewById(R.id.toast);
        amount_paytm = findViewById(R.id.amount_paytm);
        pay = Double.valueOf(pay_money);
        // The label shows the double's text, e.g. "10" becomes "10.0", and this exact text is
        // later sent as the amount.
        amount_paytm.setText(String.valueOf(pay));

        acc_no_paytm = findViewById(R.id.acc_no_paytm);
        re_acc_no_paytm = findViewById(R.id.re_acc_no_paytm);
        ifsc_paytm = findViewById(R.id.ifsc_paytm);
        reci_nm_paytm = findViewById(R.id.reci_nm_paytm);

        coun_paytm = findViewById(R.id.coun_paytm);
        ok_btn = findViewById(R.id.ok_btn);
        // Hidden until the whole transfer and coin update finish in
        // get_user_coin_details_for_pref.
        ok_btn.setVisibility(View.GONE);

        coun_paytm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckEditTextIsEmptyOrNot();

                if(CheckEditText) {

                    // The checks run in order and stop at the first failure: matching account
                    // numbers, an IFSC of exactly 11 characters, a network time, then the balance.
                    if (!AccountHolder.equals(RE_AccuntHolder)) {
                        Toast.makeText(Bank_Sharing_Transaction.this,"Re-Account Num is Not Match",Toast.LENGTH_SHORT).show();
                        re_acc_no_paytm.setText("");
                    } else if (!(IfscHolder.length() == 11)) {
                        ifsc_paytm.setError("Only 11 Length in IFSC Code");
                        ifsc_paytm.setText("");
                    } else if (google_date == null) {
                        Toast.makeText(Bank_Sharing_Transaction.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
                    } else if (curr_coin < Math.round(pay * 100)) {
                        Toast.makeText(Bank_Sharing_Transaction.this, "Not Enough Coins For This Payment", Toast.LENGTH_SHORT).show();
                    } else {
                        sendTransferRequest(AccountHolder, RE_AccuntHolder, IfscHolder, RecinmHolder, AmountHolder);

                        // The dialog stays open until the transfer fails or
                        // get_user_coin_details_for_pref finishes, in any of its outcomes.
                        dialog1.show();
                    }
                }else {
                    Toast.makeText(Bank_Sharing_Transaction.this, "Please Fill All Form Fields.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void CheckEditTextIsEmptyOrNot(){

        AccountHolder = acc_no_paytm.getText().toString();
        RE_AccuntHolder = re_acc_no_paytm.getText().toString();
        IfscHolder = ifsc_paytm.getText().toString();
        RecinmHolder = reci_nm_paytm.getText().toString();
        AmountHolder = amount_paytm.getText().toString();

        // Fails if any one field is empty. The amount label always holds the formatted pay value,
        // so in practice only the four inputs can fail this check.
        if(TextUtils.isEmpty(AccountHolder) || TextUtils.isEmpty(RE_AccuntHolder) || TextUtils.isEmpty(IfscHolder) || TextUtils.isEmpty(RecinmHolder) || TextUtils.isEmpty(AmountHolder) ) {

            CheckEditText = false;

        }
        else {

            CheckEditText = true ;
        }
    }

    private void sendTransferRequest(final String AccountHolder, final String RE_AccuntHolder, final String IfscHolder, final String RecinmHolder, final String AmountHolder){

        class SendTransferTask extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The submit image is hidden while the request is in flight so it cannot be sent
                // twice. It comes back only on failure.
                coun_paytm.setVisibility(View.GONE);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                // Only this exact reply text counts as success; any other reply, including a
                // server error message, is shown to the user as a toast.
                if (httpResponseMsg.equals("Request Sent Successfully")) {
                    // Works in money units and converts back, e.g. 2000 coins is 20.0, minus 10.5
                    // is 9.5, which rounds to 950 coins.
                    cu_money = (double) curr_coin;
                    cu_money = cu_money/100;
                    cu_money = cu_money - pay;
                    cu_money = cu_money *100;
                    curr_coin = (int) Math.round(cu_money);
                    // Only the current balance is lowered; Toatal_Coin is sent unchanged.
                    Post_coin();
                } else {
                    dialog1.dismiss();
                    coun_paytm.setVisibility(View.VISIBLE);
                    Toast.makeText(Bank_Sharing_Transaction.this, httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_transation_id",User_Id);
                hashMap.put("transation_name","Bank Sharing");
                hashMap.put("account_no",AccountHolder);
                hashMap.put("re_account_no",RE_AccuntHolder);
                hashMap.put("ifsc",IfscHolder);
                hashMap.put("mobile_no","null");
                hashMap.put("upi_no","null");
                hashMap.put("re_upi_no","null");
                hashMap.put("recipient_nm",RecinmHolder);
                hashMap.put("amount",AmountHolder);
                // The status and the string "null" placeholders are fixed values expected by the
                // server script.
                hashMap.put("status","pandding");
                // The network time from get_google_date, in dd/MM/yyyy HH:mm:ss Kolkata time. The
                // submit handler makes sure it is not null.
                hashMap.put("curr_date_money",google_date);

                finalResult = httpParse.postRequest(hashMap, HttpURL_Bank_Sharing_Money);

                return finalResult;
            }
        }

        SendTransferTask sendTransferTask = new SendTransferTask();

        sendTransferTask.execute(AccountHolder,RE_AccuntHolder,IfscHolder, RecinmHolder,AmountHolder);
    }

    /**
     * Saves the lowered balance to preferences and to the server. Whatever the server replies, it
     * then re-reads the balance to finish the flow.
     */
    public void Post_coin(){
        String HttpURL = BASE_URL + "walletcoinupdate.php";

        class PostCoinTask extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                // The response text is ignored; the refresh is what shows the outcome to the user.
                get_user_coin_details_for_pref();
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_id",User_Id);
                hashMap.put("totalcoin",String.valueOf(Toatal_Coin));
                hashMap.put("curr_coin",String.valueOf(curr_coin));
                // Preferences are written on the background thread before the post, so they hold
                // the new balance even if the post fails.
                PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),Bank_Sharing_Transaction.this);
                PreferenceUtils.savedescription(curr_coin,Bank_Sharing_Transaction.this);

                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        PostCoinTask postCoinTask = new PostCoinTask();

        postCoinTask.execute();
    }

    /**
     * Loads the balance at start. If the array holds several entries, the last one wins. If it is
     * empty, the current values (0 at first) are saved as they are.
     */
    public void get_user_coin_details(){
        String url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                curr_coin = obj.getInt("curr_coin");
                                Toatal_Coin = obj.getInt("totalcoin");

                            }
                            // Runs only when the JSON parses; on a JSON error the preferences keep
                            // their old values.
                            PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),Bank_Sharing_Transaction.this);
                            PreferenceUtils.savedescription(curr_coin,Bank_Sharing_Transaction.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast is shown; curr_coin stays 0, so every later submit fails
                        // the balance check.
                        Toast.makeText(Bank_Sharing_Transaction.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);
    }

    /**
     * The last step of a successful transfer. It reloads the server balance into the fields and
     * preferences, then switches the screen to its success state.
     */
    public void get_user_coin_details_for_pref(){
        String url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                curr_coin = obj.getInt("curr_coin");
                                Toatal_Coin = obj.getInt("totalcoin");

                            }
                            PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),Bank_Sharing_Transaction.this);
                            PreferenceUtils.savedescription(curr_coin,Bank_Sharing_Transaction.this);

                            // The success message and the OK button appear only when this refresh
                            // parses; on any error only the dialog closes and a toast appears.
                            toast.setText(money_transfer_message);
                            toast.setVisibility(View.VISIBLE);
                            ok_btn.setVisibility(View.VISIBLE);
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Bank_Sharing_Transaction.this,Coin_Center.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            // Closed here, and in both error branches, so the progress dialog
                            // never stays open after the final step.
                            dialog1.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog1.dismiss();
                            Toast.makeText(Bank_Sharing_Transaction.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog1.dismiss();
                        Toast.makeText(Bank_Sharing_Transaction.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);
    }

    // Reads the current time from the "Date" response header and converts it to Asia/Kolkata time.
    class get_google_date extends AsyncTask<Void, Void, Void> {
        /**
         * The month number taken from the header's third token.
         */
        private int Month;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpResponse response = httpclient.execute(new HttpGet(getString(R.string.date_url)));

                StatusLine statusLine = response.getStatusLine();

                // A non-200 status throws IOException, which the empty catch absorbs, so
                // google_date stays null.
                if (statusLine.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

                String strDate = response.getFirstHeader("Date").getValue();
                String[] dateParts = strDate.split(" ");
                for(String i : dateParts) {
                    // Each pass converts the same token, so the loop leaves the same month as a
                    // single call would.
                    Month = getMonthInIntFormat(dateParts[2]);
                }
                String[] timeParts = dateParts[4].split(":");
                // Parsing the hour drops a leading zero, e.g. "08" becomes 8, which the HH pattern
                // still reads.
                int hr = Integer.parseInt(timeParts[0]);
                String utcDateTime = dateParts[1] + "/" + Month + "/" + dateParts[3] + " " + hr + ":" + timeParts[1] + ":" + timeParts[2];

                Date date;
                SimpleDateFormat utcFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // The header time is read as UTC and formatted in Asia/Kolkata, which adds 5:30,
                // so 08:12:31 becomes 13:42:31.
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = utcFormat.parse(utcDateTime);

                final SimpleDateFormat kolkataFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                kolkataFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                google_date = kolkataFormat.format(date);
            } catch (IOException e) {

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Maps an English three-letter month abbreviation to 1 through 12. Any other text, including
     * other case, gives 0.
     */
    private int getMonthInIntFormat(String m){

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

    /**
     * The back key always opens Coin_Center and finishes this screen instead of going back. All
     * other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK ))
        {
            Intent intent = new Intent(Bank_Sharing_Transaction.this,Coin_Center.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
