/*
 * Supplies money-history rows. Each position i shows element i of the amount, status,
 * transaction-name and date arrays in a newly inflated demomain row. The shared TextView fields
 * are reassigned on every getView call and only refer to the most recently built row.
 */
package com.quiz.trivia.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quiz.trivia.R;

/**
 * Rows of money entries. getCount uses array_status's length, so the other three arrays must be at
 * least that long.
 */
public class DemoMoneyAdepter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    private TextView money,padd_nd_sucee,tra_nm,date_time;
    String[] arrey_t_money;
    String[] array_status;
    String[] array_transaction_name;
    String[] array_Date_Time;
    public DemoMoneyAdepter(Context context, String[] arrey_t_money, String[] array_status,
                            String[] array_transaction_name, String[] array_Date_Time) {
        this.arrey_t_money=arrey_t_money;
        this.context=context;
        this.array_transaction_name=array_transaction_name;
        this.array_status=array_status;
        this.array_Date_Time=array_Date_Time;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return array_status.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not any array element, so getItemAtPosition
        // gives back the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids from click callbacks cannot tell rows apart. Callers use
        // the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so scrolling inflates a new row for every position it shows.
        View itemView = inflater.inflate(R.layout.demomain, parent, false);

        money = (TextView) itemView.findViewById(R.id.money);
        padd_nd_sucee = (TextView) itemView.findViewById(R.id.padd_nd_sucee);
        tra_nm = (TextView) itemView.findViewById(R.id.tra_nm);
        date_time = (TextView) itemView.findViewById(R.id.date_time);
        // Each array element at this position should be non-null. The four texts come from the
        // same index, so the arrays must stay aligned entry by entry.
        money.setText(arrey_t_money[position]);
        padd_nd_sucee.setText(array_status[position]);
        tra_nm.setText(array_transaction_name[position]);
        date_time.setText(array_Date_Time[position]);
        return itemView;
    }
}
