/*
 * Binds a list of Bowlers to RecyclerView rows. onCreateViewHolder inflates adapter_bowler, and
 * MyViewHolder looks up its six text views once. onBindViewHolder then copies the bowler's id and
 * its O, M, R and W strings into those views and works out an economy figure from runs and overs.
 * The adapter keeps the caller's own list rather than a copy, so after changing that list the
 * caller has to notify the adapter before the rows update.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraria.cricscore.Classes.Bowlers;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.GlobalMethods;

import java.util.ArrayList;

public class BowlerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Rows in display order. The constructor replaces this initial empty list with the caller's
     * list, so the caller and the adapter share one instance.
     */
    ArrayList<Bowlers> items = new ArrayList<>();
    private AppCompatActivity context;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    public BowlerListAdapter(AppCompatActivity context, ArrayList<Bowlers> items) {
        this.items = items;
        this.context = context;


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bowler, tv_o, tv_m, tv_r, tv_w, tv_er;

        public MyViewHolder(View view) {
            super(view);

            // If a cast fails here, the stack trace is printed and the remaining fields stay null.
            // A later bind then fails inside its own catch.
            try {
                tv_bowler = (TextView) view.findViewById(R.id.tv_bowler);
                tv_o = (TextView) view.findViewById(R.id.tv_o);
                tv_m = (TextView) view.findViewById(R.id.tv_m);
                tv_r = (TextView) view.findViewById(R.id.tv_r);
                tv_w = (TextView) view.findViewById(R.id.tv_w);
                tv_er = (TextView) view.findViewById(R.id.tv_er);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bowler, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Any exception, such as O or R not parsing as a number, is printed and stops binding at
        // that point. Views not yet set keep whatever text a recycled holder showed before.
        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            Bowlers obj = items.get(position);
            myViewHolder.tv_bowler.setText(obj.getId());
            myViewHolder.tv_o.setText(obj.getO());
            myViewHolder.tv_m.setText(obj.getM());
            myViewHolder.tv_r.setText(obj.getR());
            myViewHolder.tv_w.setText(obj.getW());
            // A runs value of "0" shows economy 0 without parsing anything. Otherwise economy is
            // runs divided by overs and is then formatted by GlobalMethods.getDoubleValue. Overs
            // are in over.ball notation, so "3.4" is 3 overs and 4 balls: runs "22" over overs
            // "3.4" gives 22 / (3 + 4/6) = 6.0.
            if (obj.getR().equalsIgnoreCase("0")) {
                myViewHolder.tv_er.setText("0");
            } else {
                double overs = Double.valueOf(obj.getO());
                // Rounding the fraction times ten absorbs binary error. For "3.4", 3.4 - 3 is
                // about 0.3999, times 10 is about 3.999, and Math.round gives 4 balls, so the
                // divisor is 3 + 4/6.
                double v = Double.valueOf(obj.getR()) / (Math.floor(overs) + Math.round((overs - Math.floor(overs)) * 10) / 6.0);
                myViewHolder.tv_er.setText(GlobalMethods.getDoubleValue(v));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call, so it reflects whatever the caller
        // last put into that list.
        return items.size();
    }

    /**
     * Stores a column count for callers to read back. View creation and binding in this adapter do
     * not consult it.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
}
