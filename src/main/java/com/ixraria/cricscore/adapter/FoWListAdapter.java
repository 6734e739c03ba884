/*
 * Binds a list of FOW entries to rows inflated from adapter_fow. Each holder finds its three text
 * views once, and onBindViewHolder fills them with the entry's id, its score joined to wkt_nbr by
 * a slash, and its over. The adapter keeps the caller's list instance, so the caller must notify
 * the adapter after changing it.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraria.cricscore.Classes.FOW;
import com.ixraria.cricscore.R;

import java.util.ArrayList;

public class FoWListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Rows in display order. The constructor replaces this list with the caller's own, so both
     * refer to the same list.
     */
    ArrayList<FOW> items = new ArrayList<>();
    private AppCompatActivity context;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    public FoWListAdapter(AppCompatActivity context, ArrayList<FOW> items) {
        this.items = items;
        this.context = context;


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_batsman, tv_score, tv_over;


        public MyViewHolder(View view) {
            super(view);

            // If a cast fails, the trace is printed and the fields after it stay null. Binding
            // then fails inside its own catch.
            try {
                tv_batsman = (TextView) view.findViewById(R.id.tv_batsman);
                tv_score = (TextView) view.findViewById(R.id.tv_score);
                tv_over = (TextView) view.findViewById(R.id.tv_over);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fow, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Any exception is printed and ends the bind early, so views not yet set keep a recycled
        // holder's previous text.
        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            FOW obj = items.get(position);
            myViewHolder.tv_batsman.setText(obj.getId());
            // A score of 120 with wkt_nbr 4 shows as "120/4".
            myViewHolder.tv_score.setText(obj.getScore()+"/"+obj.getWkt_nbr());
            myViewHolder.tv_over.setText(obj.getOver());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call.
        return items.size();
    }

    /**
     * Stores a column count for callers to read back. Nothing in this adapter's binding reads it.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
}
