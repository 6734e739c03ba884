/*
 * Shows one batting scorecard row per PlayerScore, copying its string fields straight into text
 * views. The strike rate is computed here as runs divided by balls times 100 and formatted by
 * GlobalMethods.getDoubleValue, or shown as "0" when runs or balls is "0". Any exception during a
 * bind is only logged, so a row that fails part way keeps whatever a recycled view last showed in
 * the fields not yet set.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraria.cricscore.Classes.PlayerScore;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.GlobalMethods;

import java.util.ArrayList;

public class PlayerScoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<PlayerScore> items = new ArrayList<>();
    private AppCompatActivity context;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;

    public PlayerScoreListAdapter(AppCompatActivity context, ArrayList<PlayerScore> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_player_score, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final PlayerScore playerScore = items.get(position);
            // The batsman column shows the value of getId.
            myViewHolder.tv_batsman.setText(playerScore.getId());
            myViewHolder.tv_r.setText(playerScore.getR());
            myViewHolder.tv_b.setText(playerScore.getB());
            myViewHolder.tv_four.setText(playerScore.getS4());
            myViewHolder.tv_six.setText(playerScore.getS6());
            myViewHolder.tv_out_desc.setText(playerScore.getOut_desc());
            // Checking for "0" keeps a zero ball count out of the division, which in double
            // arithmetic would give Infinity; zero runs also show the plain "0". Example: runs
            // "45" and balls "30" give 45 / 30 * 100 = 150.0, passed to getDoubleValue. A value
            // that is not a number makes Double.valueOf throw, and the outer catch leaves tv_sr
            // unchanged.
            if(!playerScore.getB().equalsIgnoreCase("0") && !playerScore.getR().equalsIgnoreCase("0")) {
                double sr=((Double.valueOf(playerScore.getR())/Double.valueOf(playerScore.getB()))*100);
                myViewHolder.tv_sr.setText(GlobalMethods.getDoubleValue(sr));
            }else {
                myViewHolder.tv_sr.setText("0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }


    /**
     * Looks up all seven text views once per inflated row so binding only sets their text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_batsman, tv_r,tv_b,tv_four,tv_six,tv_sr,tv_out_desc;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_batsman = (TextView) itemView.findViewById(R.id.tv_batsman);
                tv_r = (TextView) itemView.findViewById(R.id.tv_r);
                tv_b = (TextView) itemView.findViewById(R.id.tv_b);
                tv_six = (TextView) itemView.findViewById(R.id.tv_six);
                tv_four = (TextView) itemView.findViewById(R.id.tv_four);
                tv_sr = (TextView) itemView.findViewById(R.id.tv_sr);
                tv_out_desc = (TextView) itemView.findViewById(R.id.tv_out_desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
