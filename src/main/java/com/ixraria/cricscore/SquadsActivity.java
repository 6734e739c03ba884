/*
 * Shows one team's players, split into a playing-eleven list and a bench list. The intent supplies
 * the full player JSON array, two team JSON objects and a "team" extra that picks which team to
 * show. The chosen team's "squad" id array fills playing11List and its "squad_bench" id array
 * fills squadList, by matching each id against the "id" of every player object. Each list goes to
 * its own RecyclerView through PlayerListAdapter, and a list with no players is hidden together
 * with its label. A banner ad loads only when the session reports no purchase.
 */
package com.ixraria.cricscore;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.Player;
import com.ixraria.cricscore.adapter.PlayerListAdapter;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SquadsActivity extends AppCompatActivity implements View.OnClickListener {
    ArrayList<Player> playerArrayList = new ArrayList<>();
    /**
     * Filled from the team's "squad_bench" ids and shown under lbl_squads, while playing11List is
     * filled from the "squad" ids.
     */
    ArrayList<Player> squadList = new ArrayList<>();
    ArrayList<Player> playing11List = new ArrayList<>();
    private TextView tv_title1;
    private ImageView ivBack;
    String matchID = "";
    JSONArray playerArray;
    private MySessionManager session;
    private RecyclerView rv_squad,rv_playing11;
    private TextView lbl_playing11,lbl_squads;

    /**
     * Each team object must provide "name", "squad" and "squad_bench", the last two as arrays of
     * numeric player ids.
     */
    JSONObject team1JsonObject,team2JsonObject;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squads);
        session = new MySessionManager(this);
        matchID = getIntent().getStringExtra(CommonVariables.KEY_MATCHID);
        try {
            // The three extras are parsed in order inside one try block. If the player array fails
            // to parse, both team objects stay null because their lines never run.
            playerArray = new JSONArray(getIntent().getStringExtra(CommonVariables.KEY_PLAYER));
            team1JsonObject = new JSONObject(getIntent().getStringExtra(CommonVariables.KEY_TEAM1));
            team2JsonObject = new JSONObject(getIntent().getStringExtra(CommonVariables.KEY_TEAM2));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
        if (!session.isUserPurchased()) {
            setBannerAdmob();
        }
    }

    private void setBannerAdmob() {
        AdView mAdView = findViewById(R.id.adView);
        GlobalMethods.loadAd(mAdView);
    }

    private void init() {
        tv_title1 = findViewById(R.id.tv_title1);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        rv_playing11 = findViewById(R.id.rv_playing11);
        rv_playing11.setLayoutManager(new LinearLayoutManager(this));

        rv_squad = findViewById(R.id.rv_squad);
        rv_squad.setLayoutManager(new LinearLayoutManager(this));

        lbl_playing11 = findViewById(R.id.lbl_playing11);
        lbl_squads = findViewById(R.id.lbl_squads);


        // The "team" extra must be present. Only "1" selects team 1; any other value, such as "2"
        // or "0", shows team 2.
        if(getIntent().getStringExtra("team").equalsIgnoreCase("1")){
            try {
                tv_title1.setText(team1JsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setTeam1Squad();
        }
        else{
            try {
                tv_title1.setText(team2JsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setTeam2Squad();
        }
    }

    /**
     * Runs once per activity from init. playing11List and squadList are fields that are never
     * cleared, so a second call would add every player again.
     */
    private void setTeam1Squad(){
        // Playing 11 and bench of team 1
        try {
            playerArrayList = new ArrayList<>();
            Player player;
            JSONArray team1Squad = team1JsonObject.getJSONArray("squad");
            JSONArray team1Bench = team1JsonObject.getJSONArray("squad_bench");

            // The outer loop walks the player array, so both lists follow its order, not the order
            // of the id arrays. For example, squad [30, 10] with player ids in the order 10, 30
            // lists player 10 first. The cost is players times ids for each array.
            for (int i = 0; i < playerArray.length(); i++) {
                JSONObject jsonObj = playerArray.getJSONObject(i);
                for(int m = 0;m < team1Squad.length();m++){
                    // A player id that is not a number reads as 0 and matches no entry.
                    if(team1Squad.getInt(m) == jsonObj.optInt("id")){
                        // As on the score card, a missing speciality or bat_style reads as "".
                        if (jsonObj.length() == 8)
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), jsonObj.getString("role"), jsonObj.getString("image"));
                        else
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), "", jsonObj.getString("image"));
                        // An id listed twice in "squad" adds the same player twice, once per
                        // matching entry.
                        playing11List.add(player);
                    }
                }

                for(int m = 0;m < team1Bench.length();m++){
                    if(team1Bench.getInt(m) == jsonObj.optInt("id")){
                        // Same key-count rule as for the playing eleven: exactly 8 keys means role
                        // is read, otherwise role is "". A missing "name", "f_name" or "image"
                        // throws and skips every step below.
                        if (jsonObj.length() == 8)
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), jsonObj.getString("role"), jsonObj.getString("image"));
                        else
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), "", jsonObj.getString("image"));
                    squadList.add(player);
                    }
                }
            }

            // A section is shown only with at least one player.
            if(squadList.size()>0){
                rv_squad.setVisibility(View.VISIBLE);
                lbl_squads.setVisibility(View.VISIBLE);
            }
            else{
                rv_squad.setVisibility(View.GONE);
                lbl_squads.setVisibility(View.GONE);
            }

            if(playing11List.size()>0){
                rv_playing11.setVisibility(View.VISIBLE);
                lbl_playing11.setVisibility(View.VISIBLE);
            }
            else{
                rv_playing11.setVisibility(View.GONE);
                lbl_playing11.setVisibility(View.GONE);
            }

            // The adapters are attached only after both loops finish, so each list is complete
            // when first drawn. An empty list still gets an adapter even though its view was just
            // hidden.
            rv_squad.setAdapter(new PlayerListAdapter(SquadsActivity.this,squadList));
            rv_playing11.setAdapter(new PlayerListAdapter(SquadsActivity.this,playing11List));

            rv_playing11.setNestedScrollingEnabled(false);
            rv_squad.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors setTeam1Squad but reads team2JsonObject, so any change to the matching or visibility
     * rules has to be made in both methods.
     */
    private void setTeam2Squad(){
        // Playing 11 and bench of team 2
        try {
            playerArrayList = new ArrayList<>();
            Player player;
            JSONArray team2Squad = team2JsonObject.getJSONArray("squad");
            JSONArray team2Bench = team2JsonObject.getJSONArray("squad_bench");

            for (int i = 0; i < playerArray.length(); i++) {
                JSONObject jsonObj = playerArray.getJSONObject(i);

                for(int m = 0;m < team2Squad.length();m++){
                    // A non-numeric player id matches no entry.
                    if(team2Squad.getInt(m) == jsonObj.optInt("id")){
                        // The same 8-key rule as for team 1 decides whether role is read or left
                        // as "".
                        if (jsonObj.length() == 8)
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), jsonObj.getString("role"), jsonObj.getString("image"));
                        else
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), "", jsonObj.getString("image"));
                        playing11List.add(player);
                    }
                }

                for(int m = 0;m < team2Bench.length();m++){
                    if(team2Bench.getInt(m) == jsonObj.optInt("id")){
                        if (jsonObj.length() == 8)
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), jsonObj.getString("role"), jsonObj.getString("image"));
                        else
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.optString("bat_style"), jsonObj.optString("speciality"), "", jsonObj.getString("image"));
                        squadList.add(player);
                    }
                }

            }

            // Visible only with at least one player, as for team 1.
            if(squadList.size()>0){
                rv_squad.setVisibility(View.VISIBLE);
                lbl_squads.setVisibility(View.VISIBLE);
            }
            else{
                rv_squad.setVisibility(View.GONE);
                lbl_squads.setVisibility(View.GONE);
            }

            if(playing11List.size()>0){
                rv_playing11.setVisibility(View.VISIBLE);
                lbl_playing11.setVisibility(View.VISIBLE);
            }
            else{
                rv_playing11.setVisibility(View.GONE);
                lbl_playing11.setVisibility(View.GONE);
            }

            // As for team 1, an exception anywhere above skips the visibility and adapter steps,
            // leaving both lists without an adapter.
            rv_squad.setAdapter(new PlayerListAdapter(SquadsActivity.this,squadList));
            rv_playing11.setAdapter(new PlayerListAdapter(SquadsActivity.this,playing11List));

            rv_playing11.setNestedScrollingEnabled(false);
            rv_squad.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this activity as its click listener, so the switch needs no other
        // cases.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
        }
    }
}
