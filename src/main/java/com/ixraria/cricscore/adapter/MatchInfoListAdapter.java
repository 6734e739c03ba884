/*
 * Shows match information as label and value rows. Each holder built from adapter_info finds
 * lbl_match and tv_match once, and onBindViewHolder puts an Info entry's title into the first view
 * and its value into the second. Rows follow the order of the caller's list, which the adapter
 * keeps by reference rather than copying.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraria.cricscore.Classes.Info;
import com.ixraria.cricscore.R;

import java.util.ArrayList;

public class MatchInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Replaced by the caller's list in the constructor, so the caller's later edits show up once
     * the adapter is notified.
     */
    ArrayList<Info> items = new ArrayList<>();
    private AppCompatActivity context;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    public  MatchInfoListAdapter(AppCompatActivity context, ArrayList<Info> items) {
        this.items = items;
        this.context = context;


    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView lbl_match, tv_match;

        public MyViewHolder(View view) {
            super(view);

            // A failed cast is printed and leaves the remaining view field null. The bind's own
            // catch then absorbs the resulting exception.
            try {
                lbl_match = (TextView) view.findViewById(R.id.lbl_match);
                tv_match = (TextView) view.findViewById(R.id.tv_match);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_info, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Any exception is printed and stops the bind, so views not yet set keep a recycled
        // holder's earlier title or value.
        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            Info obj = items.get(position);
            myViewHolder.lbl_match.setText(obj.getTitle());
            myViewHolder.tv_match.setText(obj.getValue());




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
     * Stores a column count that only callers read back.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
}
