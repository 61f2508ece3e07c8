/*
 * Withdrawal amount screen: it turns the cached current coin count into a money amount by dividing
 * by 100, and when go_money is tapped it checks the entered whole number against that amount,
 * saves it as the pay money preference and moves on to Select_pay_your_money. Two banner ads are
 * loaded on creation, and Back always leads to Coin_Center. Post_coin separately posts coin values
 * to walletcoinupdate.php on a background thread after writing the cached totals back to
 * preferences.
 */
package com.quiz.trivia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.quiz.trivia.Utils.PreferenceUtils;
import com.quiz.trivia.wallet.Coin_Center;

import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class EnterPayment extends AppCompatActivity {
    Boolean CheckEditText;
    private String HttpURL,User_coin_Url;
    private String Toatal_Coin;
    private String User_Id,User_Name;
    private String finalResult;
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    private ProgressDialog progressDialog;
    private String PaymentHolder;
    private Dialog dialog;
    private GifImageView progress_gif;
    private String get_coin_date,get_last_coin_date;
    /**
     * Both cached from preferences in onCreate; curr_coin sets the upper limit for the amount
     * entered.
     */
    private int level,curr_coin;
    private int t_coin,mony;
    private EditText payment;
    private int pay;
    public static String BASE_URL;
    private LinearLayout banner_ad_bottom_enter_pymt,top_enter_payment_bnr_ad;

    private AdView adView,adView1;

    /**
     * Boxed doubles compared in the click handler; cu_money is fixed in onCreate, pay_money is set
     * on each tap.
     */
    private Double pay_money,cu_money;

    private LinearLayout go_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_enter_payment);

        getSupportActionBar().hide();

        BASE_URL = getString(R.string.base_url);
        // Post_coin builds its own local HttpURL with the same value instead of reading this
        // field.
        HttpURL = BASE_URL+"walletcoinupdate.php";

        User_Id = PreferenceUtils.getUserid(EnterPayment.this);
        Toatal_Coin = PreferenceUtils.getTotalcoin(EnterPayment.this);
        User_Name = PreferenceUtils.getUsername(EnterPayment.this);
        curr_coin = PreferenceUtils.getsavedescription(EnterPayment.this);
        level = PreferenceUtils.getLevelok(EnterPayment.this);

        get_coin_date = PreferenceUtils.getGet_coin_date(EnterPayment.this);
        get_last_coin_date = PreferenceUtils.getGet_last_coin_date(EnterPayment.this);

        top_enter_payment_bnr_ad = findViewById(R.id.top_enter_payment_bnr_ad);
        // Facebook Banner
        AudienceNetworkAds.initialize(this);
        // Same banner setup as the bottom one below: created, added to its container, given a
        // listener and loaded.
        adView = new AdView(this, "YOUR_PLACEMENT_ID_2", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.top_enter_payment_bnr_ad);
        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();
        //End of Facebook Banner

        banner_ad_bottom_enter_pymt = findViewById(R.id.banner_ad_bottom_enter_pymt);
        // Facebook Banner
        adView1 = new AdView(this, "YOUR_PLACEMENT_ID_1", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer1 = findViewById(R.id.banner_ad_bottom_enter_pymt);
        adContainer1.addView(adView1);

        AdListener adListener1 = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        adView1.setAdListener(adListener1);
        adView1.loadAd();
        //End of Facebook Banner

        go_money = findViewById(R.id.go_money);

        payment = findViewById(R.id.payment);

        // Multiplying by 1.0 first makes the division floating point: curr_coin 2550 gives 25.5,
        // where int division would give 25. The limit is computed once, so a coin change while
        // this screen is open is not seen.
        cu_money = 1.0 * curr_coin;
        cu_money = cu_money / 100;

        dialog = new Dialog(EnterPayment.this);
        dialog.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog.findViewById(R.id.progressBar_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        go_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Trimmed text must be non-empty; input of only spaces counts as empty and shows
                // the toast.
                if(!payment.getText().toString().trim().equals("") && !payment.getText().toString().trim().isEmpty()){
                    // parseInt takes an optional sign and digits; any other text, or a number
                    // outside int range, throws NumberFormatException from this handler.
                    pay = Integer.parseInt(payment.getText().toString().trim());
                    pay_money = 1.0 * pay;
                    // The limit is inclusive: with cu_money 25.5, entering 25 passes and 26 is
                    // rejected.
                    if(pay_money<=cu_money)
                    {
                        // Stored as the double's string form, so an entry of 25 is saved as
                        // "25.0"; finish() keeps Back on the next screen from returning here.
                        PreferenceUtils.savPay_money(String.valueOf(pay_money),EnterPayment.this);
                        startActivity(new Intent(EnterPayment.this,Select_pay_your_money.class));
                        finish();
                    }
                    else {

                        payment.setError("Please Enter Small Value Of Your Win Coin");
                        payment.setText("");
                    }
                }
                else {
                    Toast.makeText(EnterPayment.this, "Please Fill The Filed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs the post on an AsyncTask: doInBackground fills the shared hashMap with user_id,
     * totalcoin and curr_coin, saves the cached Toatal_Coin and curr_coin to preferences from the
     * background thread, then posts to walletcoinupdate.php and returns the response, which
     * onPostExecute does not use.
     */
    public void Post_coin() {
        String HttpURL = BASE_URL+"walletcoinupdate.php";
        class PostCoinTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();


            }


            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);


            }


            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_id", User_Id);
                hashMap.put("totalcoin", "50000");
                hashMap.put("curr_coin", "50000");
                PreferenceUtils.saveTotalcoin(String.valueOf(Toatal_Coin),EnterPayment.this);
                PreferenceUtils.savedescription(curr_coin,EnterPayment.this);
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;

            }
        }
        PostCoinTask postCoinTask = new PostCoinTask();
        postCoinTask.execute();
    }




    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens Coin_Center directly instead of returning to the previous screen, and
            // finish() removes this one; returning true stops the default Back handling.
            startActivity(new Intent(EnterPayment.this,Coin_Center.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
