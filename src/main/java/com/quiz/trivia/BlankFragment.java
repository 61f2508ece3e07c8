package com.quiz.trivia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quiz.trivia.wallet.Coin_Center;

/**
 * The menu panel DemoQuizList shows from its menu icon: the daily bonus and the wallet. Both
 * screens open a new DemoQuizList on the way back, so the list closes behind them.
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        TextView daily_bonus = view.findViewById(R.id.daily_bonus);
        TextView wallet = view.findViewById(R.id.wallet);
        daily_bonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Daily_bouns_Activity.class));
                getActivity().finish();
            }
        });
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Coin_Center.class));
                getActivity().finish();
            }
        });
        return view;
    }
}
