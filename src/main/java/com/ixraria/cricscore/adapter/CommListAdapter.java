/*
 * Renders commentary entries in RecyclerView rows. One layout, adapter_comm, holds three
 * alternative sections: ll_comm, ll_over and a standalone tv_commentary block. onBindViewHolder
 * picks the section to show from the entry's numeric type, hides the others, and fills the chosen
 * one from the Comm getters, parsing comm text as HTML. Holders are recycled, so each handled type
 * sets the visibility of all three sections itself. An entry of any other type leaves the row
 * exactly as it was last bound.
 */
package com.ixraria.cricscore.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraria.cricscore.Classes.Comm;
import com.ixraria.cricscore.R;

import java.util.ArrayList;

public class CommListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Rows in display order. The constructor replaces this list with the caller's own instance, so
     * changes the caller makes show up only after the caller notifies the adapter.
     */
    ArrayList<Comm> items = new ArrayList<>();
    private AppCompatActivity context;
    private int imageWidth;
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    public CommListAdapter(AppCompatActivity context, ArrayList<Comm> items) {
        this.items = items;
        this.context = context;


    }

    /**
     * Holds references into all three sections of adapter_comm. The ten lookups happen once per
     * holder, so each bind only sets text and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_commentary, tv_over, tv_wicket, tv_comm, tv_com_over, tv_score, tv_over_summery, tv_over_run;
        private LinearLayout ll_comm, ll_over;

        public MyViewHolder(View view) {
            super(view);

            try {
                tv_commentary = (TextView) view.findViewById(R.id.tv_commentary);
                ll_comm = (LinearLayout) view.findViewById(R.id.ll_comm);
                tv_over = (TextView) view.findViewById(R.id.tv_over);
                tv_wicket = (TextView) view.findViewById(R.id.tv_wicket);
                tv_comm = (TextView) view.findViewById(R.id.tv_comm);
                ll_over = (LinearLayout) view.findViewById(R.id.ll_over);
                tv_com_over = (TextView) view.findViewById(R.id.tv_com_over);
                tv_score = (TextView) view.findViewById(R.id.tv_score);
                tv_over_summery = (TextView) view.findViewById(R.id.tv_over_summery);
                tv_over_run = (TextView) view.findViewById(R.id.tv_over_run);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_comm, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        try {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            Comm obj = items.get(position);
            int evt_type = obj.getType();
            // Only types 19, 5, 6 and 2 are handled. There is no default branch, so any other type
            // leaves the recycled row's visibility and text unchanged.
            switch (evt_type) {
                case 19:
                    myViewHolder.ll_comm.setVisibility(View.GONE);
                    myViewHolder.tv_commentary.setVisibility(View.GONE);
                    myViewHolder.ll_over.setVisibility(View.VISIBLE);
                    // The over number is the text before the first dot of O_no and is shown plus
                    // one, so an O_no of "12.6" gives "over 13". An O_no with no dot makes indexOf
                    // return -1 and substring throw, and the outer catch then stops the bind.
                    String over_num = obj.getO_no().substring(0, obj.getO_no().indexOf("."));
                    int i = Integer.valueOf(over_num);
                    i = i + 1;
                    myViewHolder.tv_com_over.setText("over " + i);
                    // Score and wickets join with a slash, so 150 and 3 show as "150/3".
                    myViewHolder.tv_score.setText(obj.getScore() + "/" + obj.getWkts());
                    myViewHolder.tv_over_summery.setText(obj.getO_summary());
                    myViewHolder.tv_over_run.setText("RUNS " + obj.getRuns());


                    break;
                case 5:
                    // Type 5 shows the ll_comm section but hides tv_wicket. Such a row therefore
                    // shows no badge, even if the holder last showed a type 6 badge.
                    myViewHolder.ll_comm.setVisibility(View.VISIBLE);
                    myViewHolder.ll_over.setVisibility(View.GONE);
                    myViewHolder.tv_commentary.setVisibility(View.GONE);
                    myViewHolder.tv_over.setText(obj.getO_no());
                    // The comm text is parsed with Html.fromHtml, so its tags are rendered rather
                    // than shown literally.
                    myViewHolder.tv_comm.setText(Html.fromHtml(obj.getComm()));
                    myViewHolder.tv_wicket.setVisibility(View.GONE);

                    break;
                case 6:

                    myViewHolder.ll_comm.setVisibility(View.VISIBLE);
                    myViewHolder.tv_commentary.setVisibility(View.GONE);
                    myViewHolder.ll_over.setVisibility(View.GONE);
                    // Type 6 makes the badge visible, and the evt switch below fills it in.
                    myViewHolder.tv_wicket.setVisibility(View.VISIBLE);
                    myViewHolder.tv_over.setText(obj.getO_no());
                    myViewHolder.tv_comm.setText(Html.fromHtml(obj.getComm()));

                    // A switch on a String compares with equals, so "Four" matches no case and
                    // falls to the default branch. A null evt throws, and the outer catch absorbs
                    // it after the section has already been made visible.
                    switch (obj.getEvt()) {
                        case "wicket":
                            myViewHolder.tv_wicket.setText("W");
                            myViewHolder.tv_wicket.setTextColor(Color.parseColor("#d63031"));
                            break;
                        case "four":
                            myViewHolder.tv_wicket.setText("4");
                            // Only the "four" badge takes its color from an app color resource.
                            // The other badges parse fixed hex strings.
                            myViewHolder.tv_wicket.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            break;
                        case "six":
                            myViewHolder.tv_wicket.setText("6");
                            myViewHolder.tv_wicket.setTextColor(Color.parseColor("#74b9ff"));
                            break;
                        case "century":
                            myViewHolder.tv_wicket.setText("C");
                            myViewHolder.tv_wicket.setTextColor(Color.parseColor("#fd79a8"));
                            break;
                        case "fifty":
                            myViewHolder.tv_wicket.setText("F");
                            myViewHolder.tv_wicket.setTextColor(Color.parseColor("#a29bfe"));
                            break;

                        // An unrecognised evt blanks the badge text but keeps the text color set
                        // by the holder's previous badge. That color is not visible because the
                        // text is empty.
                        default:
                            myViewHolder.tv_wicket.setText("");
                            break;
                    }


                    break;
                // Type 2 shows only the full-width tv_commentary block, again rendered as HTML.
                case 2:
                    myViewHolder.ll_comm.setVisibility(View.GONE);
                    myViewHolder.ll_over.setVisibility(View.GONE);
                    myViewHolder.tv_commentary.setVisibility(View.VISIBLE);
                    myViewHolder.tv_commentary.setText(Html.fromHtml(obj.getComm()));
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores a column count for callers to read back. View creation and binding here do not use
     * it.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
}
