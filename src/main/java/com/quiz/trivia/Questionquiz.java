/*
 * Runs a timed quiz screen. One GET request to the server's Vehicles.php returns a "result" array
 * of questions, and each is shown with its correct answer and three others in a random slot order;
 * a right tap scores +5 coins, and a wrong tap or a timeout scores -2. onCreate builds the views,
 * banner ad, sound and loading dialog, then calls loadJsonObj, whose response handler shows index
 * 0, starts the countdown through timer_on and installs the next-button handler that walks indices
 * 1 to 9 and finally opens CongratsOn with the category and coin total. The field i carries the
 * next question index between those steps, countDownTimer must exist before updateQueAndOptions
 * runs, and the correctIndex, copy_ans and answerText fields set by check_ans are what the click
 * handlers and showCorrectAnswer compare against. A background Timer started by startTimer
 * finishes the activity whenever the current task's base activity belongs to a package other than
 * the one named in resources.
 */
package com.quiz.trivia;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.SyncStateContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Questionquiz extends AppCompatActivity {
    /**
     * Copied into timeLeftInMillis before each question; the CountDownTimer built in timer_on uses
     * its own 15000 ms length, not this value.
     */
    private static final long COUNTDOWN_IN_MILLIS = 10000;
    private TextView question;
    public TextView ans1;
    private TextView ans2;
    private TextView ans3;
    private TextView ans4;
    private ImageView next;
    /**
     * Per-question tick counter. updateQueAndOptions sets it to 15 and each onTick takes one off;
     * reaching 0 shows the time-up text and disables the answers. The starting value of 100 is
     * replaced before any tick is handled, because timer_on calls updateQueAndOptions right after
     * building the countdown.
     */
    int timeValue = 100;
    private TextView timerText;
    /**
     * Running score for the whole quiz: +5 per right tap, -2 per wrong tap or timeout, so it can
     * go below zero. Its final value is passed to CongratsOn under the key "Coin".
     */
    private int coinValue = 0;
    private int qid = 0;
    private TimerTask timerTask;
    private Timer timer;
    private long timeLeftInMillis;
    private ColorStateList textcolordefultcd;
    private String dialogMessage;

    private Dialog dialog1, dialogCorrect;
    private TextView resultText;
    private TextView numbers;
    private MediaPlayer mPlayer;
    private TextView cointxt;
    private String answerText1;
    private String answerText2;
    private String answerText3;
    private String answerText4;
    /**
     * Slot (0 to 3, for ans1 to ans4) that holds the text equal to copy_ans. check_ans sets it and
     * all four click listeners read it.
     */
    private int correctIndex;
    private GifImageView progress_gif,timer_dialog;
    private Object textColorDefaultCd;
    /**
     * Text the displayed answers are matched against to find the correct slot, from the
     * "copy_answer" key of the current question object.
     */
    private String copy_ans;
    /**
     * Created once in timer_on and restarted for every question; stays null until the first server
     * response has been parsed, so onDestroy checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    private String serverHost;
    private String pendingUrl;
    private int correctAnswer;
    private String categoryLabel;
    /**
     * Shared index. The response handler uses it as its loop counter, then sets it to 1, and from
     * then on it is the index of the next question object the next-button paths read, incremented
     * after each load.
     */
    public int i;
    public int answerIndex;
    String id;
    private LinearLayout main1;

    private int inc_3;
    private int inc_2;
    private int inc_1;
    private int level;
    public LinearLayout ans_bake_1;
    public LinearLayout ans_bake_2;
    public LinearLayout ans_bake_3;
    public LinearLayout ans_bake_4;
    public   String cat_name="cat_name";
    public int coun = 0;
    private String BASE_URL;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    private View adView;
    private AdView adView1;

    String[]  option = new String[4];


    public String MAIN_URL;
    /**
     * Counts presses of the next button over the whole quiz; nothing in this class resets it, so
     * it decides the ad and finish steps below.
     */
    private int nextPresses = 0;
    private int ansclick = 0;
    private final String TAG = Questionquiz.class.getSimpleName();

    RequestQueue requestQueue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look the ids up in this layout.
        setContentView(R.layout.activity_question);
        getSupportActionBar().hide();

        BASE_URL = getString(R.string.base_url);


        ans_bake_1 = findViewById(R.id.ans_bake_1);
        ans_bake_2 = findViewById(R.id.ans_bake_2);
        ans_bake_3 = findViewById(R.id.ans_bake_3);
        ans_bake_4 = findViewById(R.id.ans_bake_4);
        cointxt = findViewById(R.id.coinText);
        timerText = findViewById(R.id.numbers);
        // timerText and numbers are found from the same id, so both refer to one view.
        textColorDefaultCd = timerText.getTextColors();
        // Starts the repeating package check at once, before the question data arrives.
        startTimer();

        // The ad library is initialised before the banner is created and loaded.
        AudienceNetworkAds.initialize(this);
        // Fixed 50 dp banner, added to the container below and loaded once for the life of the
        // screen.
        adView1 = new AdView(this,"YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.native_banner_ad_container);
        adContainer.addView(adView1);
        // All four callbacks are empty, so a failed or clicked banner has no effect on the quiz.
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
        // Created here but started only when the first question appears, on the last pass of the
        // response loop.
        mPlayer = MediaPlayer.create(Questionquiz.this, R.raw.timer_sec);
        timer_dialog = findViewById(R.id.timer_dialog);

        // Null if the starting intent has no "cat_name" extra; the value is only forwarded to
        // CongratsOn.
        cat_name = getIntent().getStringExtra("cat_name");

        MAIN_URL = BASE_URL + "Vehicles.php";

        main1 = findViewById(R.id.main1);
        ans1 = findViewById(R.id.ans1);
        ans2 = findViewById(R.id.ans2);
        ans3 = findViewById(R.id.ans3);
        ans4 = findViewById(R.id.ans4);
        question = findViewById(R.id.que);
        next = findViewById(R.id.next);
        // Hidden until the player answers or the countdown ends, so the quiz cannot be skipped
        // forward before then.
        next.setVisibility(View.GONE);
        resultText = findViewById(R.id.resultText);
        numbers = findViewById(R.id.numbers);


        // Loading dialog. It is shown now and again on each next press, and dismissed by the
        // response handler, the error listener or the ad callbacks.
        dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.processbar_dialog);
        progress_gif = dialog1.findViewById(R.id.progressBar_dialog);

        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the dialog do not close it, so the player cannot reach the empty question
        // screen while data loads.
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();


        // Volley delivers the response and error callbacks on the main thread, which is why they
        // can touch the views directly.
        requestQueue = Volley.newRequestQueue(Questionquiz.this);

        // Called last, because its callbacks use dialog1, mPlayer, timer_dialog and the answer
        // views set up above.
        loadJsonObj();
    }
    /**
     * Builds the per-question countdown: 15 seconds with a tick every second. It is called once,
     * from the last pass of the response loop; later questions reuse the same timer through
     * updateQueAndOptions.
     */
    private void timer_on() {
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, for example 12 with 12400 ms remaining, after the
                // fixed "00:00: " prefix.
                numbers.setText("00:00: " + millisUntilFinished / 1000);
                timeValue--;
                // Checked on every tick, so the answers lock as soon as the counter set to 15 runs
                // out, even if onFinish has not fired yet.
                if (timeValue == 0) {
                    resultText.setText(getString(R.string.timeup));
                    disableButton();
                }
            }
            @Override
            public void onFinish() {
                numbers.setText("Time Over!");
                next.setVisibility(View.VISIBLE);
                showCorrectAnswer();
                timer_dialog.setVisibility(View.GONE);
                mPlayer.stop();
            }
        }.start();
        // The timer is started and then cancelled at once; updateQueAndOptions cancels and starts
        // it again, so the net result is one countdown running from the full 15 seconds with
        // timeValue at 15.
        countDownTimer.cancel();
        updateQueAndOptions();


    }
    /**
     * Resets the answer views for a new question: white backgrounds replace any right or wrong
     * shape from the last answer, the answers are re-enabled, the tick counter goes back to 15,
     * and the countdown restarts from full length. It needs countDownTimer to exist, so it must
     * not run before timer_on.
     */
    public void updateQueAndOptions() {
        ans1.setBackgroundColor(Color.WHITE);
        ans2.setBackgroundColor(Color.WHITE);
        ans3.setBackgroundColor(Color.WHITE);
        ans4.setBackgroundColor(Color.WHITE);
        ans1.setEnabled(true);
        ans2.setEnabled(true);
        ans3.setEnabled(true);
        ans4.setEnabled(true);
        timeValue = 15;
        // Cancelling first makes start() restart from the full 15 seconds even if the old
        // countdown was still running.
        countDownTimer.cancel();
        countDownTimer.start();
        // Refreshes the coin display, which the answer handlers also update themselves.
        cointxt.setText(String.valueOf(coinValue));


    }
    /**
     * Queues one GET request for MAIN_URL. Everything after the first question is driven from
     * inside its success callback: the first question, the countdown and the next-button handler.
     * A parse failure sends the player back to DemoQuizList.
     */
    public  void loadJsonObj() {
        StringRequest sr = new StringRequest(Request.Method.GET, MAIN_URL, new Response.Listener<String>() {
            // Inside this listener, correctAnswer and inc_1 to inc_3 name these String fields, not
            // the activity's int fields of the same names. copy_ans is not redeclared, so it still
            // writes the activity field that check_ans and showCorrectAnswer read.
            public String correctAnswer;
            private int len;
            private SyncStateContract.Constants constants;
            private Object currentQuestion;
            private boolean nswered;
            private JSONObject inc_a_1;
            private String refercode;
            private String inc_3;
            private String inc_2;
            private String inc_1;
            private int randomNumberCount;
            private int margin;
            private int min;
            private boolean answered;

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "result" key, or an empty array at getJSONObject(0) below, throws
                    // JSONException and lands in the catch that returns to the quiz list.
                    JSONArray dataArray = obj.getJSONArray("result");
                    len = dataArray.length();


                    // Fills in the first question repeatedly; the timer starts on the last pass
                    for (i = 0; i <= 10; i++) {
                        JSONObject dataobj = dataArray.getJSONObject(0);
                        String question_name = dataobj.getString("question_name");
                        String id = dataobj.getString("id");
                        question.setText(question_name);
                        correctAnswer = dataobj.getString("correct_answer");
                        copy_ans = dataobj.getString("copy_answer");
                        inc_1 = dataobj.getString("answer_1");
                        inc_2 = dataobj.getString("answer_2");
                        inc_3 = dataobj.getString("answer_3");
                        dialog1.dismiss();
                        // The countdown, timer image and sound start only on the last pass. Here
                        // timer_on runs before question_get_string, so the answers are placed just
                        // after the countdown begins.
                        if (i == 10){
                            timer_on();
                            timer_dialog.setImageResource(R.drawable.timer_new);
                            mPlayer.start();
                        }

                        // Each pass reshuffles and rebinds the answer listeners; only the layout
                        // from the last pass stays on screen.
                        question_get_string(correctAnswer, copy_ans, inc_1, inc_2, inc_3);

                    }
                    // Index 0 is on screen now, so the first next press must read index 1.
                    i = 1;
                    // The listener is set once and keeps dataArray for the rest of the quiz; each
                    // later question is read from that same parsed array.
                    next.setOnClickListener(new View.OnClickListener() {
                        private InterstitialAd interstitialAd;
                        @Override
                        public void onClick(View v) {
                            mPlayer.stop();
                            // The countdown is cancelled first so it cannot expire, and run
                            // showCorrectAnswer, while an ad loads or is on screen.
                            countDownTimer.cancel();
                            // The loading dialog covers the screen while the next question or an
                            // ad is being prepared.
                            dialog1.show();
                            timer_dialog.setVisibility(View.GONE);
                            next.setVisibility(View.GONE);
                            // A new interstitial is created on every press. The odd branch
                            // destroys it straight away; the even branch loads and shows it.
                            interstitialAd = new InterstitialAd(Questionquiz.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                            // nextPresses counts presses of next. Odd presses 1 to 9 load the next
                            // question at once. Even presses 2 to 8 load it only after an
                            // interstitial is dismissed or fails. Press 10 ends the quiz. With the
                            // first question at index 0, presses 1 to 9 show indices 1 to 9, ten
                            // questions in all.
                            nextPresses++;
                            if (nextPresses == 1||nextPresses == 3||nextPresses == 5||nextPresses == 7||nextPresses == 9){
                                dialog1.dismiss();
                                interstitialAd.destroy();
                                mPlayer.stop();
                                mPlayer.release();
                                // A stopped MediaPlayer cannot start again without being prepared.
                                // So it is released and a fresh one is created from the raw
                                // resource before each question's sound.
                                mPlayer = MediaPlayer.create(Questionquiz.this, R.raw.timer_sec);
                                mPlayer.start();
                                timeLeftInMillis = COUNTDOWN_IN_MILLIS;
                                // Restarts the countdown and clears the previous answer's colours
                                // before the new text is set.
                                updateQueAndOptions();
                                timer_dialog.setVisibility(View.GONE);
                                next.setVisibility(View.GONE);
                                // The timer animation ends up visible after the two lines that
                                // hide it.
                                timer_dialog.setVisibility(View.VISIBLE);
                                timer_dialog.setImageResource(R.drawable.timer_new);
                                // Keeps reads at index 10 or below. Presses 1 to 9 only reach
                                // indices 1 to 9, so here it never blocks.
                                if (i <= 10) {
                                    try {
                                        // If the array has fewer objects than i, this throws. The
                                        // exception is only printed: the old question stays on
                                        // screen with a fresh countdown, and i still moves on.
                                        JSONObject dataobj = dataArray.getJSONObject(i);
                                        String question_name = dataobj.getString("question_name");
                                        correctAnswer = dataobj.getString("correct_answer");
                                        question.setText(question_name);
                                        String id = dataobj.getString("id");
                                        copy_ans = dataobj.getString("copy_answer");
                                        inc_1 = dataobj.getString("answer_1");
                                        inc_2 = dataobj.getString("answer_2");
                                        inc_3 = dataobj.getString("answer_3");
                                        question_get_string(correctAnswer, copy_ans, inc_1, inc_2, inc_3);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    i++;
                                }
                            }else if (nextPresses == 2||nextPresses == 4||nextPresses == 6||nextPresses == 8){
                                AudienceNetworkAds.initialize(Questionquiz.this);
                                interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        // Keeps the timer sound silent while the ad covers the
                                        // screen.
                                        mPlayer.stop();
                                        // Interstitial ad displayed callback
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Same steps as the odd-press branch, run once the player
                                        // closes the ad: restart the countdown, renew the sound,
                                        // then read question i.
                                        timeLeftInMillis = COUNTDOWN_IN_MILLIS;
                                        updateQueAndOptions();
                                        mPlayer.release();
                                        mPlayer = MediaPlayer.create(Questionquiz.this, R.raw.timer_sec);
                                        mPlayer.start();
                                        dialog1.dismiss();
                                        timer_dialog.setVisibility(View.GONE);
                                        next.setVisibility(View.GONE);
                                        timer_dialog.setVisibility(View.VISIBLE);
                                        timer_dialog.setImageResource(R.drawable.timer_new);
                                        if (i <= 10) {
                                            try {
                                                JSONObject dataobj = dataArray.getJSONObject(i);
                                                String question_name = dataobj.getString("question_name");
                                                correctAnswer = dataobj.getString("correct_answer");
                                                question.setText(question_name);
                                                String id = dataobj.getString("id");
                                                copy_ans = dataobj.getString("copy_answer");
                                                inc_1 = dataobj.getString("answer_1");
                                                inc_2 = dataobj.getString("answer_2");
                                                inc_3 = dataobj.getString("answer_3");
                                                question_get_string(correctAnswer, copy_ans, inc_1, inc_2, inc_3);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            i++;
                                        }
                                    }
                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // Ad error callback
                                        mPlayer.stop();
                                        mPlayer.release();
                                        mPlayer = MediaPlayer.create(Questionquiz.this, R.raw.timer_sec);
                                        mPlayer.start();
                                        dialog1.dismiss();
                                        timeLeftInMillis = COUNTDOWN_IN_MILLIS;
                                        updateQueAndOptions();
                                        timer_dialog.setVisibility(View.GONE);
                                        next.setVisibility(View.GONE);
                                        timer_dialog.setVisibility(View.VISIBLE);
                                        timer_dialog.setImageResource(R.drawable.timer_new);
                                        if (i <= 10) {
                                            try {
                                                JSONObject dataobj = dataArray.getJSONObject(i);
                                                String question_name = dataobj.getString("question_name");
                                                correctAnswer = dataobj.getString("correct_answer");
                                                question.setText(question_name);
                                                String id = dataobj.getString("id");
                                                copy_ans = dataobj.getString("copy_answer");
                                                inc_1 = dataobj.getString("answer_1");
                                                inc_2 = dataobj.getString("answer_2");
                                                inc_3 = dataobj.getString("answer_3");
                                                question_get_string(correctAnswer, copy_ans, inc_1, inc_2, inc_3);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            i++;
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        mPlayer.stop();
                                        interstitialAd.show();
                                        // Interstitial ad is loaded and ready to be displayed
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        // Ad clicked callback
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                        // Ad impression logged callback
                                    }
                                });
                                // Loading starts only after the listener is set, so none of the
                                // callbacks above can be missed.
                                interstitialAd.loadAd();
                            }

                            // The tenth press matches neither branch above, so no question is
                            // loaded; the quiz ends with the category and the final coin total
                            // passed on.
                            if (nextPresses == 10) {
                                mPlayer.stop();
                                Intent back2 = new Intent(Questionquiz.this, CongratsOn.class);
                                back2.putExtra("category", cat_name);
                                back2.putExtra("Coin", coinValue);
                                startActivity(back2);
                                // Closes this screen so that going back from CongratsOn does not
                                // return to a finished quiz.
                                finish();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog1.dismiss();
                    Toast.makeText(Questionquiz.this, "Please Once Again Start Quiz..!", Toast.LENGTH_SHORT).show();
                    Intent back = new Intent(Questionquiz.this, DemoQuizList.class);
                    startActivity(back);
                    finish();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog1.dismiss();
                Toast.makeText(Questionquiz.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
        };


        requestQueue.add(sr);
    }

    /**
     * Places correctAnswer and the three other answers into the four slots in one of 12 random
     * orders, then has check_ans find the correct slot and bind the click handlers. Fields set by
     * the caller, such as copy_ans, must already hold this question's values.
     */
    public void question_get_string(String correctAnswer, String copy_ans, String inc_1, String inc_2, String inc_3) {

        // Runs its body once. Its local i is separate from the field i that tracks the next
        // question index.
        for (int i = 0; i < 1; i++){

            Random random = new Random();
            int low = 0;
            int high = 12;
            // Yields 0 to 11. correctAnswer lands in ans1 for 2, 6 or 9, in ans2 for 4, 7 or 10,
            // in ans3 for 0, 1 or 11, and in ans4 for 3, 5 or 8, so each slot gets three of the
            // twelve values. Values 0 and 1 give the same order.
            int no = random.nextInt(high - low) + low;

            if (no == 0) {
                ans1.setText(String.valueOf(inc_1));
                ans2.setText(String.valueOf(inc_2));
                ans3.setText(String.valueOf(correctAnswer));
                ans4.setText(String.valueOf(inc_3));

                // The texts are read back from the views and passed to check_ans, which compares
                // them with copy_ans to find the correct slot.
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);
            } else if (no == 1) {
                ans1.setText(String.valueOf(inc_1));
                ans2.setText(String.valueOf(inc_2));
                ans3.setText(String.valueOf(correctAnswer));
                ans4.setText(String.valueOf(inc_3));

                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 2) {
                ans1.setText(String.valueOf(correctAnswer));
                ans2.setText(String.valueOf(inc_2));
                ans3.setText(String.valueOf(inc_3));
                ans4.setText(String.valueOf(inc_1));

                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 3) {
                ans1.setText(String.valueOf(inc_1));
                ans2.setText(String.valueOf(inc_2));
                ans3.setText(String.valueOf(inc_3));
                ans4.setText(String.valueOf(correctAnswer));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 4) {
                ans1.setText(String.valueOf(inc_3));
                ans2.setText(String.valueOf(correctAnswer));
                ans3.setText(String.valueOf(inc_1));
                ans4.setText(String.valueOf(inc_2));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 5) {
                ans1.setText(String.valueOf(inc_1));
                ans2.setText(String.valueOf(inc_3));
                ans3.setText(String.valueOf(inc_2));
                ans4.setText(String.valueOf(correctAnswer));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 6) {
                ans1.setText(String.valueOf(correctAnswer));
                ans2.setText(String.valueOf(inc_3));
                ans3.setText(String.valueOf(inc_1));
                ans4.setText(String.valueOf(inc_2));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 7) {
                ans1.setText(String.valueOf(inc_2));
                ans2.setText(String.valueOf(correctAnswer));
                ans3.setText(String.valueOf(inc_1));
                ans4.setText(String.valueOf(inc_3));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 8) {
                ans1.setText(String.valueOf(inc_3));
                ans2.setText(String.valueOf(inc_1));
                ans3.setText(String.valueOf(inc_2));
                ans4.setText(String.valueOf(correctAnswer));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 9) {
                ans1.setText(String.valueOf(correctAnswer));
                ans2.setText(String.valueOf(inc_3));
                ans3.setText(String.valueOf(inc_2));
                ans4.setText(String.valueOf(inc_1));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 10) {
                ans1.setText(String.valueOf(inc_2));
                ans2.setText(String.valueOf(correctAnswer));
                ans3.setText(String.valueOf(inc_3));
                ans4.setText(String.valueOf(inc_1));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            } else if (no == 11) {
                ans1.setText(String.valueOf(inc_2));
                ans2.setText(String.valueOf(inc_1));
                ans3.setText(String.valueOf(correctAnswer));
                ans4.setText(String.valueOf(inc_3));
                answerText1 = (String) ans1.getText();
                answerText2 = (String) ans2.getText();
                answerText3 = (String) ans3.getText();
                answerText4 = (String) ans4.getText();
                check_ans(copy_ans, answerText1, answerText2, answerText3, answerText4);

            }
        }
        // Answers are re-enabled for the new question after the last one's tap or timeout disabled
        // them.
        ans1.setEnabled(true);
        ans2.setEnabled(true);
        ans3.setEnabled(true);
        ans4.setEnabled(true);
        timeLeftInMillis = COUNTDOWN_IN_MILLIS;

    }

    /**
     * Finds the slot whose text equals ans, checking ans1 to ans4 in turn, so if two answers have
     * the same text the lower slot wins. If none match, correctIndex keeps the previous question's
     * value. It then replaces all four click listeners, so a call made for a new question discards
     * the old bindings.
     */
    private void check_ans(String ans, String ansText1, String ansText2, String ansText3, String ansText4) {
        answerText1 = ansText1;
        answerText2 = ansText2;
        answerText3 = ansText3;
        answerText4 = ansText4;
        copy_ans = ans;
        if (answerText1.equals(ans)) {
            correctIndex = 0;
        } else if (answerText2.equals(ans)) {
            correctIndex = 1;
        } else if (answerText3.equals(ans)) {
            correctIndex = 2;
        } else if (answerText4.equals(ans)) {
            correctIndex = 3;
        }
        // Every answer listener follows the same pattern. It reveals next, cancels the countdown
        // so onFinish cannot also charge the timeout penalty, colours the result, changes coins
        // and disables all answers. For example, with correctIndex 2 and 10 coins, tapping ans1
        // marks ans1 false and ans3 true and leaves 8 coins.
        ans1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                // A right tap adds 5 coins; each wrong branch marks the tapped slot false and the
                // correct slot true, and costs 2.
                if (correctIndex == 0) {
                    ans1.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue + 5;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 1) {
                    ans1.setBackgroundResource(R.drawable.shape_false);
                    ans2.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 2) {
                    ans1.setBackgroundResource(R.drawable.shape_false);
                    ans3.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 3) {
                    ans1.setBackgroundResource(R.drawable.shape_false);
                    ans4.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                }
            }
        });
        // Same scoring as ans1, seen from the second slot: only correctIndex 1 earns the +5.
        ans2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                if (correctIndex == 0) {
                    ans1.setBackgroundResource(R.drawable.shape_true);
                    ans2.setBackgroundResource(R.drawable.shape_false);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 1) {
                    ans2.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue + 5;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 2) {
                    ans2.setBackgroundResource(R.drawable.shape_false);
                    ans3.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 3) {
                    ans2.setBackgroundResource(R.drawable.shape_false);
                    ans4.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                }
            }
        });
        // Third slot: correctIndex 2 is the only +5 case.
        ans3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                if (correctIndex == 0) {
                    ans1.setBackgroundResource(R.drawable.shape_true);
                    ans3.setBackgroundResource(R.drawable.shape_false);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 1) {
                    ans3.setBackgroundResource(R.drawable.shape_false);
                    ans2.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 2) {
                    ans3.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue + 5;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 3) {
                    ans3.setBackgroundResource(R.drawable.shape_false);
                    ans4.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                }
            }
        });
        // Fourth slot: correctIndex 3 is the only +5 case.
        ans4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
                if (correctIndex == 0) {
                    ans4.setBackgroundResource(R.drawable.shape_false);
                    ans1.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 1) {
                    ans4.setBackgroundResource(R.drawable.shape_false);
                    ans2.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 2) {
                    ans4.setBackgroundResource(R.drawable.shape_false);
                    ans3.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue - 2;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                } else if (correctIndex == 3) {
                    ans4.setBackgroundResource(R.drawable.shape_true);
                    coinValue = coinValue + 5;
                    cointxt.setText(String.valueOf(coinValue));
                    disableButton();
                }
            }
        });
    }
    /**
     * Locks all four answers after a tap or when time runs out, so one question cannot be scored
     * twice; updateQueAndOptions and question_get_string unlock them.
     */
    private void disableButton() {
        ans1.setEnabled(false);
        ans2.setEnabled(false);
        ans3.setEnabled(false);
        ans4.setEnabled(false);

    }

    /**
     * Back stops the sound, opens the quiz list and finishes this screen, then still returns the
     * default key handling result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPlayer.stop();
            Intent back = new Intent(Questionquiz.this, DemoQuizList.class);
            startActivity(back);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen closes before the first response has been parsed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mPlayer.stop();
        mPlayer.release();
        // Stops the repeating package check so it does not run after this activity is gone.
        timer.cancel();
    }

    /**
     * Timeout path, called from onFinish. It marks the slot whose text equals copy_ans as correct
     * and takes 2 coins, the same penalty as a wrong tap; for example 10 coins become 8. If no
     * slot matches, nothing changes.
     */
    public void showCorrectAnswer() {

        if (answerText1.equals(copy_ans)) {
            ans1.setBackgroundResource(R.drawable.shape_true);
            coinValue = coinValue - 2;
            cointxt.setText(String.valueOf(coinValue));
        } else if (answerText2.equals(copy_ans)) {
            ans2.setBackgroundResource(R.drawable.shape_true);
            coinValue = coinValue - 2;
            cointxt.setText(String.valueOf(coinValue));

        } else if (answerText3.equals(copy_ans)) {
            ans3.setBackgroundResource(R.drawable.shape_true);
            coinValue = coinValue - 2;
            cointxt.setText(String.valueOf(coinValue));

        } else if (answerText4.equals(copy_ans)) {
            ans4.setBackgroundResource(R.drawable.shape_true);
            coinValue = coinValue - 2;
            cointxt.setText(String.valueOf(coinValue));

        }
    }
    /**
     * Every 2 seconds, after a first 2-second delay, checks on the Timer's background thread
     * whether the base activity of the most recent task belongs to the package named by
     * R.string.package_name, and finishes this activity if it does not. onDestroy cancels it.
     */
    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                // Reads the first entry of the list returned for a maximum of one task.
                ComponentName componentInfo = taskInfo.get(0).baseActivity;
                if (!componentInfo.getPackageName().equals(getString(R.string.package_name))) {
                    finish();
                }
            }
        };
        timer.schedule(timerTask, 2000, 2000);
    }



}
