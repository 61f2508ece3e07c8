/*
 * Shows a coin gift screen that fetches the current time from the Date header of a GET to the
 * date_url resource, converts it from UTC to Asia/Kolkata time and, if the coingift view holds
 * text, uploads the coin and gift values with that time to congocoinupdate.php. Control runs from
 * onCreate to the get_google_date task, whose background step calls checkCoinIsEmptyOrNot and then
 * updateCoin. The upload task's completion saves the coin total and date to preferences and
 * reveals the start button. The tasks share state through fields, so google_date, CoinHolder and
 * GiftHolder must be set before the upload reads them.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quiz.trivia.Utils.PreferenceUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CongoCoin extends AppCompatActivity{

    private String Email_id,Password;
    public static String BASE_URL;
    public String HttpURL;
    private TextView coingift,gift;
    private String User_Id,User_Name;
    private ProgressBar pro_coin;
    private LinearLayout daily_coin_dialog;
    private Dialog dialog;
    /**
     * Boxed flag that stays null until checkCoinIsEmptyOrNot runs; it is true when the coingift
     * text is non-empty.
     */
    Boolean coinNotEmpty;

    /**
     * CoinHolder and GiftHolder are snapshots of the view texts taken by checkCoinIsEmptyOrNot;
     * the upload and the start button read these snapshots, not the views.
     */
    private String CoinHolder,GiftHolder,TotalHolder;
    private ProgressDialog progressDialog;
    private String finalResult;
    /**
     * Shared request map; the upload task puts the same fixed keys on each run, so a later run
     * overwrites earlier entries.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    private ImageView startquiz;
    /**
     * Set only by a successful get_google_date run; it is sent as date_to and saved as the last
     * coin date.
     */
    private String google_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congo_coin);
        getSupportActionBar().hide();

        //Get the base URL of the server
        BASE_URL = getString(R.string.base_url);
        // Endpoint for the coin upload, rebuilt on each onCreate from the base_url string
        // resource.
        HttpURL = BASE_URL +"congocoinupdate.php";

        Email_id = PreferenceUtils.getEmail(CongoCoin.this);
        Password = PreferenceUtils.getPassword(CongoCoin.this);
        User_Id = PreferenceUtils.getUserid(CongoCoin.this);
        User_Name = PreferenceUtils.getUsername(CongoCoin.this);

        coingift = findViewById(R.id.coingift);
        gift = findViewById(R.id.gift);
        startquiz = findViewById(R.id.startquiz);

        // The date fetch drives the whole flow: it decides whether an upload happens and which
        // callback reveals startquiz.
        new get_google_date().execute();
        pro_coin = findViewById(R.id.pro_coin);

        startquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CongoCoin.this, DemoQuizList.class);
                // CoinHolder is assigned only by checkCoinIsEmptyOrNot inside the date task, so
                // the extra is null if the button is pressed before that has run.
                i.putExtra("giftcoin",CoinHolder);
                startActivity(i);
                // Finishing removes this screen from the back stack, so back from the quiz list
                // does not return here.
                finish();

            }
        });

    }

    /**
     * Reads both TextViews but sets coinNotEmpty from the coin text alone; an empty gift text does
     * not stop the upload.
     */
    private void checkCoinIsEmptyOrNot(){
        GiftHolder = gift.getText().toString();
        CoinHolder = coingift.getText().toString();

        // Checking the coin text is empty or not using TextUtils.
        if(TextUtils.isEmpty(CoinHolder))
        {
            coinNotEmpty = false;
        }
        else {
            coinNotEmpty = true;
        }
    }
    /**
     * Runs the upload on an AsyncTask that reads CoinHolder, GiftHolder, google_date and User_Id
     * from fields, so those must be set before this is called.
     */
    public void updateCoin(final String coin,final String bonus) {
        class UpdateCoinTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                // Runs whatever the reply is. The coin text becomes the saved total and is also
                // parsed as an int, so it must hold integer digits: "25" saves total "25" and
                // description 25.
                super.onPostExecute(httpResponseMsg);
                PreferenceUtils.saveTotalcoin(CoinHolder,CongoCoin.this);
                PreferenceUtils.savedescription(Integer.parseInt(CoinHolder),CongoCoin.this);
                PreferenceUtils.saveGet_last_coin_date(google_date,CongoCoin.this);
                // The coin date preference is reset to "0" while the last coin date takes the
                // fetched time.
                PreferenceUtils.saveGet_coin_date("0",CongoCoin.this);

                pro_coin.setVisibility(View.GONE);
                startquiz.setVisibility(View.VISIBLE);

            }
            @Override
            protected String doInBackground(String... params) {

                // The keys coin, curr_coin and totalcoin all carry the same CoinHolder text, while
                // description and win_level are sent as "0".
                hashMap.put("user_id",User_Id);
                hashMap.put("coin",CoinHolder);
                hashMap.put("curr_coin",CoinHolder);
                hashMap.put("description","0");
                hashMap.put("bouns",GiftHolder);
                hashMap.put("totalcoin",CoinHolder);
                hashMap.put("win_level","0");
                hashMap.put("date_to",google_date);

                // Blocking call on the background thread; its return value reaches onPostExecute,
                // which does not inspect it.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        UpdateCoinTask updateCoinTask = new UpdateCoinTask();

        updateCoinTask.execute(coin,bonus);
    }
    /**
     * Maps a three-letter English month abbreviation to 1..12 with case-sensitive matching; any
     * other text yields 0, e.g. "Nov" gives 11 and "nov" gives 0.
     */
    private int getMonthInIntFormat(String month){

        int i;
        switch (month){
            case "Jan": i = 1;
                break;
            case "Feb": i = 2;
                break;
            case "Mar": i = 3;
                break;
            case "Apr": i = 4;
                break;
            case "May": i = 5;
                break;
            case "Jun": i = 6;
                break;
            case "Jul": i = 7;
                break;
            case "Aug": i = 8;
                break;
            case "Sep": i = 9;
                break;
            case "Oct": i = 10;
                break;
            case "Nov": i = 11;
                break;
            case "Dec": i = 12;
                break;
            default: i = 0;
                break;
        }
        return i;

    }

    /**
     * Fetches the server time in the background; protocol or I/O failures and non-200 statuses are
     * swallowed and leave google_date unset.
     */
    class get_google_date extends AsyncTask<Void, Void, Void>{
        private int Month;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(getString(R.string.date_url));
                HttpResponse response = httpclient.execute(httpget);
                StatusLine statusLine=response.getStatusLine();
                if(statusLine.getStatusCode()==200)
                {
                    // Expects the HTTP Date header layout "Day, DD Mon YYYY HH:MM:SS GMT", so
                    // splitting on spaces puts the day at index 1, the month at 2, the year at 3
                    // and the time at 4.
                    Header header=response.getFirstHeader("Date");
                    String dateString=header.getValue();
                    httpclient.getConnectionManager().shutdown();

                    String[] curr_date = dateString.split(" ");

                    for(String s:curr_date)
                    {
                        // Every pass assigns the value from index 2, so Month ends as that month
                        // number.
                        Month = getMonthInIntFormat(curr_date[2]);
                    }
                    String[] curr_time = curr_date[4].split(":");
                    // Parsing the hour drops a leading zero, e.g. "08" becomes 8, which the HH
                    // pattern below still accepts.
                    int hours_24 = Integer.parseInt(curr_time[0]);

                    String cur_date = curr_date[1]+"/"+Month+"/"+curr_date[3]+" "+hours_24+":"+curr_time[1]+":"+curr_time[2];

                    Log.e("CurrentTime2 Date",">>>"+cur_date);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The built string is read as UTC to match the GMT header.
                    Date date = sdf.parse(cur_date);

                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    sdf1.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                    // Reformats the same instant in Asia/Kolkata, which is UTC+5:30, so 08:49:37
                    // UTC becomes 14:19:37.
                    google_date = String.valueOf(sdf1.format(date));
                    Log.e("Google Date",">>>"+google_date);
                    checkCoinIsEmptyOrNot();
                    if (coinNotEmpty) {
                        updateCoin(CoinHolder,GiftHolder);
                    }
                    else {
                        Toast.makeText(CongoCoin.this,"no more data", Toast.LENGTH_LONG).show();
                    }

                }
                else{
                    //code is not 200
                    response.getEntity().getContent().close();
                    // Thrown only to reach the empty IOException handler below, which leaves
                    // google_date null.
                    throw new IOException(statusLine.getReasonPhrase());
                }
            }catch (ClientProtocolException e){ }
            catch (IOException e){ }
            catch (ParseException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // google_date stays null when the date could not be read, so nothing was posted.
            if (google_date == null) {
                // Reveals the button so the user can continue even though no coin was saved.
                pro_coin.setVisibility(View.GONE);
                startquiz.setVisibility(View.VISIBLE);
                Toast.makeText(CongoCoin.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back finishes this screen without opening DemoQuizList, unlike the start button, and
            // consumes the event.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
