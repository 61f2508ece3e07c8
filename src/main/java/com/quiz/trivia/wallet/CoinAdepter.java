/*
 * Supplies list rows for the coin screen. Each position shows either a coin amount with its
 * description or, when the bonus array has text at that position, only that bonus text. The three
 * arrays are parallel: element i of each describes row i, and arrey_t_coin sets the row count.
 * Every getView call inflates a new row and reassigns the shared TextView fields to it.
 */
package com.quiz.trivia.wallet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quiz.trivia.R;

public class CoinAdepter extends BaseAdapter {

    LayoutInflater inflater;
    Activity activity;
    /**
     * These fields point to the views of whichever row was built last. They are valid only inside
     * a single getView call.
     */
    private TextView t_coin,level,discrip,in,coin;
    String[] arrey_t_coin;
    String[] array_disc;
    String[] array_bonus;
    public CoinAdepter(FragmentActivity activity, String[] arrey_t_coin,
                       String[] array_disc, String[] array_bonus) {
        this.arrey_t_coin=arrey_t_coin;
        this.array_disc=array_disc;
        this.activity=activity;
        this.array_bonus=array_bonus;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        // array_disc and array_bonus must be at least as long as arrey_t_coin. For example, 5
        // coins with only 4 bonus entries throws ArrayIndexOutOfBoundsException when row 4 is
        // built.
        return arrey_t_coin.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so AdapterView.getItemAtPosition yields null for every row. Click handlers
        // must index the arrays directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated every time. Passing false keeps the row
        // from being attached to parent, which the ListView does itself.
        View itemView = inflater.inflate(R.layout.coin_list_view_activity, parent, false);
        t_coin = (TextView) itemView.findViewById(R.id.t_coin);//total coin
        level = (TextView) itemView.findViewById(R.id.level);
        discrip = (TextView) itemView.findViewById(R.id.discrip);
        // setSelected(true) is what lets a TextView with marquee ellipsizing scroll its text, if
        // the layout sets that mode.
        discrip.setSelected(true);
        in = (TextView) itemView.findViewById(R.id.in);
        in.setSelected(true);
        coin = (TextView) itemView.findViewById(R.id.coin); //coin
        level.setVisibility(View.VISIBLE);
        level.setSelected(true);
        t_coin.setVisibility(View.VISIBLE);
        t_coin.setSelected(true);
        in.setVisibility(View.VISIBLE);
        coin.setVisibility(View.VISIBLE);
        coin.setSelected(true);
        // Each bonus entry must be non-null, or isEmpty throws. With bonus "" at position 0, level
        // is hidden and the coin text shows. At position 2 it is visible. With bonus "Daily" at
        // any position, everything except discrip is hidden and discrip shows "Daily".
        if (array_bonus[position].isEmpty()){
            if (position==0){
                level.setVisibility(View.GONE);
            }
            else {
                level.setVisibility(View.VISIBLE);
            }
            t_coin.setText(arrey_t_coin[position] );
            discrip.setText(array_disc[position]);
        }
        else {
            level.setVisibility(View.GONE);
            t_coin.setVisibility(View.GONE);
            in.setVisibility(View.GONE);
            coin.setVisibility(View.GONE);
            discrip.setText(array_bonus[position]);
        }

        return itemView;
    }

}
