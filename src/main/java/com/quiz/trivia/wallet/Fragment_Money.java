/*
 * Shows the user's wallet as money and sends the total to the server. onCreateView reads the user
 * id and coin counts from PreferenceUtils and divides them by 100 to get current and total money.
 * It starts a Volley GET for the money history, which fills the list through DemoMoneyAdepter. It
 * then posts the total shown in win_rs to changewallet.php from an AsyncTask while a transparent
 * GIF dialog is shown. The redeem button opens EnterPayment only once current money reaches 100.
 */
package com.quiz.trivia.wallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.quiz.trivia.EnterPayment;
import com.quiz.trivia.HttpParse;
import com.quiz.trivia.MySingleton;
import com.quiz.trivia.R;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Fragment_Money extends Fragment {
    private TextView currentlly_coin, win_rs;
    private ImageView transition_img, redeem;
    private ListView list;
    private View view1;

    private DemoMoneyAdepter demoMoneyAdepter;

    /**
     * Parallel arrays filled from the history rows; index i in all four describes the same
     * transaction, and DemoMoneyAdepter receives them in that order.
     */
    private String[] array_Date_Time, array_tra_nm, array_stusta, arrey_t_money;


    private String Toatal_Coin;

    private String finalResult;
    /**
     * Shared by every wallet post; each post puts the same two keys, so later posts overwrite the
     * earlier values rather than adding to them.
     */
    HashMap<String, String> hashMap = new HashMap<>();

    private int curr_coin;
    private String RsHolder;

    /**
     * A Boolean object that stays null until checkMoneyIsEmptyOrNot sets it, so that check must
     * run before the flag is read.
     */
    Boolean moneyNotEmpty;

    private String HttpURL;
    private String BASE_URL, User_Id;
    private Double cu_money, total_money;

    HttpParse httpParse = new HttpParse();

    private ProgressDialog progressDialog;
    private GifImageView progress_gif;
    private Dialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BASE_URL = getString(R.string.base_url);
        HttpURL = BASE_URL + "changewallet.php";
        User_Id = PreferenceUtils.getUserid(getActivity());
        Toatal_Coin = PreferenceUtils.getTotalcoin(getActivity());
        curr_coin = PreferenceUtils.getsavedescription(getActivity());

        View view = inflater.inflate(R.layout.fragment_fragment__money, container, false);


        currentlly_coin = (TextView) view.findViewById(R.id.currentlly_coin);

         /*Convert coin to money*/
        cu_money = (double) curr_coin;
        // Coins are stored as hundredths of money; for example 12345 coins becomes 123.45.
        cu_money = cu_money / 100;
        String Get_currentlly_coin = Double.toString(cu_money);
        currentlly_coin.setText(Get_currentlly_coin);


        // User_money_Url is a field declared at the end of the class; it must be set here before
        // get_user_money_details reads it.
        User_money_Url = BASE_URL + "jsonmoneyhistory.php?user_transation_id=" + User_Id;

        // Volley posts its callbacks to the main thread, so the response cannot be handled until
        // onCreateView has returned and list below has been assigned.
        get_user_money_details();

        /*Get View and object*/
        list = (ListView) view.findViewById(R.id.list_money);

        transition_img = (ImageView) view.findViewById(R.id.transition);
        final Animation animTranslate = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move_top);
        view1 = view.findViewById(R.id.view1);


         /*Progress bar dialog*/
        dialog = new Dialog(getActivity());
        // The dialog only shows the GIF spinner; the transparent window background hides the
        // default dialog frame.
        dialog.setContentView(R.layout.processbar_dialog);
        progress_gif=(GifImageView)dialog.findViewById(R.id.progressBar_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        transition_img.startAnimation(animTranslate);

        transition_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history list and its divider view are shown when the animated transition
                // image is tapped.
                list.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            }
        });


        /*Redeem button*/
        redeem = view.findViewById(R.id.redeem);
        final Animation redeem_ = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.move_top);
        redeem.startAnimation(redeem_);
        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cu_money is current coins divided by 100, so redeeming needs at least 10000
                // coins; finish() closes the host activity once the payment screen has started.
                if (cu_money >= 100) {
                    Intent intent = new Intent(getActivity(), EnterPayment.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "You don't have 100 Money or up", Toast.LENGTH_SHORT).show();
                }

            }
        });

        /*Get Total coin and convert to value lik a money*/
        total_money = Double.parseDouble(Toatal_Coin);
        // The stored total is a string, for example "2500", which becomes 25.0 here and is shown
        // in win_rs.
        total_money = total_money / 100;

        String total_Rs = Double.toString(total_money);
        win_rs = (TextView) view.findViewById(R.id.win_rs);
        win_rs.setText(total_Rs);


        // The flag is derived from the text just written to win_rs, so this must come after
        // setText.
        checkMoneyIsEmptyOrNot();

        if (moneyNotEmpty) {
            // For the example above, "25.0" is sent as the wallet value.
            updateWallet(RsHolder);

        }

        return view;

    }


    private void checkMoneyIsEmptyOrNot() {
        // RsHolder keeps the text that updateWallet's task later posts.
        RsHolder = win_rs.getText().toString();
        if (TextUtils.isEmpty(RsHolder)) {
            moneyNotEmpty = false;

        } else {
            moneyNotEmpty = true;

        }
    }

    /**
     * The posted value comes from the RsHolder field read inside doInBackground; RsValue is passed
     * to execute, but params is not read.
     */
    public void updateWallet(final String RsValue) {
        class UpdateWalletTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                // onPreExecute and onPostExecute run on the UI thread, so showing and dismissing
                // the dialog here is allowed.
                super.onPreExecute();
                 /*Show Progressbar*/
                dialog.show();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                // The server reply is not examined; the dialog is dismissed whatever postRequest
                // returned.
                super.onPostExecute(httpResponseMsg);
                 /*Hide Progressbar*/
                dialog.dismiss();
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_id", User_Id);
                hashMap.put("wallet", RsHolder);
                // Runs on the AsyncTask worker thread, so the network call does not block the UI;
                // the reply is also kept in finalResult.
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }
        }

        UpdateWalletTask updateWalletTask = new UpdateWalletTask();

        updateWalletTask.execute(RsValue);
    }



    /**
     * Expects a JSON object whose "User_holder" array has rows with amount, status,
     * transation_name and curr_date_money, and rebuilds the adapter from them.
     */
    public void get_user_money_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, User_money_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may be detached before the reply arrives; the adapter needs
                        // a live activity, so the reply is dropped then.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            arrey_t_money = new String[jsonArray.length()];
                            array_stusta = new String[jsonArray.length()];
                            array_tra_nm = new String[jsonArray.length()];
                            array_Date_Time = new String[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);

                                arrey_t_money[i] = object.getString("amount");
                                array_stusta[i] = object.getString("status");
                                array_tra_nm[i] = object.getString("transation_name");
                                array_Date_Time[i] = object.getString("curr_date_money");


                            }
                            // A new adapter is built on each reply, replacing any earlier list
                            // contents.
                            demoMoneyAdepter = new DemoMoneyAdepter(getActivity(), arrey_t_money, array_stusta, array_tra_nm, array_Date_Time);
                            list.setAdapter(demoMoneyAdepter);



                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            // The application context is used for toasts because the fragment's
                            // activity is not checked on this path.
                            Toast.makeText(FacebookSdk.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FacebookSdk.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        // Queued on the request queue shared through MySingleton.
        MySingleton.getInstance(getActivity()).addToRequestQue(stringRequest);
    }


    private String User_money_Url;


}
