/*
 * Side-drawer view that inflates its layout into itself and fills a vertical RecyclerView with a
 * fixed five-entry menu through MenuListAdapter. Both constructors cast the given Context to
 * AppCompatActivity, so the view must be created from such an activity, and closing the drawer
 * also needs it to be a BaseActivity. Exceptions during setup are caught and printed, so a failure
 * leaves the view partly built instead of stopping the app.
 */
package com.ixraria.cricscore.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraria.cricscore.BaseActivity;
import com.ixraria.cricscore.Classes.Menu;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.adapter.MenuListAdapter;

import java.util.ArrayList;

public class NavDrawerView extends LinearLayout implements View.OnClickListener {

    private RecyclerView mLinearListView;
    ArrayList<Menu> menuArrayList = new ArrayList<>();
    FragmentTransaction transaction;

    AppCompatActivity activity;

    private LinearLayout mNav_currency;
    ImageView mIv_logo_nav, iv_fb, iv_linkedin, iv_pinterest, iv_twitter, iv_insta, iv_youtube, iv_g_plus;
    TextView mTv_username, mTv_logout;
    LinearLayout mNav_my_profile, mNav_my_orders, mNav_our_policy, mNav_contact_us, mNav_about_us;
    Fragment newFragment;


    public NavDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AppCompatActivity) context;
        setup();
    }

    public NavDrawerView(Context context) {
        super(context);
        activity = (AppCompatActivity) context;
        setup();
    }

    private void setup() {
        try {
            // Passing this view as root places the inflated views inside this LinearLayout, so
            // findViewById on this view can find rv_menus.
            inflate(getContext(), R.layout.view_navigation, this);

            mLinearListView = (RecyclerView) findViewById(R.id.rv_menus);
            mLinearListView.setLayoutManager(new LinearLayoutManager(activity));

            // Runs after mLinearListView is found, which setMenuData needs in order to attach its
            // adapter.
            setMenuData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        try {
            // Any click closes the drawer from the start edge; an exception, such as one from a
            // host that is not a BaseActivity, is printed instead.
            closeDrawer(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDrawer(AppCompatActivity activity) {
        ((BaseActivity) activity).drawer.closeDrawer(Gravity.START);
    }

    private void setMenuData() {
        try {
            menuArrayList = new ArrayList<>();
            // The first number of each Menu runs from 1 to 5 in display order.
            menuArrayList.add(new Menu(1, R.drawable.ic_homepage, "Home"));
            menuArrayList.add(new Menu(2, R.drawable.ic_rate, "Rate App"));
            menuArrayList.add(new Menu(3, R.drawable.ic_more_app, "More Apps"));
            menuArrayList.add(new Menu(4, R.drawable.ic_share, "Share App"));
            menuArrayList.add(new Menu(5, R.drawable.ic_ads, "Remove Ads"));

            mLinearListView.setAdapter(new MenuListAdapter(activity, menuArrayList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
