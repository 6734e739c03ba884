/*
 * Turns a list of Menu entries into drawer rows, each showing the entry's name over its drawable
 * as background. A tap closes the hosting activity's navigation drawer and then acts on the
 * entry's id: ids 2 and 3 open store pages through ACTION_VIEW, 4 sends a share text, 5 asks the
 * host to start the remove-ads purchase, and any other id only closes the drawer. The context
 * passed in must be a BaseActivity, because the click handler casts it to reach the drawer and the
 * purchase call.
 */
package com.ixraria.cricscore.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraria.cricscore.BaseActivity;
import com.ixraria.cricscore.Classes.Menu;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.app.Application;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor, so getItemCount and binding always read the caller's
     * current list.
     */
    ArrayList<Menu> items = new ArrayList<>();
    private AppCompatActivity context;
    /**
     * One field shared by all rows; cases 2 and 3 overwrite it on each tap rather than keeping
     * per-row state.
     */
    private Intent intent;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;

    public MenuListAdapter(AppCompatActivity context, ArrayList<Menu> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its XML layout params apply, but not attached,
        // since RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_menu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast holds because onCreateViewHolder only ever creates MyViewHolder; there is a
            // single view type.
            final MyViewHolder menuItemHolder = (MyViewHolder) holder;
            final Menu menu = items.get(position);
            menuItemHolder.tv_name.setText(menu.getName());
            menuItemHolder.ivMenu.setBackgroundResource(menu.getDrawable());
            // A new listener is set on every bind and captures this position's menu, so a recycled
            // row acts on the entry it now shows, not the one it showed before.
            menuItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).drawer.closeDrawer(Gravity.START);
                    // The drawer is closed before the switch, so every tap closes it, including
                    // taps on ids that have no case.
                    switch (menu.getId()) {
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW);
                            // If no installed app handles the URI, startActivity throws
                            // ActivityNotFoundException; it is only logged here, so the tap closes
                            // the drawer and does nothing else.
                            try {
                                intent.setData(Uri.parse("market://details?id=" + Application.getInstance().getPackageName() + "&hl=en"));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            intent = new Intent("android.intent.action.VIEW");
                            try {
                                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en"));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Builds an ACTION_SEND with plain text and no chooser wrapper; unlike
                        // cases 2 and 3, a missing handler shows a toast instead of failing
                        // silently.
                        case 4:
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "I would really like to recommend this CricScore app to you. Do try it out\nhttps://play.google.com/store/apps/details?hl=en&id=com.ixraria.cricscore");
                            sendIntent.setType("text/*");
                            try {
                                context.startActivity(sendIntent);
                            } catch (ActivityNotFoundException a) {
                                Toast.makeText(context, "App have not been installed.", Toast.LENGTH_LONG).show();
                            }
                            break;
                        // The purchase flow belongs to the host activity; the adapter only
                        // forwards the tap.
                        case 5:
                            ((BaseActivity) context).purchaseRemoveAds();
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only stores the value for getNumColumns; nothing in this adapter reads it when binding.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    /**
     * Looks up the two child views once per inflated row so each bind can reuse them without
     * searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView ivMenu;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_name = (TextView) itemView.findViewById(R.id.textViewName);
                ivMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
