/*
 * Shows the user's coin wallet and sends the coin total to the server. onCreateView loads the
 * stored user data from PreferenceUtils, prepares a GIF progress dialog and requests the coin
 * history with Volley. The reply fills the list through CoinAdepter and takes current and total
 * coins from the rows. It writes them to preferences and to the two text views, then posts the
 * total shown in wallet1 to changewallet.php from an AsyncTask while the dialog is shown. The post
 * happens only after the history arrives, since it depends on the text the reply sets.
 */
package com.quiz.trivia.wallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.facebook.ads.RewardedVideoAd;
import com.quiz.trivia.HttpParse;
import com.quiz.trivia.MySingleton;
import com.quiz.trivia.R;
import com.quiz.trivia.Utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Fragment_coin extends Fragment {
    private int level;
    private ListView list;
    /**
     * Parallel arrays; index i in each one belongs to the same history row passed to CoinAdepter.
     */
    public String[] arrey_t_coin;
    private String[] array_disc;
    private String[] array_bonus;
    private TextView wallet1, curr_coin_text;

    private String Toatal_Coin, User_Id, User_Name, Email_id, Password;
    private int curr_coin, win_level;
    private String get_last_coin_date, get_coin_date;
    private ImageView get_coins;

    private String finalResult;
    /**
     * Reused by every wallet post; the same two keys are overwritten each time.
     */
    HashMap<String, String> hashMap = new HashMap<>();


    /**
     * Null until checkWalletIsEmptyOrNot runs in the response handler, which sets it just before
     * it is read.
     */
    Boolean walletNotEmpty;

    private String BASE_URL, HttpURL, Http_Get_Coin_URL, WalletHolder;
    private int t_coin;
    private String getcoin, new_date, date_to;

    HttpParse httpParse = new HttpParse();

    private final String TAG = "1";
    private ProgressDialog progressDialog;
    private String User_coin_Url;
    public int click_count_get_coin;
    private String totalcoin;
    private GifImageView progress_gif;
    private Dialog dialog;
    private CoinAdepter coinAdepter;
    private RewardedVideoAd rewardedVideoAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        BASE_URL = getString(R.string.base_url);


        HttpURL = BASE_URL + "changewallet.php";

        User_Id = PreferenceUtils.getUserid(getActivity());
        Toatal_Coin = PreferenceUtils.getTotalcoin(getActivity());
        curr_coin = PreferenceUtils.getsavedescription(getActivity());
        // level is not changed in this class; the response handler saves it back as it was read.
        level = PreferenceUtils.getLevelok(getActivity());
        Email_id = PreferenceUtils.getEmail(getActivity());
        Password = PreferenceUtils.getPassword(getActivity());
        User_Name = PreferenceUtils.getUsername(getActivity());
        get_coin_date = PreferenceUtils.getGet_coin_date(getActivity());
        get_last_coin_date = PreferenceUtils.getGet_last_coin_date(getActivity());
        win_level = PreferenceUtils.getWin_Level(getActivity());
        click_count_get_coin = PreferenceUtils.get_click_count_get_coin(getActivity());
        View view = inflater.inflate(R.layout.fragment_blank_fragment2, container, false);

          /*Progress bar dialog*/
        dialog = new Dialog(getActivity());
        // The dialog only holds the GIF spinner, and the transparent background removes the dialog
        // frame.
        dialog.setContentView(R.layout.processbar_dialog);
        progress_gif=(GifImageView)dialog.findViewById(R.id.progressBar_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int IntValue = curr_coin;
        String StringValue = Integer.toString(IntValue);


        curr_coin_text = (TextView) view.findViewById(R.id.curr_coin_text);

        /*Json Detail*/
        User_coin_Url = BASE_URL + "jsoncoinwallet.php?user_id=" + User_Id;

        list = (ListView) view.findViewById(R.id.list);

        wallet1 = (TextView) view.findViewById(R.id.wallet1);

        // list and wallet1 are already assigned above, and Volley delivers the reply on the main
        // thread after this method returns.
        get_user_coin_details();

        return view;
    }


    private void checkWalletIsEmptyOrNot() {
        // WalletHolder keeps the text that the wallet post sends.
        WalletHolder = wallet1.getText().toString();
        if (TextUtils.isEmpty(WalletHolder)) {
            walletNotEmpty = false;

        } else {
            walletNotEmpty = true;

        }
    }

    /**
     * doInBackground posts the WalletHolder field; the RsValue passed to execute is not read from
     * params.
     */
    public void updateWallet(final String RsValue) {
        class UpdateWalletTask extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                 /*Show Progressbar*/
                dialog.show();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                // The server reply is ignored; only the spinner is hidden.
                super.onPostExecute(httpResponseMsg);
                 /*Hide Progressbar*/
                dialog.dismiss();
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("user_id", User_Id);
                hashMap.put("wallet", WalletHolder);


                // Runs on the worker thread; the reply is stored in finalResult and returned
                // unused.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        UpdateWalletTask updateWalletTask = new UpdateWalletTask();

        updateWalletTask.execute(RsValue);
    }

    /**
     * Expects a "User_holder" array whose rows carry coin, description, bouns, curr_coin,
     * total_coin and date_to.
     */
    public void get_user_coin_details() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, User_coin_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops the reply if the fragment has been detached, because preferences
                        // and the adapter need the activity.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray("User_holder");
                            arrey_t_coin = new String[jsonArray.length()];
                            array_disc = new String[jsonArray.length()];
                            array_bonus = new String[jsonArray.length()];


                            // curr_coin and totalcoin are overwritten on every row, so the last
                            // row wins; rows with curr_coin 40 then 55 leave 55. With no rows,
                            // curr_coin keeps its preference value and totalcoin keeps its earlier
                            // value.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);
                                arrey_t_coin[i] = object.getString("coin");
                                array_disc[i] = object.getString("description");
                                array_bonus[i] = object.getString("bouns");
                                curr_coin = Integer.parseInt(object.getString("curr_coin"));
                                totalcoin = object.getString("total_coin");
                                date_to = object.getString("date_to");


                            }

                            // These preference values are the ones Fragment_Money reads for its
                            // current and total money.
                            PreferenceUtils.savedescription(curr_coin, getActivity());
                            PreferenceUtils.saveTotalcoin(totalcoin, getActivity());
                            PreferenceUtils.savelevelok(level, getActivity());

                            String total_coin = Integer.toString(curr_coin);
                            curr_coin_text.setText(total_coin);
                            wallet1.setText(totalcoin);
                            coinAdepter = new CoinAdepter(getActivity(), arrey_t_coin, array_disc, array_bonus);
                            list.setAdapter(coinAdepter);

                            // wallet1 was just set to totalcoin, so this check tests whether the
                            // server sent a total.
                            checkWalletIsEmptyOrNot();

                            if (walletNotEmpty) {

                                updateWallet(WalletHolder);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse errors are reported with a toast through the application
                            // context.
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
}
