/*
 * Payout-method chooser that shows the stored pay amount and lets the user pick a transfer
 * channel. It reads the amount from PreferenceUtils, parses it as a Double for display, and slides
 * the option rows in with the move_top animation. The send and upi_id icons switch between two
 * pairs of options, paytm/gpay versus bank/upi, and hide the progress bar. Tapping an option opens
 * its transfer screen and finishes this one, and Back goes to Coin_Center.
 */
package com.quiz.trivia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quiz.trivia.Utils.PreferenceUtils;
import com.quiz.trivia.wallet.Coin_Center;

public class Select_pay_your_money extends AppCompatActivity {
    private String User_Id, User_Name;
    private ImageView upi_id, send;
    private LinearLayout bank, paytm, gpay, upi, full_line_anim;
    private String pay_money;
    private TextView my_amount;
    private Double pay;
    private ProgressBar process_log;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_your_money);
        getSupportActionBar().hide();
        User_Id = PreferenceUtils.getUserid(Select_pay_your_money.this);
        User_Name = PreferenceUtils.getUsername(Select_pay_your_money.this);

        pay_money = PreferenceUtils.getsavPay_money(Select_pay_your_money.this);
        // Double.valueOf throws NumberFormatException for non-numeric text, and
        // NullPointerException if nothing is stored, ending onCreate. A stored "50" is displayed
        // as "50.0".
        pay = Double.valueOf(pay_money);
        my_amount = findViewById(R.id.my_amount);
        my_amount.setText(String.valueOf(pay));

        process_log = findViewById(R.id.process_log);
        // Stays visible until the user taps either the send or the upi_id icon.
        process_log.setVisibility(View.VISIBLE);

        send = findViewById(R.id.send);
        bank = findViewById(R.id.bank);

        // Each row loads its own Animation instance from the same move_top resource so that the
        // rows animate independently.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
        bank.startAnimation(anim);
        paytm = findViewById(R.id.paytm);
        Animation paytm_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
        paytm.startAnimation(paytm_anim);
        gpay = findViewById(R.id.gpay);
        Animation gpay_amline = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
        gpay.startAnimation(gpay_amline);

        upi_id = findViewById(R.id.upi_id);
        upi = findViewById(R.id.upi);
        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
        upi.startAnimation(anim1);

        full_line_anim = findViewById(R.id.full_line_anim);
        Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
        full_line_anim.startAnimation(anim2);

        // Brings in the paytm and gpay rows and hides bank and upi. The upi_id handler does the
        // reverse, so only one pair is shown after a tap.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paytm.setVisibility(View.VISIBLE);
                Animation paytm_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
                paytm.startAnimation(paytm_anim);

                gpay.setVisibility(View.VISIBLE);
                Animation gpay_amline = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
                gpay.startAnimation(gpay_amline);

                bank.setVisibility(View.GONE);
                upi.setVisibility(View.GONE);
                process_log.setVisibility(View.GONE);

            }
        });

        upi_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bank.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
                bank.startAnimation(anim);

                upi.setVisibility(View.VISIBLE);
                Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_top);
                upi.startAnimation(anim1);

                paytm.setVisibility(View.GONE);
                gpay.setVisibility(View.GONE);
                process_log.setVisibility(View.GONE);
            }
        });

        // Each option opens its transfer screen and finishes this one, so Back from there does not
        // return here.
        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Select_pay_your_money.this, Bank_Sharing_Transaction.class);
                startActivity(i);
                finish();

            }
        });

        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Select_pay_your_money.this, Paytm_Sharing_Money_Transaction.class);
                startActivity(i);
                finish();

            }
        });

        gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Select_pay_your_money.this, GooglePay_Sharing.class);
                startActivity(i);
                finish();

            }
        });

        upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Select_pay_your_money.this, Upi_Sharing_money.class);
                startActivity(i);
                finish();

            }
        });
    }

    /**
     * Back is consumed by returning true: it opens Coin_Center and finishes. All other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(Select_pay_your_money.this, Coin_Center.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
