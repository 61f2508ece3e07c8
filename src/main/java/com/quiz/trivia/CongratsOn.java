/*
 * Shows a quiz result from the Coin intent extra, plays a success or loss sound, and updates
 * level, win level and coin totals before uploading them to coinupdate.php. onCreate adds the
 * score to the stored total and current coin counts, saves the incremented level (and the win
 * level on a score of 10) at once, then starts get_google_date. That task reads the server time
 * from a Date header, converts it to Asia/Kolkata time and calls updateCoin, whose completion
 * saves the new totals and reveals the ok button. When no time is read, nothing is uploaded and
 * the new totals are not saved, though the level changes already are.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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

import pl.droidsonroids.gif.GifImageView;

public class CongratsOn extends AppCompatActivity{
    public static String BASE_URL;
    public String HttpURL;
    private TextView show_coin;
    private ImageView ok;
    private String User_Id,User_Name;
    private GifImageView daily_coin_dialog;
    private LinearLayout congtats,oops,main_data;
    private ProgressBar process;
    private ProgressDialog progressDialog;
    /**
     * Toatal_Coin holds the stored total as text and, after onCreate, the total plus this score;
     * that value is both sent and saved.
     */
    public String cat_name,Toatal_Coin;
    Boolean coinNotEmpty;
    private TextView text_coin_date,text_last_coin_date;
    /**
     * get_coin_date and get_last_coin_date come from preferences and are shown in the two date
     * TextViews.
     */
    private String get_coin_date,CoinHolder,get_last_coin_date;
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    private String finalResult,google_date;
    private Dialog dialog;
    /**
     * coinvalue is the raw score extra; t_coin and curr_coin become the stored counts plus that
     * score, and level_ and win_level hold the preference values after this screen's increments.
     */
    private int coinvalue,t_coin,g_coin,level_,win_level = 0,curr_coin,per_coin;
    private MediaPlayer mPlayer,mPlayer1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrats_on);
        getSupportActionBar().hide();

        //Get the base URL of the server
        BASE_URL = getString(R.string.base_url);
        HttpURL = BASE_URL +"coinupdate.php";

        text_coin_date = findViewById(R.id.text_coin_date);
        text_last_coin_date = findViewById(R.id.text_last_coin_date);

        User_Id = PreferenceUtils.getUserid(CongratsOn.this);
        // The stored total is later parsed with Integer.parseInt, so it must hold an integer.
        Toatal_Coin = PreferenceUtils.getTotalcoin(CongratsOn.this);
        level_ = PreferenceUtils.getLevelok(CongratsOn.this);
        win_level = PreferenceUtils.getWin_Level(CongratsOn.this);
        curr_coin = PreferenceUtils.getsavedescription(CongratsOn.this);

        User_Name = PreferenceUtils.getUsername(CongratsOn.this);
        get_coin_date = PreferenceUtils.getGet_coin_date(CongratsOn.this);
        get_last_coin_date = PreferenceUtils.getGet_last_coin_date(CongratsOn.this);

        text_coin_date.setText(get_coin_date);
        text_last_coin_date.setText(get_last_coin_date);

        // Defaults to 0 when the extra is missing, which leads to the oops branch.
        coinvalue = getIntent().getIntExtra("Coin", 0);
        String coinText = Integer.toString(coinvalue);

        show_coin = findViewById(R.id.show_coin);
        ok = findViewById(R.id.ok);

        show_coin.setText(coinText);
        t_coin = Integer.parseInt(Toatal_Coin);
        g_coin = Integer.parseInt(coinText);

        // Overwrites the plain number set just above.
        show_coin.setText(g_coin+" % Score ");
        // For example, a stored total of "50", a current coin of 20 and a Coin extra of 10 give
        // t_coin 60, curr_coin 30, a win level increase and a level increase of one.
        curr_coin = curr_coin+g_coin;
        t_coin = t_coin+g_coin;

        Toatal_Coin = String.valueOf(t_coin);

        process = findViewById(R.id.process);
        oops = findViewById(R.id.oops);
        congtats = findViewById(R.id.congtats);
        // Only a positive score shows congtats and the win sound; zero or a negative extra shows
        // oops and the loss sound.
        if(g_coin > 0 && g_coin != 0){
            congtats.setVisibility(View.VISIBLE);
            mPlayer = MediaPlayer.create(this, R.raw.quiz_sound);
            mPlayer.start();
        }
        else {
            oops.setVisibility(View.VISIBLE);
            mPlayer1 = MediaPlayer.create(this, R.raw.youlosscoin);
            mPlayer1.start();
        }
        // Only an exact score of 10 raises the win level, e.g. 9 leaves it unchanged.
        if(g_coin == 10){
            win_level = win_level + 1 ;
            PreferenceUtils.saveWin_Level(win_level,CongratsOn.this);
        }
        // The level rises by one on every visit regardless of score and is saved before any
        // network call, so it persists even if the upload never happens.
        level_ = level_+1;
        PreferenceUtils.savelevelok(level_,CongratsOn.this);

        // Starts the time fetch, which in turn triggers the upload.
        new get_google_date().execute();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(CongratsOn.this, DemoQuizList.class);
                startActivity(i);
                finish();

            }
        });


    }
    /**
     * String.valueOf of an int always has at least one digit, so coinNotEmpty is set to true for
     * any coinvalue, including 0.
     */
    private void checkCoinIsEmptyOrNot(){

        CoinHolder = String.valueOf(coinvalue);

        // Checking the coin value is empty or not using TextUtils.
        if(TextUtils.isEmpty(CoinHolder))
        {
            coinNotEmpty = false;
        }
        else {
            coinNotEmpty = true;
        }
    }
    /**
     * The task reads CoinHolder, Toatal_Coin, curr_coin, level_, win_level, get_last_coin_date and
     * google_date from fields, so the date task must set google_date and CoinHolder first.
     */
    public void updateCoin(final String coin) {
        class UpdateCoinTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                // Runs whatever the reply is; this is the only place the new totals reach
                // preferences.
                ok.setVisibility(View.VISIBLE);
                process.setVisibility(View.GONE);
                PreferenceUtils.savedescription(curr_coin,CongratsOn.this);
                PreferenceUtils.saveTotalcoin(Toatal_Coin,CongratsOn.this);
                Toast.makeText(CongratsOn.this,"Complete Your Task", Toast.LENGTH_LONG).show();
            }
            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_id",User_Id);
                hashMap.put("coin",CoinHolder);
                // description carries the level count rather than a coin value, while curr_coin
                // carries the running coin count.
                hashMap.put("description",String.valueOf(level_));
                hashMap.put("totalcoin",Toatal_Coin);
                hashMap.put("win_level",String.valueOf(win_level));
                // date_curr_to is sent only when the shown last coin date is non-empty.
                if(!text_last_coin_date.getText().toString().equals("") && !text_last_coin_date.getText().toString().equals(null) && !text_last_coin_date.getText().toString().isEmpty()) {
                    hashMap.put("date_curr_to", get_last_coin_date);
                }
                hashMap.put("date_to",google_date);
                hashMap.put("curr_coin",String.valueOf(curr_coin));

                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        UpdateCoinTask updateCoinTask = new UpdateCoinTask();

        updateCoinTask.execute(coin);
    }

    /**
     * Same month mapping as in CongoCoin: "Mar" gives 3, and anything that does not match exactly
     * gives 0.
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
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back opens DemoQuizList as the ok button does and consumes the event; sound stops
            // here, but the players are released only in onDestroy.
            Intent i = new Intent(CongratsOn.this, DemoQuizList.class);
            startActivity(i);
            finish();
            // only one of the two players was created in onCreate
            if (mPlayer != null) {
                mPlayer.stop();
            }
            if (mPlayer1 != null) {
                mPlayer1.stop();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release pairs with MediaPlayer.create in onCreate, and the null checks skip the player
        // that was not created.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mPlayer1 != null) {
            mPlayer1.release();
        }
    }

    /**
     * Fetches the server time in the background; protocol or I/O failures and non-200 statuses are
     * swallowed and leave google_date null, which onPostExecute checks.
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
                    Header header=response.getFirstHeader("Date");
                    String dateString=header.getValue();

                    // Assumes the Date header layout "Day, DD Mon YYYY HH:MM:SS GMT", so index 1
                    // is the day, 2 the month, 3 the year and 4 the time.
                    String[] curr_date = dateString.split(" ");

                    for(String s:curr_date)
                    {
                        Month = getMonthInIntFormat(curr_date[2]);
                    }
                    String[] curr_time = curr_date[4].split(":");
                    int hours_24 = Integer.parseInt(curr_time[0]);

                    // For example, day 06, month Nov and time 08:49:37 build "06/11/YYYY 8:49:37",
                    // with the year token copied as is.
                    String cur_date = curr_date[1]+"/"+Month+"/"+curr_date[3]+" "+hours_24+":"+curr_time[1]+":"+curr_time[2];

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = sdf.parse(cur_date);

                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    sdf1.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                    // Same instant shown at UTC+5:30, so 8:49:37 UTC becomes 14:19:37.
                    google_date = String.valueOf(sdf1.format(date));

                    checkCoinIsEmptyOrNot();
                    if (coinNotEmpty) {
                        updateCoin(CoinHolder);
                    }
                    else {
                        Toast.makeText(CongratsOn.this,"Please fill all form fields.", Toast.LENGTH_LONG).show();
                    }

                }
                else{
                    //code is not 200
                    response.getEntity().getContent().close();
                    // Reaches the empty IOException handler, so no upload starts.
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
                // Reveals ok so the user can leave even though nothing was uploaded.
                process.setVisibility(View.GONE);
                ok.setVisibility(View.VISIBLE);
                Toast.makeText(CongratsOn.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
