/*
 * Binds a list of Player objects to rows showing the name with the role appended, the speciality,
 * and a circular photo. The photo's source comes from GlobalMethods.getPlayerImage for the
 * player's id and is loaded with Glide. There is a single view type, so every holder is a
 * MyViewHolder.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixraria.cricscore.Classes.Player;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.GlobalMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor, so getItemCount and binding read the caller's
     * current list.
     */
    ArrayList<Player> items = new ArrayList<>();
    private AppCompatActivity context;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;

    public PlayerListAdapter(AppCompatActivity context, ArrayList<Player> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_player, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final Player player = items.get(position);

            String role = player.getRole();
            // Role is appended with no separator, so any spacing has to come from the role string
            // itself; a null role would show as the text "null".
            myViewHolder.tv_player.setText(player.getName()+role);
            myViewHolder.tv_speciality.setText(player.getSpeciality());

            // The id is turned into a String for getPlayerImage. Loading into the view itself
            // cancels the load that a reused row still had running and shows the placeholder
            // until, or instead of, this player's photo. dontAnimate, as a cross-fade does not
            // show in a CircleImageView.
            Glide.with(context).load(GlobalMethods.getPlayerImage(player.getId()+"")).placeholder(R.drawable.ic_cricket_player).dontAnimate().into(myViewHolder.player_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row count is the list size; there are no ad or header slots in this adapter.
     */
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
     * Looks up the two text views and the CircleImageView once per inflated row for reuse on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_player,tv_speciality;
        private CircleImageView player_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_player = (TextView) itemView.findViewById(R.id.tv_player);
                tv_speciality = (TextView) itemView.findViewById(R.id.tv_speciality);
                player_image = (CircleImageView) itemView.findViewById(R.id.player_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
