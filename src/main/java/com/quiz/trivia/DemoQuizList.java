/*
 * Quiz entry screen: on creation it reads the user's id and cached coin and level values from
 * PreferenceUtils, loads two banner ads, posts the cached total coin to updatewallet.php on a
 * background thread, and fetches the user's current coin record with a Volley GET whose fields are
 * saved back into preferences. The start button posts the wallet again, opens Questionquiz and
 * closes this screen. Tapping list_item shows a BlankFragment in the fragment1 container, tapping
 * backmain1 hides it, and the Back key asks for confirmation before closing. BASE_URL has to be
 * set first, since both request URLs are built from it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class DemoQuizList extends AppCompatActivity {
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private ListView listuiz;
    JSONObject match;
    private ImageView start;
    private String HttpURL, User_coin_Url;
    private TextView quiz_text;
    private RequestQueue req_que;
    private String finalResult;
    private String Toatal_Coin;
    public int i;
    private String PaymentHolder;
    private String User_Id, User_Name;
    private ProgressDialog progressDialog;
    Boolean CheckEditText;
    private Dialog dialog;
    private int level;
    private int curr_coin, level_;
    private int win_level;
    /**
     * Set from the base_url string resource in onCreate; being static, each creation of this
     * activity assigns it again and the value stays set after the activity is gone.
     */
    public static String BASE_URL;
    private String cat_name;
    private String totalcoin;
    List<Cat_list> cat_list = new ArrayList<>();
    /**
     * Request body for UpdateWalletTask; each run puts user_id and wallet again, replacing the
     * earlier values under the same keys rather than adding entries.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    HttpParse httpParse = new HttpParse();
    private ImageView image2;
    private RequestQueue mQueue;
    private ImageView no,yes;
    private LinearLayout main, frg;
    private LinearLayout backmain;
    private ListView list;
    private GifImageView progress_gif;
    private ImageView list_item;

    private String currentdate;
    private String formattedDate;
    private int Date_Time;
    private String date_curr;
    private int datetime;
    private LinearLayout adView123, adView43;
    private AdView adView, adView1, adView_new;

    private InterstitialAd interstitialAd;

    private static final String TAG = DemoQuizList.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_list);

        getSupportActionBar().hide();

        // BASE_URL is read before anything else because HttpURL here and User_coin_Url below are
        // both formed by appending a script name to it.
        BASE_URL = getString(R.string.base_url);
        HttpURL = BASE_URL + "updatewallet.php";

        User_Id = PreferenceUtils.getUserid(DemoQuizList.this);
        level_ = PreferenceUtils.getLevelok(DemoQuizList.this);
        // Toatal_Coin is the value updateWallet posts as wallet; the coin details response later
        // saves a new total to preferences but never changes this field, so posts from this screen
        // use the value read here.
        Toatal_Coin = PreferenceUtils.getTotalcoin(DemoQuizList.this);
        curr_coin = PreferenceUtils.getsavedescription(DemoQuizList.this);
        win_level = PreferenceUtils.getWin_Level(DemoQuizList.this);
        User_Name = PreferenceUtils.getUsername(DemoQuizList.this);

        quiz_text = findViewById(R.id.quiz_text);

        // Facebook Banner
        AudienceNetworkAds.initialize(this);
        // Each banner is added to its container before loadAd; adView1 below repeats the same
        // steps in banner_ad_container1.
        adView = new AdView(this, "YOUR_PLACEMENT_ID_1", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_ad_container);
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

        adView1 = new AdView(this, "YOUR_PLACEMENT_ID_2", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer1 = findViewById(R.id.banner_ad_container1);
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

        dialog = new Dialog(DemoQuizList.this);
        dialog.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog.findViewById(R.id.progressBar_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        main = findViewById(R.id.backmain1);
        list_item = findViewById(R.id.list_item);
        start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallet post runs on an AsyncTask, which finish() does not cancel, so it
                // keeps running after this screen closes; finish() keeps Back in Questionquiz from
                // returning here.
                updateWallet();
                Intent intent = new Intent(DemoQuizList.this, Questionquiz.class);
                startActivity(intent);
                finish();
            }
        });

        // Built from User_Id read above, and must be assigned before get_user_coin_details, which
        // reads this field when it creates its request.
        User_coin_Url = BASE_URL + "jsoncurrentcoin.php?user_id=" + User_Id;
        get_user_coin_details();

        frg = findViewById(R.id.fragment1);

        list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap makes the container visible and replaces whatever fragment it holds
                // with a new BlankFragment, adding the transaction to the back stack without a
                // name.
                frg.setVisibility(View.VISIBLE);
                BlankFragment blankFragment = new BlankFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment1, blankFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the container; the BlankFragment and its back stack entry stay in
                // place.
                frg.setVisibility(View.GONE);
            }
        });

        image2 = findViewById(R.id.image2);

        mQueue = Volley.newRequestQueue(this);
        // Posts the wallet on every creation with the Toatal_Coin read from preferences, without
        // waiting for the coin details request started above.
        updateWallet();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (adView1 != null) {
            adView1.destroy();
        }
        super.onDestroy();
    }

    /**
     * Posts user_id and the cached Toatal_Coin to HttpURL through HttpParse.postRequest on a
     * background thread; the response is kept in finalResult and handed to onPostExecute, which
     * only calls super, so nothing on screen reflects it.
     */
    private void updateWallet() {
        class UpdateWalletTask extends AsyncTask<String, Void, String> {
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
                hashMap.put("wallet", Toatal_Coin);


                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }
        UpdateWalletTask updateWalletTask = new UpdateWalletTask();
        updateWalletTask.execute();

    }

    /**
     * Expects a JSON object holding a User_holder array; Volley delivers the response on the main
     * thread, where each element overwrites totalcoin, curr_coin, win_level and level, so with two
     * elements only the second one's values are saved.
     */
    public void get_user_coin_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, User_coin_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("User_holder");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                totalcoin = o.getString("totalcoin");
                                curr_coin = o.getInt("curr_coin");
                                win_level = o.getInt("win_level");
                                // The description key is stored as the level and saved with
                                // savelevelok, which onCreate reads back through getLevelok into
                                // level_.
                                level = o.getInt("description");

                            }

                            // With an empty array the loop sets nothing: totalcoin keeps its
                            // earlier value (null before any response), the ints keep theirs, and
                            // level stays 0 until a response sets it.
                            PreferenceUtils.saveTotalcoin(totalcoin, DemoQuizList.this);
                            PreferenceUtils.savedescription(curr_coin, DemoQuizList.this);
                            PreferenceUtils.saveWin_Level(win_level, DemoQuizList.this);
                            PreferenceUtils.savelevelok(level, DemoQuizList.this);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors are ignored, leaving the stored coin and level values as
            // they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);
    }




    /**
     * Each Back press builds a new exit dialog into the dialog field, dropping the progress dialog
     * held there; Yes finishes the activity and No dismisses the dialog, and returning true
     * consumes the key so the default Back handling does not run.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            dialog = new Dialog(DemoQuizList.this);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.show();
            yes = dialog.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            no = dialog.findViewById(R.id.no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
