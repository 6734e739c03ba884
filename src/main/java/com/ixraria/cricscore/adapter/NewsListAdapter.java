/*
 * Shows a mixed list of News items and AdView objects in one RecyclerView. getItemViewType
 * decides, from the purchase flag in MySessionManager and the position, whether a slot is an ad;
 * onCreateViewHolder and onBindViewHolder both follow that choice. For users who have not
 * purchased, every position that is a multiple of CommonVariables.ITEMS_PER_AD is an ad slot, and
 * the caller's list must hold an AdView there and News everywhere else. A tap on a news image
 * opens NewsDetailActivity with that News as an extra.
 */
package com.ixraria.cricscore.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.News;
import com.ixraria.cricscore.NewsDetailActivity;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must line up with getItemViewType: if an index holds the wrong object for its slot type, the
     * cast in onBindViewHolder throws, the exception is only logged, and the row is left as it
     * was.
     */
    ArrayList<Object> items = new ArrayList<>();
    private AppCompatActivity context;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    private int imageWidth;
    private MySessionManager session;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;


    public NewsListAdapter(AppCompatActivity context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
        // The purchase flag is read on each getItemViewType call rather than cached in the
        // adapter.
        session = new MySessionManager(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the ad type, including MENU_ITEM_VIEW_TYPE, falls to the
        // default news row.
        switch (viewType) {
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news, parent, false);
                return new MyViewHolder(view);
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                View nativeExpressLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                return new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!session.isUserPurchased()) {
            // Position 0 is always an ad slot, since 0 modulo any nonzero number is 0; if
            // ITEMS_PER_AD were 4, positions 0, 4 and 8 would be ads and 1 to 3 news.
            return (position % CommonVariables.ITEMS_PER_AD == 0) ? NATIVE_EXPRESS_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;

        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The type is worked out again from the position and the current purchase flag, not
            // taken from the holder.
            switch (getItemViewType(position)) {
                case MENU_ITEM_VIEW_TYPE:
                    final MyViewHolder infoHolder = (MyViewHolder) holder;
                    final News news = (News) items.get(position);
                    // Fresh params on each bind give the image full width and content height
                    // before Glide loads; they assume the image sits in a RelativeLayout.
                    infoHolder.newsImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so a
                    // recycled row showing the same news does not fetch it again.
                    Glide.with(context).load(news.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(infoHolder.newsImage);
                    infoHolder.tv_news.setText(news.getTitle());
                    infoHolder.newsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            // Passing the News object as an extra means News has to be
                            // Serializable or Parcelable for this putExtra call to compile.
                            intent.putExtra(CommonVariables.KEY_NEWS, news);
                            context.startActivity(intent);
                        }
                    });
                    // The return keeps a news row from falling into the ad code below, which is
                    // reached only for the ad type.
                    return;
            }
            NativeExpressAdViewHolder nativeExpressAdViewHolder = (NativeExpressAdViewHolder) holder;
            AdView adView = (AdView) items.get(position);
            ViewGroup adCardView = (ViewGroup) nativeExpressAdViewHolder.itemView;
            // The AdViewHolder recycled by the RecyclerView may be a different
            // instance than the one used previously for this position. Clear the
            // AdViewHolder of any subviews in case it has a different
            // AdView associated with it, and make sure the AdView for this position doesn't
            // already have a parent of a different recycled AdViewHolder.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // Add the AdView to the ad view.
            adCardView.addView(adView);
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


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_news;
        private ImageView newsImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            try {
                tv_news = (TextView) itemView.findViewById(R.id.tv_news);
                newsImage = (ImageView) itemView.findViewById(R.id.iv_news);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries no fields; its itemView is the container that onBindViewHolder empties and then
     * fills with this position's AdView.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
