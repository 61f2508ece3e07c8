/*
 * Shows the wallet screen with a coins tab and a money tab, plus the user's profile picture.
 * onCreate builds a gallery URL from the base_url resource and the stored user id. getImageName
 * fetches JSON through Volley, stores the image URL in img_url, and starts GetImage, which
 * downloads and decodes the bitmap off the main thread and sets it on imagecoin. Fragment_coin is
 * shown first. Each tab makes its own container visible, hides the other, and replaces the
 * container's fragment. Both the back arrow and the back key open DemoQuizList and finish this
 * activity.
 */
package com.quiz.trivia.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quiz.trivia.DemoQuizList;
import com.quiz.trivia.MySingleton;
import com.quiz.trivia.R;
import com.quiz.trivia.Utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coin_Center extends AppCompatActivity {

    private TextView show_coins,show_money;
    private LinearLayout coin_frg,money_frg;
    private String BASE_URL,User_Id,Gallery_URL,img_url;
    private CircleImageView imagecoin;
    private ImageView backwallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_center);
        // The theme must supply an action bar, since getSupportActionBar would otherwise return
        // null and this call would throw.
        getSupportActionBar().hide();
        BASE_URL=getString(R.string.base_url);
        User_Id= PreferenceUtils.getUserid(Coin_Center.this);
        // If no user id was saved, Java string concatenation puts the text "null" into the query,
        // e.g. "...Image_json_user_gallery.php?id=null".
        Gallery_URL=BASE_URL +"Image_json_user_gallery.php?id="+User_Id;
        show_coins = (TextView) findViewById(R.id.show_coins);
        show_money = (TextView) findViewById(R.id.show_money);
        coin_frg = (LinearLayout) findViewById(R.id.coin_fragment);
        money_frg = (LinearLayout) findViewById(R.id.money_frgment);
        imagecoin = (CircleImageView) findViewById(R.id.imagecoin);
        // This only queues the network request. The fragment below is shown without waiting, and
        // the picture appears later if both steps succeed.
        getImageName();
        coin_frg.setVisibility(View.VISIBLE);
        Fragment_coin coinFragment = new Fragment_coin();
        FragmentTransaction coinTransaction = getSupportFragmentManager().beginTransaction();
        coinTransaction.replace(R.id.coin_fragment, coinFragment);
        // Every tab tap adds another back-stack entry. onKeyDown consumes the back key, so those
        // entries are not stepped through by pressing back.
        coinTransaction.addToBackStack(null);
        coinTransaction.commit();

        show_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coin and money containers are toggled together, so only one tab's content is
                // visible at a time.
                coin_frg.setVisibility(View.VISIBLE);
                money_frg.setVisibility(View.GONE);
                // A fresh Fragment_coin instance is created on each tap, so any state held in the
                // previous one is lost.
                Fragment_coin coinFragment = new Fragment_coin();
                FragmentTransaction coinTransaction = getSupportFragmentManager().beginTransaction();
                coinTransaction.replace(R.id.coin_fragment, coinFragment);
                coinTransaction.addToBackStack(null);
                coinTransaction.commit();

            }
        });

        show_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                money_frg.setVisibility(View.VISIBLE);
                coin_frg.setVisibility(View.GONE);
                Fragment_Money money = new Fragment_Money();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.money_frgment, money);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        backwallet = (ImageView) findViewById(R.id.backwallet);
        backwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Coin_Center.this, DemoQuizList.class);
                startActivity(intent);
                finish();
            }
        });

    }

    public void getImageName(){

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Gallery_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("profiles");
                            // Only the first profile is used. An empty "profiles" array or a
                            // missing "profile" field throws JSONException, which is logged, and
                            // the image stays unchanged.
                            JSONObject object = array.getJSONObject(0);
                            String image_Name = object.getString("profile");
                            // img_url is shared with GetImage through the outer instance, so it
                            // must be assigned before execute is called on the next line.
                            img_url = BASE_URL+"user_profile/"+image_Name;
                            new GetImage().execute();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error text. Errors without a message produce a toast with no
                // useful text.
                Toast.makeText(Coin_Center.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        MySingleton.getInstance(this).addToRequestQue(stringRequest);
    }

    /**
     * A non-static inner class, so it can read img_url and write to imagecoin of the enclosing
     * activity.
     */
    public class GetImage extends AsyncTask<Void, Void, Bitmap>{
        private URLConnection connection;
        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                URL url = new URL(img_url);
                connection = url.openConnection();
                // Both the connect and read timeouts are 3000 ms. A slower server causes an
                // IOException, and null is returned.
                connection.setConnectTimeout(1000 * 3);
                connection.setReadTimeout(1000 * 3);
                InputStream in = (InputStream) connection.getContent();
                try {
                    // decodeStream returns null if the bytes are not a decodable image. The
                    // finally block closes the stream either way.
                    return BitmapFactory.decodeStream(in, null, null);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException. onPostExecute then leaves the current image in
            // place.
            return null;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The null check covers both failed downloads and undecodable data, so imagecoin is
            // only ever changed on success.
            if(bitmap!=null){
                imagecoin.setImageBitmap(bitmap);

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back arrow. Returning true stops the default back handling, so the key
        // always leads to DemoQuizList.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(this, DemoQuizList.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
