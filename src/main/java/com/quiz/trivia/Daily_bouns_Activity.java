/*
 * Runs the daily-bonus screen: it works out how many whole days lie between stored reward dates
 * and a network-supplied date, credits a streak bonus, and also offers a rewarded video worth
 * extra coins. Startup is a chain of asynchronous steps, each started by the one before.
 * getImageName loads the profile and its stored date, GoogleTime reads the HTTP Date header of a
 * fixed URL, date_to_day_converter measures the first day gap, get_user_curr_date_details fetches
 * a second date and gap, and daily_coin_get picks a branch. The loading dialog dialog1 is shown in
 * onCreate and dismissed by daily_coin_get or by several failure paths of the chain. Coin totals
 * live in fields shared by the main thread and the AsyncTasks, are mirrored to PreferenceUtils,
 * and are posted to PHP endpoints through one shared HashMap.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.quiz.trivia.Utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

/**
 * Implements S2SRewardedVideoAdListener, but the rewarded ad built in Reward_Video_calling is
 * given its own anonymous listener, and the interface overrides near the end of the class are
 * empty.
 */
public class Daily_bouns_Activity extends AppCompatActivity implements S2SRewardedVideoAdListener {

    /**
     * Request body shared by UserGetCoin, BonusCoinTask and TenCoinRegisterTask. It is never
     * cleared, so each POST also carries every key an earlier task of this activity put in, and a
     * later put replaces a key of the same name.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Sends the POST requests of the three AsyncTasks; postRequest takes the shared map and a URL,
     * and its return string is stored in finalResult.
     */
    HttpParse httpParse = new HttpParse();
    private static final String TAG = Daily_bouns_Activity.class.getSimpleName();
    /**
     * dialog1 is the transparent loading dialog with a GIF, reused by the startup chain and the
     * reward-video flow. dialog is rebuilt in each paying branch of daily_coin_get and holds the
     * reward popup whose thanks_coin button BonusCoinTask wires up.
     */
    private Dialog dialog,dialog1;
    private AdView adView, adView1;
    /**
     * Paired coin images for the seven streak days: showing real_coin_N and hiding blure_coin_N
     * marks that day as reached. daily_coin_get sets these pairs.
     */
    private ImageView real_coin_10, blure_coin_10, real_coin_15, blure_coin_15, real_coin_20,
            blure_coin_20, real_coin_25, blure_coin_25, real_coin_30, blure_coin_30, real_coin_35,
            blure_coin_35, real_coin_40, blure_coin_40, back_btn,get_coins;
    private InterstitialAd interstitialAd2, interstitialAd, interstitialAd1, interstitialAd3,
            interstitialAd4, interstitialAd5, interstitialAd6, interstitialAd7, interstitialAd8;
    private TextView thanks_coin, textview, profile_nm;
    private int con = 1;
    private String User_Id, Email_id, Password, img_url, Gallery_URL, User_Name,BounsHolder,
            User_curr_date_Url, CoinHolder,BASE_URL;
    private LinearLayout daily_coin,daily_coin_dialog,click_and_share;
    private CircleImageView img;
    private GifImageView progress_gif;
    /**
     * t_coin is scratch space for adding a bonus to the parsed Toatal_Coin string.
     * click_count_get_coin is read from preferences, and each bonus branch stores 0 for it back in
     * preferences.
     */
    private int t_coin, win_level,click_count_get_coin;
    /**
     * Toatal_Coin holds the total as a decimal string that must parse with Integer.parseInt before
     * a bonus is added. user_id, get_coin_date and get_last_coin_date come from the currentdateget
     * response. bonus_coin is the text label posted under the key bouns.
     */
    private String Toatal_Coin, bonus_coin, getcoin, user_id, get_coin_date, formattedDate;
    private String get_last_coin_date, date_curr;
    public String HttpURL, HttpURL_date;
    private ImageView click_share;
    private TextView today, day2, day3, day4, day5, day6, day1;
    private ImageView checked;
    /**
     * user_old_date is the date_to of the first profile returned by the gallery endpoint and is
     * the start point for elapsedDays.
     */
    private String user_old_date, date_formate, formattedDate1, NextDay;
    private Calendar calendar;
    private SimpleDateFormat df;
    /**
     * google_date is the network time in Asia/Kolkata, formatted as dd/MM/yyyy HH:mm:ss. It stays
     * null until GoogleTime succeeds, and several steps test it for null to detect a failed
     * network read.
     */
    private String HttpURL_Update_coin, HttpURL_coin_bouns, google_date,
            Http_Get_Coin_URL;
    private ProgressDialog progressDialog;
    /**
     * localValue comes from preferences. A value of 1 forces the 10-coin branch of daily_coin_get
     * whatever the day gaps are, and every paying branch stores 0 back.
     */
    private int pref, localValue, Pref_day;
    public int coun = 0;
    /**
     * Only point[0] (10) and point[1] (20) are read in this class. The first is used for streak
     * day one and for a restarted streak, the second for a completed rewarded video.
     */
    private int[] point = new int[]{10, 20, 30, 40, 50, 60, 100};
    /**
     * Running count loaded from PreferenceUtils.getsavedescription. Each bonus is added both to it
     * and to Toatal_Coin, and both values are posted.
     */
    private int curr_coin;
    private String result;
    private String todaystring;
    private String dateStr;
    String[] date_parts;
    private int CurrentTime;
    private String CurrentTime2, day;
    public Calendar c;
    int Month;
    private int date_plus;
    private String one = "1";
    private TextView rewardedVideoAdStatusLabel, textView1;
    private RewardedVideoAd rewardedVideoAd;
    private Button loadRewardedVideoButton, showRewardedVideoButton;
    int reward = 0;
    /**
     * Number of reward-video coins the server reports for today; a value of 0, 1 or 2 lets another
     * video load.
     */
    private int reward_count;
    private boolean currentday = false;
    private String month, year, finalResult;
    private String CurrentDate;
    Boolean CheckEditText;
    public String dailybounscoin;
    private SharedPreferences timepref;

    //Using to get difference between two dates
    private long difference;
    /**
     * Millisecond units for splitting a date difference; daysInMilli ends up as 1000 * 60 * 60 *
     * 24 = 86,400,000.
     */
    private long daysInMilli, elapsedDays_data_base;
    private long hoursInMilli, elapsedHours_data_base;
    private long minutesInMilli, elapsedMinutes_data_base;
    private long secondsInMilli, elapsedSeconds_data_base;
    /**
     * elapsedDays is the whole-day gap between user_old_date and the network date, set in
     * date_to_day_converter. elapsedDays1 is the gap between the currentdateget date_to and the
     * network date, set in get_user_curr_date_details. daily_coin_get branches on the pair.
     */
    private long elapsedDays, elapsedDays1, elapsedDays_get_coin;
    private long elapsedHours, elapsedHours1;
    private long elapsedMinutes, elapsedMinutes1;
    private long elapsedSeconds, elapsedSeconds1;
    private int level;
    private String Datw, new_date;
    private String new_date_ook;
    private String User_Online_Date_Url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_bouns_);
        getSupportActionBar().hide();

        // Initialises the ad SDK before the banners and other ads of this screen are created.
        AudienceNetworkAds.initialize(this);//fackbook

        // The PHP endpoints are built from the base_url string resource plus a script name.
        BASE_URL = getString(R.string.base_url);
        HttpURL = BASE_URL + "coinupdate.php";
        HttpURL_date = BASE_URL + "dateinsert.php";
        HttpURL_Update_coin = BASE_URL + "tencoinupdateregister.php";

        textview = (TextView) findViewById(R.id.textView);
        img = (CircleImageView) findViewById(R.id.img);
        today = (TextView) findViewById(R.id.today);
        day2 = (TextView) findViewById(R.id.day2);
        day3 = (TextView) findViewById(R.id.day3);
        day4 = (TextView) findViewById(R.id.day4);
        day5 = (TextView) findViewById(R.id.day5);
        day6 = (TextView) findViewById(R.id.day6);
        profile_nm = (TextView) findViewById(R.id.profile_nm);

        click_share = (ImageView) findViewById(R.id.click_share);

        //Daily Bouns coin
        real_coin_10 = (ImageView) findViewById(R.id.real_coin_10);
        blure_coin_10 = (ImageView) findViewById(R.id.blure_coin_10);

        real_coin_15 = (ImageView) findViewById(R.id.real_coin_15);
        blure_coin_15 = (ImageView) findViewById(R.id.blure_coin_15);

        real_coin_20 = (ImageView) findViewById(R.id.real_coin_20);
        blure_coin_20 = (ImageView) findViewById(R.id.blure_coin_20);

        real_coin_25 = (ImageView) findViewById(R.id.real_coin_25);
        blure_coin_25 = (ImageView) findViewById(R.id.blure_coin_25);

        real_coin_30 = (ImageView) findViewById(R.id.real_coin_30);
        blure_coin_30 = (ImageView) findViewById(R.id.blure_coin_30);

        real_coin_35 = (ImageView) findViewById(R.id.real_coin_35);
        blure_coin_35 = (ImageView) findViewById(R.id.blure_coin_35);

        real_coin_40 = (ImageView) findViewById(R.id.real_coin_40);
        blure_coin_40 = (ImageView) findViewById(R.id.blure_coin_40);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        rewardedVideoAdStatusLabel = (TextView) findViewById(R.id.rewardedVideoAdStatusLabel);
        loadRewardedVideoButton = (Button) findViewById(R.id.loadRewardedVideoButton);
        showRewardedVideoButton = (Button) findViewById(R.id.showRewardedVideoButton);
        get_coins = (ImageView) findViewById(R.id.get_coins);
        // This value is read here; every paying branch of daily_coin_get stores 0 for it in
        // preferences.
        click_count_get_coin = PreferenceUtils.get_click_count_get_coin(Daily_bouns_Activity.this);

        click_and_share = (LinearLayout) findViewById(R.id.click_and_share);

        //Get the value which we store in preference by the help of utils
        Email_id = PreferenceUtils.getEmail(Daily_bouns_Activity.this);
        Password = PreferenceUtils.getPassword(Daily_bouns_Activity.this);
        User_Id = PreferenceUtils.getUserid(Daily_bouns_Activity.this);
        User_Name = PreferenceUtils.getUsername(Daily_bouns_Activity.this);
        profile_nm.setText(User_Name);
        // The gallery endpoint identifies the user by the id query parameter. getImageName reads
        // both the picture file name and the stored date_to from its response.
        Gallery_URL = BASE_URL+"Image_json_user_gallery.php?id=" + User_Id;
        // These preference values seed the coin arithmetic: Toatal_Coin as a string, curr_coin,
        // level (posted as description) and localValue.
        Toatal_Coin = PreferenceUtils.getTotalcoin(Daily_bouns_Activity.this);
        curr_coin = PreferenceUtils.getsavedescription(Daily_bouns_Activity.this);
        level = PreferenceUtils.getLevelok(Daily_bouns_Activity.this);
        win_level = PreferenceUtils.getWin_Level(Daily_bouns_Activity.this);
        localValue = PreferenceUtils.getLocalValue(Daily_bouns_Activity.this);

        // The loading dialog is shown before the startup chain begins and cannot be closed by
        // tapping outside. It is dismissed by daily_coin_get or by the catch blocks and null
        // checks along the chain.
        dialog1 = new Dialog(Daily_bouns_Activity.this);
        dialog1.setContentView(R.layout.processbar_dialog);
        progress_gif = (GifImageView) dialog1.findViewById(R.id.progressBar_dialog);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();

        // Must be set before getImageName starts the chain, because get_user_curr_date_details,
        // called later in that chain, requests this URL.
        User_curr_date_Url = BASE_URL+"currentdateget.php?user_id=" + User_Id;
        // Starts the startup chain. The steps run in order: profile and stored date, then network
        // date, then both day gaps, then the bonus decision.
        getImageName();

        top_bottom_bannerAd();

        // Label posted under bouns by UserGetCoin; the amount UserGetCoin adds is point[1], which
        // is also 20.
        getcoin = "get coin = 20";


        get_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap shows the loading dialog and destroys any earlier rewarded ad, so a
                // later Reward_Video_calling starts from a fresh ad once the server confirms
                // today's count.
                dialog1.show();

                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }

                check_today_reward_coin_count();
            }
        });

        click_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text share of a message that includes the store link built from this
                // package name; the chooser lets the user pick the target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Quiz-Up");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "\n I Am Quiz Win, Play With Me And Win Daily Cash Amount Share Your Friends And Win Big Amount\n https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "choose one"));

            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to DemoQuizList and finishes this screen, the same as the hardware back
                // key in onKeyDown.
                Intent intent = new Intent(Daily_bouns_Activity.this, DemoQuizList.class);
                startActivity(intent);
                finish();
            }
        });

    }

    ////////////////////////////////////////////////////////////////////////////
    private void top_bottom_bannerAd() {
        // Creates two 50dp-high banner ads, adds each to its container in the layout and then
        // loads it. The listeners are empty, so nothing in this screen reacts to a load error or
        // click.
        adView = new AdView(this, "YOUR_TOP_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.banner_ad_top_daily_bons);
        linearLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();

        // The bottom banner works like the top one, with its own placement and container.
        adView1 = new AdView(this, "YOUR_BOTTOM_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.banner_ad_bottom_daily_bons);
        linearLayout1.addView(adView1);
        adView1.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView1.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad before the activity is torn down; the get_coins click handler
        // does the same null check and destroy.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }

    /**
     * Fetches the user's record from currentdateget and measures elapsedDays1, the whole-day gap
     * between its date_to and today, then calls daily_coin_get. The only caller is
     * date_to_day_converter, so elapsedDays is already set when the response arrives. Volley
     * delivers the response on the main thread, which lets daily_coin_get update views and
     * dialogs.
     */
    private void get_user_curr_date_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, User_curr_date_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("get_user_curr", "response" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            // If User_holder has several entries, the values of the last one are
                            // kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                user_id = object.getString("user_id");
                                get_coin_date = object.getString("date_curr_to");
                                get_last_coin_date = object.getString("date_to");

                            }
                            try {
                                // Uses the network date when GoogleTime produced one, and falls
                                // back to the device's date otherwise.
                                if (google_date != null) {

                                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                    // parse reads only the leading dd/MM/yyyy of google_date and
                                    // ignores the trailing time, so both dates fall at midnight
                                    // and the difference is whole days. Example: dates 3 days
                                    // apart give 259,200,000 ms, and 259,200,000 / 86,400,000 = 3.
                                    Date mDate1 = formatter.parse(get_last_coin_date);
                                    Date mDate2 = formatter.parse(google_date);
                                    // Math.abs makes the gap the same whether date_to lies before
                                    // or after today.
                                    difference = Math.abs(mDate1.getTime() - mDate2.getTime());
                                    secondsInMilli = 1000;
                                    minutesInMilli = secondsInMilli * 60;
                                    hoursInMilli = minutesInMilli * 60;
                                    daysInMilli = hoursInMilli * 24;
                                    elapsedDays1 = difference / daysInMilli;
                                    System.out.printf(
                                            "%difference ," +
                                                    "%d days, " +
                                                    "%d hours, " +
                                                    "%d minutes, " +
                                                    "%d seconds%n",
                                            difference,
                                            elapsedDays1,
                                            elapsedHours,
                                            elapsedMinutes,
                                            elapsedSeconds);
                                    Log.e("mes"," >> "+Toatal_Coin);

                                    // Runs the bonus decision now that both elapsedDays and
                                    // elapsedDays1 are known.
                                    daily_coin_get();

                                } else {

                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                    // Today's date from the device clock in its default time zone,
                                    // in the same dd/MM/yyyy form as date_to.
                                    new_date = df.format(c.getTime());

                                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                    Date mDate1 = formatter.parse(get_last_coin_date);
                                    Date mDate2 = formatter.parse(new_date);
                                    difference = Math.abs(mDate1.getTime() - mDate2.getTime());
                                    secondsInMilli = 1000;
                                    minutesInMilli = secondsInMilli * 60;
                                    hoursInMilli = minutesInMilli * 60;
                                    daysInMilli = hoursInMilli * 24;

                                    elapsedDays1 = difference / daysInMilli;
                                    Log.e("mes"," >> "+Toatal_Coin);

                                    daily_coin_get();

                                    System.out.printf(
                                            "%difference ," +
                                                    "%d days, " +
                                                    "%d hours, " +
                                                    "%d minutes, " +
                                                    "%d seconds%n",
                                            difference,
                                            elapsedDays1,
                                            elapsedHours,
                                            elapsedMinutes,
                                            elapsedSeconds);

                                }
                            } catch (ParseException e) {
                                // An unparsable date ends the chain here, so the loading dialog is
                                // closed.
                                dialog1.dismiss();
                                e.printStackTrace();
                                Log.e("Catch", "get_last_coin_date");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog1.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the message is only shown as a toast.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(Daily_bouns_Activity.this).addToRequestQue(stringRequest);
    }


    /**
     * Reads the current time from the Date response header of the date_url server instead of the
     * device clock, converts it to Asia/Kolkata time and stores it in google_date. It then
     * continues the chain by calling date_to_day_converter while still on this background thread.
     */
    class GoogleTime extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(new HttpGet(getString(R.string.date_url)));
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    // An HTTP Date header holds day-of-week, day, month abbreviation, year,
                    // hh:mm:ss and GMT, separated by single spaces. After splitting, index 1 is
                    // the day, 2 the month name, 3 the year and 4 the time.
                    dateStr = response.getFirstHeader("Date").getValue();

                    date_parts = dateStr.split(" ");
                    // Every pass computes the same value from date_parts[2], so Month ends up as
                    // that month's number from 1 to 12, or 0 if the name is not recognised.
                    for (String month : date_parts) {
                        Month = getMonthInIntFormat(date_parts[2]);
                    }
                    // Built as day/month/year with no zero padding on the month; when parsing,
                    // SimpleDateFormat accepts a single digit for MM.
                    CurrentDate = date_parts[1] + "/" + Month + "/" + date_parts[3];
                    String[] CurrentTime_ = date_parts[4].split(":");
                    int Hour = Integer.parseInt(CurrentTime_[0]);
                    int Second = Integer.parseInt(CurrentTime_[2]);
                    int Minute = Integer.parseInt(CurrentTime_[1]);
                    int Time = Second + Minute + Hour;
                    CurrentTime = Time;
                    String Date_ = date_parts[1] + "/" + Month + "/" +
                            date_parts[3] + " " + Hour + ":" + CurrentTime_[1] + ":" + CurrentTime_[2];
                    Log.e("CurrentTime2 Date", ">>>" + Date_);

                    // The header time is GMT, so it is parsed as UTC and re-formatted in
                    // Asia/Kolkata, five and a half hours ahead. Example: 20:00:00 in the header
                    // becomes 01:30:00 of the next day, so the date part of google_date already
                    // shows the following day.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = sdf.parse(Date_);
                    SimpleDateFormat sdfk = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    sdfk.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                    google_date = sdfk.format(date);
                    Log.e("CurrentTime2 Date", ">>>" + google_date);

                    // Datw joins day, Calendar's zero-based month and year with no separators.
                    Date date1 = sdfk.parse(google_date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date1);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);
                    Datw = day + "" + month + "" + year;

                    // Called on the background thread. It only parses dates and queues a Volley
                    // request, whose response comes back on the main thread.
                    date_to_day_converter();

                } else {
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    // A non-200 status becomes an IOException, which the catch below swallows,
                    // leaving google_date null for onPostExecute to report.
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // google_date is still null when any step before its assignment failed; then the
            // loading dialog is closed and a network toast is shown. On success the dialog stays
            // up for the rest of the chain.
            if (google_date == null) {
                dialog1.dismiss();
                Toast.makeText(Daily_bouns_Activity.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a rewarded video ad tagged with the user id, loads it, and shows it as soon as it has
     * loaded. Coins are credited when the video completes, not when it is closed, by running
     * UserGetCoin against bounscoin.php.
     */
    private void Reward_Video_calling() {
        rewardedVideoAd = new RewardedVideoAd(Daily_bouns_Activity.this, "YOUR_REWARDED_VIDEO_PLACEMENT_ID");

        rewardedVideoAd.setRewardData(new RewardData(User_Id, "0.2"));

        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The loading dialog from the get_coins tap is closed only once an ad has loaded,
                // and show follows at once with no further user step.
                dialog1.dismiss();
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {

                // Http_Get_Coin_URL must be set before execute, because doInBackground reads it on
                // the worker thread.
                Http_Get_Coin_URL = BASE_URL+"bounscoin.php";
                UserGetCoin userGetCoin = new UserGetCoin();
                userGetCoin.execute();
            }

            @Override
            public void onRewardedVideoClosed() {
            }
        });

        rewardedVideoAd.loadAd();
    }

    /**
     * Credits the rewarded-video bonus by adding point[1] = 20 to Toatal_Coin and curr_coin and
     * posting the new values to bounscoin.php. Example: Toatal_Coin "150" and curr_coin 40 become
     * "170" and 60. Unlike the daily branches, it does not write the new totals to
     * PreferenceUtils, and onPostExecute takes no action on the result.
     */
    public class UserGetCoin extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            hashMap.put("user_id", User_Id);
            hashMap.put("bouns", getcoin);
            hashMap.put("description", String.valueOf(level));
            hashMap.put("date_to", google_date);
            hashMap.put("win_level", "0");

            // The arithmetic runs on the worker thread against activity fields; Integer.parseInt
            // throws NumberFormatException if Toatal_Coin is not a plain integer string.
            t_coin = Integer.parseInt(Toatal_Coin);
            t_coin = t_coin + point[1];
            Toatal_Coin = String.valueOf(t_coin);
            hashMap.put("totalcoin", Toatal_Coin);
            curr_coin = curr_coin + point[1];
            hashMap.put("curr_coin", String.valueOf(curr_coin));

            finalResult = httpParse.postRequest(hashMap, Http_Get_Coin_URL);

            return finalResult;
        }
    }


    /**
     * Measures elapsedDays, the whole-day gap between user_old_date from the profile and the
     * network date, and then requests the second date through get_user_curr_date_details. Both
     * strings are parsed with dd/MM/yyyy, so the time part of google_date is ignored. Any
     * exception, such as a null date or a bad format, ends the chain: the catch closes the loading
     * dialog and logs.
     */
    public void date_to_day_converter() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date mDate1 = formatter.parse(user_old_date);
            Date mDate2 = formatter.parse(google_date);
            difference = Math.abs(mDate1.getTime() - mDate2.getTime());
            secondsInMilli = 1000;
            minutesInMilli = secondsInMilli * 60;
            hoursInMilli = minutesInMilli * 60;
            daysInMilli = hoursInMilli * 24;

            // The remainders split the gap into hours, minutes and seconds. Example: 2 days plus 3
            // hours is 183,600,000 ms, giving elapsedDays 2 and a 10,800,000 ms remainder, which
            // makes elapsedHours 3. Dates parsed at midnight leave all three at 0.
            elapsedDays = difference / daysInMilli;
            difference = difference % daysInMilli;
            elapsedHours = difference / hoursInMilli;
            difference = difference % hoursInMilli;
            elapsedMinutes = difference / minutesInMilli;
            difference = difference % minutesInMilli;
            elapsedSeconds = difference / secondsInMilli;

            // Started only after elapsedDays is set, because daily_coin_get, reached from this
            // request's response, reads it.
            get_user_curr_date_details();

            System.out.printf(
                    "%difference ," +
                            "%d days, " +
                            "%d hours, " +
                            "%d minutes, " +
                            "%d seconds%n",
                    difference,
                    elapsedDays,
                    elapsedHours,
                    elapsedMinutes,
                    elapsedSeconds);
        } catch (Exception e) {
            dialog1.dismiss();
            Log.e("Day to day Catch", "Catch");
        }
    }

    /**
     * Chooses the bonus from the two day gaps. elapsedDays picks the streak day and its amount:
     * 10, 15, 20, 25, 30, 35, then 40 from day 7 on. elapsedDays1 == 1 means the other stored date
     * is one day away. A larger gap with elapsedDays above zero restarts the streak at 10 coins,
     * and the remaining cases only reveal earned coins and report that today's bonus was
     * collected. Each paying branch saves totals and dates to preferences, posts them with
     * BonusCoinTask and shows a day-specific popup.
     */
    public void daily_coin_get() {
        // && binds tighter than ||, so this reads (elapsedDays == 0 and elapsedDays1 == 1) or
        // localValue == 1, and the localValue flag alone is enough to pay. Example: Toatal_Coin
        // "200" becomes "210".
        if ((elapsedDays == 0) && (elapsedDays1 == 1) || (localValue == 1)) {
            t_coin = Integer.parseInt(Toatal_Coin);
            t_coin = t_coin + point[0];
            Toatal_Coin = String.valueOf(t_coin);
            bonus_coin = "Bonus Coin = " + point[0];
            curr_coin = curr_coin + point[0];

            // Every paying branch resets the stored click count and localValue to 0, so a
            // localValue of 1 pays only once.
            PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

            PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

            // Preferences receive the new totals and both dates before the POST is started.
            PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
            PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
            PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
            PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

            HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
            // BonusCoinTask's onPostExecute uses dialog and thanks_coin, which are assigned a few
            // lines below. The order works because onPostExecute is posted to the main thread and
            // cannot run until this method has returned.
            BonusCoinTask bonusCoinTask = new BonusCoinTask();
            bonusCoinTask.execute();

            dialog1.dismiss();
            dialog = new Dialog(Daily_bouns_Activity.this);
            dialog.setContentView(R.layout.popup_menu_today);
            // The popup cannot be closed by tapping outside; its thanks_coin button stays hidden
            // until BonusCoinTask finishes and makes it visible.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            real_coin_10.setVisibility(View.VISIBLE);
            blure_coin_10.setVisibility(View.GONE);
            daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

            thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
            thanks_coin.setVisibility(View.GONE);

        } else {
            // Streak days 2 to 7 follow: elapsedDays 1 to 6 with a one-day gap pay 15 to 40 in
            // steps of 5, and each day reveals one more coin image. Example: elapsedDays 3,
            // elapsedDays1 1 and Toatal_Coin "200" give "225", popup_menu_day_3, and coins 10
            // through 25 revealed.
            if ((elapsedDays == 1) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 15;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 15;
                curr_coin = curr_coin + 15;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_1);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays == 2) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 20;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 20;
                curr_coin = curr_coin + 20;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_2);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);
                real_coin_20.setVisibility(View.VISIBLE);
                blure_coin_20.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays == 3) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 25;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 25;
                curr_coin = curr_coin + 25;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_3);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);
                real_coin_20.setVisibility(View.VISIBLE);
                blure_coin_20.setVisibility(View.GONE);
                real_coin_25.setVisibility(View.VISIBLE);
                blure_coin_25.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays == 4) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 30;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 30;
                curr_coin = curr_coin + 30;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_4);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);
                real_coin_20.setVisibility(View.VISIBLE);
                blure_coin_20.setVisibility(View.GONE);
                real_coin_25.setVisibility(View.VISIBLE);
                blure_coin_25.setVisibility(View.GONE);
                real_coin_30.setVisibility(View.VISIBLE);
                blure_coin_30.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays == 5) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 35;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 35;
                curr_coin = curr_coin + 35;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_5);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);
                real_coin_20.setVisibility(View.VISIBLE);
                blure_coin_20.setVisibility(View.GONE);
                real_coin_25.setVisibility(View.VISIBLE);
                blure_coin_25.setVisibility(View.GONE);
                real_coin_30.setVisibility(View.VISIBLE);
                blure_coin_30.setVisibility(View.GONE);
                real_coin_35.setVisibility(View.VISIBLE);
                blure_coin_35.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays == 6) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 40;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 40;
                curr_coin = curr_coin + 40;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_6);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);
                real_coin_20.setVisibility(View.VISIBLE);
                blure_coin_20.setVisibility(View.GONE);
                real_coin_25.setVisibility(View.VISIBLE);
                blure_coin_25.setVisibility(View.GONE);
                real_coin_30.setVisibility(View.VISIBLE);
                blure_coin_30.setVisibility(View.GONE);
                real_coin_35.setVisibility(View.VISIBLE);
                blure_coin_35.setVisibility(View.GONE);
                real_coin_40.setVisibility(View.VISIBLE);
                blure_coin_40.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays > 6) && (elapsedDays1 == 1)) {

                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);

                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + 40;
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + 40;
                curr_coin = curr_coin + 40;

                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_day_6);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.VISIBLE);
                blure_coin_15.setVisibility(View.GONE);
                real_coin_20.setVisibility(View.VISIBLE);
                blure_coin_20.setVisibility(View.GONE);
                real_coin_25.setVisibility(View.VISIBLE);
                blure_coin_25.setVisibility(View.GONE);
                real_coin_30.setVisibility(View.VISIBLE);
                blure_coin_30.setVisibility(View.GONE);
                real_coin_35.setVisibility(View.VISIBLE);
                blure_coin_35.setVisibility(View.GONE);
                real_coin_40.setVisibility(View.VISIBLE);
                blure_coin_40.setVisibility(View.GONE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);
                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else if ((elapsedDays > 0) && (elapsedDays1 > 1)) {
                PreferenceUtils.save_click_count_get_coin(0,Daily_bouns_Activity.this);
                t_coin = Integer.parseInt(Toatal_Coin);
                t_coin = t_coin + point[0];
                Toatal_Coin = String.valueOf(t_coin);
                bonus_coin = "Bonus Coin = " + point[0];
                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                curr_coin = curr_coin + point[0];

                // Moves the streak start to today in memory; TenCoinRegisterTask sends the same
                // date to the server.
                user_old_date = google_date;

                PreferenceUtils.saveTotalcoin(Toatal_Coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_coin_date(google_date, Daily_bouns_Activity.this);
                PreferenceUtils.saveGet_last_coin_date(get_last_coin_date, Daily_bouns_Activity.this);
                PreferenceUtils.savedescription(curr_coin, Daily_bouns_Activity.this);
                PreferenceUtils.saveLocalValue(0, Daily_bouns_Activity.this);

                HttpURL_Update_coin = BASE_URL+"tencoinupdateregister.php";
                // TenCoinRegisterTask is executed before BonusCoinTask. AsyncTask.execute runs
                // tasks one at a time on a shared serial executor, so its doInBackground runs
                // first, and its id and date_to keys remain in the shared map for the bonus POST.
                TenCoinRegisterTask tenCoinRegisterTask = new TenCoinRegisterTask();
                tenCoinRegisterTask.execute();

                HttpURL_coin_bouns = BASE_URL+"bounscoin.php";
                BonusCoinTask bonusCoinTask = new BonusCoinTask();
                bonusCoinTask.execute();

                dialog1.dismiss();
                dialog = new Dialog(Daily_bouns_Activity.this);
                dialog.setContentView(R.layout.popup_menu_today);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
                real_coin_10.setVisibility(View.VISIBLE);
                blure_coin_10.setVisibility(View.GONE);
                real_coin_15.setVisibility(View.GONE);
                blure_coin_15.setVisibility(View.VISIBLE);
                real_coin_20.setVisibility(View.GONE);
                blure_coin_20.setVisibility(View.VISIBLE);
                real_coin_25.setVisibility(View.GONE);
                blure_coin_25.setVisibility(View.VISIBLE);
                real_coin_30.setVisibility(View.GONE);
                blure_coin_30.setVisibility(View.VISIBLE);
                real_coin_35.setVisibility(View.GONE);
                blure_coin_35.setVisibility(View.VISIBLE);
                real_coin_40.setVisibility(View.GONE);
                blure_coin_40.setVisibility(View.VISIBLE);

                daily_coin_dialog = (LinearLayout) dialog.findViewById(R.id.daily_coin_dialog);

                thanks_coin = (TextView) dialog.findViewById(R.id.thanks_coin);
                thanks_coin.setVisibility(View.GONE);

            } else {
                // No bonus is due here. Examples are elapsedDays1 of 0 because a date from today
                // is already stored, or elapsedDays of 0 with a gap other than one. The coins
                // already earned are revealed without changing any totals, and the user is told
                // the bonus was collected.
                if (elapsedDays == 0) {
                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);

                } else if (elapsedDays == 1) {
                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);

                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);

                } else if (elapsedDays == 2) {
                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);

                    real_coin_20.setVisibility(View.VISIBLE);
                    blure_coin_20.setVisibility(View.GONE);

                } else if (elapsedDays == 3) {
                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);

                    real_coin_20.setVisibility(View.VISIBLE);
                    blure_coin_20.setVisibility(View.GONE);

                    real_coin_25.setVisibility(View.VISIBLE);
                    blure_coin_25.setVisibility(View.GONE);

                } else if (elapsedDays == 4) {
                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);
                    real_coin_20.setVisibility(View.VISIBLE);
                    blure_coin_20.setVisibility(View.GONE);
                    real_coin_25.setVisibility(View.VISIBLE);
                    blure_coin_25.setVisibility(View.GONE);
                    real_coin_30.setVisibility(View.VISIBLE);
                    blure_coin_30.setVisibility(View.GONE);

                } else if (elapsedDays == 5) {

                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);
                    real_coin_20.setVisibility(View.VISIBLE);
                    blure_coin_20.setVisibility(View.GONE);
                    real_coin_25.setVisibility(View.VISIBLE);
                    blure_coin_25.setVisibility(View.GONE);
                    real_coin_30.setVisibility(View.VISIBLE);
                    blure_coin_30.setVisibility(View.GONE);
                    real_coin_35.setVisibility(View.VISIBLE);
                    blure_coin_35.setVisibility(View.GONE);

                } else if (elapsedDays == 6) {

                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);
                    real_coin_20.setVisibility(View.VISIBLE);
                    blure_coin_20.setVisibility(View.GONE);
                    real_coin_25.setVisibility(View.VISIBLE);
                    blure_coin_25.setVisibility(View.GONE);
                    real_coin_30.setVisibility(View.VISIBLE);
                    blure_coin_30.setVisibility(View.GONE);
                    real_coin_35.setVisibility(View.VISIBLE);
                    blure_coin_35.setVisibility(View.GONE);
                    real_coin_40.setVisibility(View.VISIBLE);
                    blure_coin_40.setVisibility(View.GONE);
                } else if (elapsedDays > 6) {
                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                    real_coin_15.setVisibility(View.VISIBLE);
                    blure_coin_15.setVisibility(View.GONE);
                    real_coin_20.setVisibility(View.VISIBLE);
                    blure_coin_20.setVisibility(View.GONE);
                    real_coin_25.setVisibility(View.VISIBLE);
                    blure_coin_25.setVisibility(View.GONE);
                    real_coin_30.setVisibility(View.VISIBLE);
                    blure_coin_30.setVisibility(View.GONE);
                    real_coin_35.setVisibility(View.VISIBLE);
                    blure_coin_35.setVisibility(View.GONE);
                    real_coin_40.setVisibility(View.VISIBLE);
                    blure_coin_40.setVisibility(View.GONE);
                } else if (elapsedDays > 0) {

                    real_coin_10.setVisibility(View.VISIBLE);
                    blure_coin_10.setVisibility(View.GONE);
                }
                dialog1.dismiss();
                Toast.makeText(Daily_bouns_Activity.this, "You Have All Ready Collect Bonus Coin", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty overrides required by the listener interface the activity implements; rewards are
     * handled by the listener set inside Reward_Video_calling.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back goes to DemoQuizList and finishes this screen, and returning true stops
        // the default handling. Other keys pass to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Daily_bouns_Activity.this, DemoQuizList.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onRewardServerFailed() {
    }

    @Override
    public void onRewardServerSuccess() {
    }

    @Override
    public void onRewardedVideoClosed() {
    }

    /**
     * Posts the daily bonus state to the URL in HttpURL_coin_bouns, then reveals the popup's
     * thanks_coin button. Tapping that button closes the popup and loads an interstitial ad, which
     * is shown as soon as it loads. The popup and thanks_coin must already be set when
     * onPostExecute runs, and daily_coin_get assigns both before it returns.
     */
    public class BonusCoinTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The button is revealed whatever postRequest returned.
            thanks_coin.setVisibility(View.VISIBLE);
            thanks_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    AudienceNetworkAds.initialize(Daily_bouns_Activity.this);
                    // A new interstitial is built on each tap, after the ad SDK is initialised
                    // again.
                    interstitialAd2 = new InterstitialAd(Daily_bouns_Activity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                    // Set listeners for the Interstitial Ad
                    interstitialAd2.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Show the ad when it's loaded
                            interstitialAd2.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    // Load the interstitial ad
                    interstitialAd2.loadAd();

                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // bouns carries the text label, such as "Bonus Coin = 15", while totalcoin and
            // curr_coin carry the already increased totals. date_to is the full google_date with
            // its time, and date_curr_to is the date read from currentdateget.
            hashMap.put("user_id", User_Id);
            hashMap.put("totalcoin", Toatal_Coin);
            hashMap.put("curr_coin", String.valueOf(curr_coin));
            hashMap.put("bouns", bonus_coin);
            hashMap.put("description", String.valueOf(level));
            hashMap.put("date_to", google_date);
            hashMap.put("win_level", "0");
            hashMap.put("date_curr_to", get_last_coin_date);

            finalResult = httpParse.postRequest(hashMap, HttpURL_coin_bouns);

            return finalResult;
        }
    }

    /**
     * Sends the streak-restart date by posting id and date_to to HttpURL_Update_coin. An
     * indeterminate, cancelable progress dialog is shown while it runs and closed in
     * onPostExecute.
     */
    public class TenCoinRegisterTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Daily_bouns_Activity.this, "Loading Data", null, true, true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // id is user_id parsed from the currentdateget response, not the User_Id held in
            // preferences.
            hashMap.put("id", user_id);
            hashMap.put("date_to", google_date);


            finalResult = httpParse.postRequest(hashMap, HttpURL_Update_coin);

            return finalResult;
        }
    }

    /**
     * First link of the startup chain. It reads the first profile entry for its picture file name
     * and its stored date_to, then starts both GoogleTime and the image download.
     */
    public void getImageName() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Gallery_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Response", "??? " + response);

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("profiles");

                            // Only the first profile is read. An empty array makes
                            // getJSONObject(0) throw JSONException, which is caught below, so
                            // GoogleTime is not started.
                            JSONObject object = array.getJSONObject(0);
                            String image_Name = object.getString("profile");

                            // last date stored in the database
                            user_old_date = object.getString("date_to");

                            Log.e("Date_to", "> User old date " + user_old_date);

                            // current date from the network
                            GoogleTime googleTime = new GoogleTime();
                            // user_old_date is assigned above before GoogleTime starts, because
                            // date_to_day_converter, reached from that task, parses it.
                            googleTime.execute();

                            textview.setText(user_old_date);

                            // The picture is loaded from the user_profile folder under the base
                            // URL.
                            img_url = BASE_URL+"user_profile/" + image_Name;
                            GetImage getImage = new GetImage();
                            getImage.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("get Image Catch ", ">>> ");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request error is only shown as a toast with the Volley message.
                Toast.makeText(Daily_bouns_Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(Daily_bouns_Activity.this).addToRequestQue(stringRequest);
    }

    /**
     * Downloads the profile picture from img_url with 3-second connect and read timeouts and
     * decodes it into a Bitmap. doInBackground returns null on an IOException or when decoding
     * yields nothing, and onPostExecute then leaves the current image in place.
     */
    public class GetImage extends AsyncTask<Void, Void, Bitmap> {

        private URLConnection connection;
        private int j = 0;

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                URL url = new URL(img_url);
                connection = url.openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                InputStream in = (InputStream) connection.getContent();
                Bitmap img1 = BitmapFactory.decodeStream(in, null, null);
                in.close();
                return img1;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Maps the three-letter English month abbreviation of an HTTP date to 1 through 12, so "Mar"
     * gives 3. Matching is case-sensitive, and any other string gives 0.
     */
    private int getMonthInIntFormat(String month) {
        int m = 0;
        switch (month) {
            case "Jan":
                m = 1;
                break;
            case "Feb":
                m = 2;
                break;
            case "Mar":
                m = 3;
                break;
            case "Apr":
                m = 4;
                break;
            case "May":
                m = 5;
                break;
            case "Jun":
                m = 6;
                break;
            case "Jul":
                m = 7;
                break;
            case "Aug":
                m = 8;
                break;
            case "Sep":
                m = 9;
                break;
            case "Oct":
                m = 10;
                break;
            case "Nov":
                m = 11;
                break;
            case "Dec":
                m = 12;
                break;
        }
        return m;
    }

    /**
     * Asks the server how many reward-video coins the user has collected on today's network date,
     * and loads a rewarded video only when the count is 0, 1 or 2, which caps accepted videos at
     * three a day. Without a network date it closes the loading dialog and stops.
     */
    private void check_today_reward_coin_count() {
        String str = google_date;
        // google_date is null until the network date has been read
        if (str == null) {
            dialog1.dismiss();
            Toast.makeText(Daily_bouns_Activity.this, "Please Check Your Network Connection!!!", Toast.LENGTH_SHORT).show();
            return;
        }

        //using java foreach loop to print elements of string array
        System.out.println("Returning words:");
        // google_date has the form dd/MM/yyyy HH:mm:ss, so splitting on the space leaves the date
        // part in words[0].
        String[] words = str.split(" ");//splits the string based on string
        for (String w : words) {
            System.out.println(w);
        }
        System.out.println("Split array length: " + words.length);

        // The day goes into the date query parameter as dd/MM/yyyy, slashes included.
        String reward_count_url =BASE_URL+"get_reward_coin_count.php?user_id="+User_Id+"&date="+words[0];

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, reward_count_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("response");
                            JSONObject object = array.getJSONObject(0);
                            reward_count = object.getInt("count");
                            // Example: a count of 2 still loads a video, while a count of 3 shows
                            // the limit toast.
                            if (reward_count <=2){
                                Reward_Video_calling();

                            }else{
                                dialog1.dismiss();
                                Toast.makeText(Daily_bouns_Activity.this, "Today's 3 Time Reward Coin Already Collected", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response, like a Volley error below, only closes the
                            // loading dialog.
                            dialog1.dismiss();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog1.dismiss();
            }
        });
        MySingleton.getInstance(Daily_bouns_Activity.this).addToRequestQue(stringRequest);
    }

}
