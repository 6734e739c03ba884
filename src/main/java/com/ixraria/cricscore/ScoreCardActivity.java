package com.ixraria.cricscore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.Bowlers;
import com.ixraria.cricscore.Classes.Comm;
import com.ixraria.cricscore.Classes.News;
import com.ixraria.cricscore.Classes.OnResult;
import com.ixraria.cricscore.Classes.PlayerScore;
import com.ixraria.cricscore.adapter.BowlerListAdapter;
import com.ixraria.cricscore.adapter.CommListAdapter;
import com.ixraria.cricscore.adapter.PlayerScoreListAdapter;
import com.ixraria.cricscore.serverCall.APIs;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen for one match: a summary panel, live score, batsmen, bowlers and commentary. It is
 * rebuilt from "commentary" results and reloaded by swipe or by timer.
 */
public class ScoreCardActivity extends AppCompatActivity implements View.OnClickListener, OnResult {
    private MySessionManager session;
    private TextView tvTitle, tvDate, tvDesc, tv_team1, tv_team2, tv_team1_score, tv_team2_score, tv_title, tv_mom, status, tv_bat_team,
            tv_bat_team_score, tv_crr, tv_rrr, tv_target, tv_pship, lbl_target, lbl_pship;
    private ImageView newsImage, ivBack, info, scoreCard;
    private RecyclerView rv_comm, rv_player_score, rv_bowler;
    News news;
    ArrayList<Comm> commArrayList = new ArrayList<>();
    private CircleImageView player_image;
    String match_id = "";
    private Intent intent;
    private String match = "";
    private String matchStatus = "";
    private LinearLayout rl_mom, ll_score, ll_live_score, ll_crr, ll_rrr;
    private ArrayList<PlayerScore> playerScoreArrayList;
    private ArrayList<Bowlers> bowlersArrayList;
    private SwipeRefreshLayout swipeView;
    private Handler mHandler = new Handler();
    private Timer mTimer;
    /**
     * In milliseconds, and used as both the first delay and the period of the reload timer.
     */
    private long notify = 30000; // 30 seconds
    private JSONArray playerArray;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
        session = new MySessionManager(this);
        // These extras are null when the caller did not set them. match becomes the toolbar title
        // in init().
        match_id = getIntent().getStringExtra(CommonVariables.KEY_MATCHID);
        match = getIntent().getStringExtra(CommonVariables.KEY_MATCH);
        matchStatus = getIntent().getStringExtra(CommonVariables.KEY_STATUS);
        init();

        // Ads load only for users without a purchase.
        if (!session.isUserPurchased()){
            setBannerAdmob();
        }

        // Periodically reloads the screen while the app is in the foreground
        mTimer = new Timer();
        // Checked once here. If the activity starts in the background, no reload is scheduled at
        // all.
        if (!GlobalMethods.isAppIsInBackground(this)) {
            // The first reload comes after 30 s, then every 30 s at a fixed rate.
            mTimer.scheduleAtFixedRate(new TimeDisplay(), notify, notify);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    private void setBannerAdmob(){

       GlobalMethods.loadAd((AdView) findViewById(R.id.adView));
    }
    private void getSummery() {
        // The response arrives in onResult with type "commentary".
        APIs.getSummery(null, this, match_id);
    }

    /**
     * Binds views, sets listeners and layout managers, then requests the summary.
     */
    private void init() {
        tv_title = (TextView)findViewById(R.id.tv_title1);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        rv_comm = (RecyclerView) findViewById(R.id.rv_comm);
        rv_comm.setLayoutManager(new LinearLayoutManager(this));
        tv_team1 = (TextView) findViewById(R.id.tv_team1);
        tv_team2 = (TextView) findViewById(R.id.tv_team2);
        tv_team1_score = (TextView) findViewById(R.id.tv_team1_score);
        tv_team2_score = (TextView) findViewById(R.id.tv_team2_score);
        status = (TextView) findViewById(R.id.status);
        tv_mom = (TextView) findViewById(R.id.tv_mom);
        player_image = (CircleImageView) findViewById(R.id.player_image);

        info = (ImageView) findViewById(R.id.iv_info);
        scoreCard = (ImageView) findViewById(R.id.iv_score);

        info.setOnClickListener(this);
        scoreCard.setOnClickListener(this);
        tv_title.setText(match);
        rl_mom = (LinearLayout) findViewById(R.id.rl_mom);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        ll_live_score = (LinearLayout) findViewById(R.id.ll_live_score);
        tv_bat_team = (TextView) findViewById(R.id.tv_bat_team);
        tv_bat_team_score = (TextView) findViewById(R.id.tv_bat_team_score);
        ll_crr = (LinearLayout) findViewById(R.id.ll_crr);
        tv_crr = (TextView) findViewById(R.id.tv_crr);

        ll_rrr = (LinearLayout) findViewById(R.id.ll_rrr);
        tv_rrr = (TextView) findViewById(R.id.tv_rrr);

        lbl_pship = (TextView) findViewById(R.id.lbl_pship);
        tv_pship = (TextView) findViewById(R.id.tv_pship);

        lbl_target = (TextView) findViewById(R.id.lbl_target);
        tv_target = (TextView) findViewById(R.id.tv_target);


        rv_player_score = (RecyclerView) findViewById(R.id.rv_player_score);
        rv_player_score.setLayoutManager(new LinearLayoutManager(ScoreCardActivity.this));

        rv_bowler = (RecyclerView) findViewById(R.id.rv_bowler);
        rv_bowler.setLayoutManager(new LinearLayoutManager(ScoreCardActivity.this));

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        getSummery();

                    }
                }, 0);
            }
        });
        // Initial load. Later loads come from swipe and the timer.
        getSummery();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info:
                intent = new Intent(this, MatchInfoActivity.class);
                // String concatenation turns a null match_id into the text "null".
                intent.putExtra(CommonVariables.KEY_MATCHID, "" + match_id);
                intent.putExtra(CommonVariables.KEY_MATCH, match);
                startActivity(intent);
                break;
            case R.id.iv_score:
                intent = new Intent(this, ScoreCardDetailActivity.class);
                intent.putExtra(CommonVariables.KEY_MATCHID, "" + match_id);
                // playerArray is filled only after the match-info response. Before that,
                // String.valueOf gives "null".
                intent.putExtra(CommonVariables.KEY_PLAYER, String.valueOf(playerArray));
                intent.putExtra(CommonVariables.KEY_MATCH, match);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onResult(JSONObject jsonObject, String type) {
        if (jsonObject != null) {
            try {
                if (type.equalsIgnoreCase("commentary")) {
                    JSONObject header = jsonObject.getJSONObject("header");
                    // State is compared case-insensitively. After any branch, status and
                    // commentary are still read below.
                    if (header.getString("state").equalsIgnoreCase("abandon")) {
                        ll_live_score.setVisibility(View.GONE);
                        ll_score.setVisibility(View.GONE);
                    } else if (header.getString("state").equalsIgnoreCase("mom") || header.getString("state").equalsIgnoreCase("complete") || header.getString("state").equalsIgnoreCase("lunch")) {
                        try {

                            ll_score.setVisibility(View.VISIBLE);
                            ll_live_score.setVisibility(View.GONE);
                            JSONObject battingTeam = jsonObject.getJSONObject("bat_team");
                            JSONObject bowlingTeam = jsonObject.getJSONObject("bow_team");

                            JSONArray batTeamInnings = battingTeam.getJSONArray("innings");

                            JSONArray bowlTeamInnings = bowlingTeam.getJSONArray("innings");

                            tv_team1.setText(battingTeam.getString("name"));
                            tv_team2.setText(bowlingTeam.getString("name"));
                            StringBuilder stringBuilder = new StringBuilder();
                            // Each innings becomes "score/wkts (overs)", joined by newlines with
                            // none trailing. Two innings of 250/8 in 50 and 120/3 in 30.2 give
                            // "250/8 (50)\n120/3 (30.2)".
                            for (int i = 0; i < batTeamInnings.length(); i++) {
                                JSONObject battingTeamInnings = batTeamInnings.getJSONObject(i);
                                stringBuilder.append(battingTeamInnings.getString("score") + "/" + battingTeamInnings.getString("wkts") + " (" + battingTeamInnings.getString("overs") + ")");
                                if (i != batTeamInnings.length() - 1)
                                    stringBuilder.append("\n");
                            }
                            tv_team1_score.setText(stringBuilder);

                            StringBuilder bowlTeamTableBuilder = new StringBuilder();
                            for (int i = 0; i < bowlTeamInnings.length(); i++) {
                                JSONObject bowlTeamInningsObject = bowlTeamInnings.getJSONObject(i);
                                bowlTeamTableBuilder.append(bowlTeamInningsObject.getString("score") + "/" + bowlTeamInningsObject.getString("wkts") + " (" + bowlTeamInningsObject.getString("overs") + ")");
                                if (i != bowlTeamInnings.length() - 1)
                                    bowlTeamTableBuilder.append("\n");
                            }
                            tv_team2_score.setText(bowlTeamTableBuilder);
                        } catch (Exception e) {
                            ll_score.setVisibility(View.GONE);
                        }
                        try {
                            rl_mom.setVisibility(View.VISIBLE);
                            // optInt gives 0 and optString gives "" when the first element is
                            // absent, so a missing id or name does not throw here.
                            int mom = header.getJSONArray("mom").optInt(0);
                            String momName = header.getJSONArray("momNames").optString(0);
                            tv_mom.setText(momName);

                            Glide.with(ScoreCardActivity.this)
                                    .load(GlobalMethods.getPlayerImage("" + mom))
                                    .placeholder(R.drawable.ic_cricket_player)
                                    .into(new SimpleTarget<GlideDrawable>() {
                                              @Override
                                              public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                  player_image.setImageDrawable(resource);
                                              }
                                          }
                                    );
                        } catch (Exception e) {
                            e.printStackTrace();
                            rl_mom.setVisibility(View.GONE);
                        }
                    } else if (header.getString("state").equalsIgnoreCase("inprogress")) {
                        ll_score.setVisibility(View.GONE);
                        JSONObject battingTeam = jsonObject.getJSONObject("bat_team");
                        JSONArray batTeamInnings = battingTeam.getJSONArray("innings");
                        // crr has no visibility toggle. When the key is absent, the previous text
                        // stays.
                        if (jsonObject.has("crr")) {
                            tv_crr.setText(jsonObject.getString("crr"));
                        }
                        if (jsonObject.has("rrr")) {
                            ll_rrr.setVisibility(View.VISIBLE);
                            tv_rrr.setText(jsonObject.getString("rrr"));
                        } else {
                            ll_rrr.setVisibility(View.GONE);
                        }
                        if (jsonObject.has("prtshp")) {
                            lbl_pship.setVisibility(View.VISIBLE);
                            tv_pship.setVisibility(View.VISIBLE);
                            tv_pship.setText(jsonObject.getString("prtshp"));
                        } else {
                            lbl_pship.setVisibility(View.GONE);
                            tv_pship.setVisibility(View.GONE);
                        }
                        if (jsonObject.has("target")) {
                            lbl_target.setVisibility(View.VISIBLE);
                            tv_target.setVisibility(View.VISIBLE);
                            tv_target.setText(jsonObject.getString("target"));
                        } else {
                            lbl_target.setVisibility(View.GONE);
                            tv_target.setVisibility(View.GONE);
                        }
                        tv_bat_team.setText(battingTeam.getString("name"));
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < batTeamInnings.length(); i++) {
                            JSONObject battingTeamInnings = batTeamInnings.getJSONObject(i);
                            stringBuilder.append(battingTeamInnings.getString("score") + "/" + battingTeamInnings.getString("wkts") + " (" + battingTeamInnings.getString("overs") + ")");
                            if (i != batTeamInnings.length() - 1)
                                stringBuilder.append("\n");
                        }
                        tv_bat_team_score.setText(stringBuilder);
                        if (jsonObject.has("batsman")) {
                            JSONArray playerScoreArray = jsonObject.getJSONArray("batsman");
                            // An empty batsman array leaves the previous adapter and list showing.
                            if (playerScoreArray.length() > 0) {
                                playerScoreArrayList = new ArrayList<>();
                                PlayerScore playerScore;
                                for (int i = 0; i < playerScoreArray.length(); i++) {
                                    JSONObject jObject = playerScoreArray.getJSONObject(i);
                                    // The name is passed for both of the first two constructor
                                    // arguments.
                                    playerScore = new PlayerScore(jObject.getString("name"), jObject.getString("name"), jObject.getString("strike"),
                                            jObject.getString("r"), jObject.getString("b"), jObject.getString("4s"), jObject.getString("6s"));
                                    playerScoreArrayList.add(playerScore);
                                }
                                rv_player_score.setAdapter(new PlayerScoreListAdapter(this, playerScoreArrayList));
                                rv_player_score.setNestedScrollingEnabled(false);
                            }
                        }
                        if (jsonObject.has("bowler")) {

                            JSONArray bowlersArray = jsonObject.getJSONArray("bowler");
                            // Unlike the batsman list, the bowler adapter is replaced even when
                            // the array is empty, which clears the list.
                            bowlersArrayList = new ArrayList<>();
                            Bowlers bowlers;
                            if (bowlersArray.length() > 0) {
                                for (int i = 0; i < bowlersArray.length(); i++) {
                                    JSONObject jObject = bowlersArray.getJSONObject(i);
                                    bowlers = new Bowlers(jObject.getString("name"), jObject.getString("o"), jObject.getString("m"), jObject.getString("r"), jObject.getString("w"), "", "");
                                    bowlersArrayList.add(bowlers);
                                }
                            }
                            rv_bowler.setAdapter(new BowlerListAdapter(this, bowlersArrayList));
                            rv_bowler.setNestedScrollingEnabled(false);
                        }
                        // Shown only after every field above has parsed. An earlier exception
                        // leaves this panel's visibility unchanged.
                        ll_live_score.setVisibility(View.VISIBLE);
                    } else {
                        ll_live_score.setVisibility(View.GONE);
                        ll_score.setVisibility(View.GONE);
                    }
                    status.setText(header.getString("status"));
                    JSONArray jsonArray = jsonObject.getJSONArray("comm_lines");
                    // A new list is built on each result. With an empty comm_lines array, the old
                    // adapter stays and match info is not requested.
                    commArrayList = new ArrayList<>();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            // Stays null for a line whose field count matches no case, and such a
                            // line is skipped.
                            Comm comm = null;
                            try {
                                // The kind of commentary line is told apart by its number of fields
                                if (object.length() == 2) {
                                    // Two fields: timestamp and text only.
                                    comm = new Comm(object.getString("timestamp"), object.getString("comm"), 2);
                                } else if (object.length() == 5) {
                                    // Five fields add over number, item id and score.
                                    comm = new Comm(object.getString("timestamp"), object.getString("comm"), object.getString("o_no"),
                                            object.getString("i_id"), object.getString("score"), 5);
                                } else if (object.length() == 6) {
                                    if (!object.getString("evt").equalsIgnoreCase("video-embed") && !object.getString("evt").equalsIgnoreCase("comments")) {
                                        String overNo = "";
                                        // Within a six-field line o_no may be absent, and then the
                                        // over number is an empty string.
                                        if (object.has("o_no")) {
                                            overNo = object.getString("o_no");
                                        }
                                        comm = new Comm(object.getString("timestamp"), object.getString("comm"), overNo,
                                                object.getString("i_id"), object.getString("score"), object.getString("evt"), 6);
                                    }

                                } else if (object.length() == 19) {
                                    // Nineteen fields form an over-summary line with no timestamp
                                    // or text.
                                    comm = new Comm(object.getString("o_no"), object.getString("i_id"), object.getString("score"),
                                            object.getString("evt"), object.getString("wkts"), object.getString("o_summary"), object.getString("runs"), 19);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                // A line that fails to parse is kept as a two-field entry with
                                // empty text, and an empty timestamp if it has none.
                                comm = new Comm(object.optString("timestamp"), "", 2);
                            }

                            if (comm != null) {
                                commArrayList.add(comm);
                            }
                        }
                        CommListAdapter adapter = new CommListAdapter(this, commArrayList);
                        rv_comm.setAdapter(adapter);
                        rv_comm.setNestedScrollingEnabled(false);
                        // Requested after each non-empty commentary load. Its result comes back
                        // through the non-commentary branch below.
                        APIs.getMatchInfo(this, this, match_id);
                    }
                } else {
                    // Kept only to pass on when the scorecard icon is tapped.
                    playerArray = jsonObject.getJSONArray("players");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Runs on the Timer's own thread. Views may only be touched on the main thread, so the work is
     * posted to mHandler.
     */
    class TimeDisplay extends TimerTask {

        @Override
        public void run() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on every tick. In the background the tick is skipped, but the timer
                    // keeps firing.
                    if (!GlobalMethods.isAppIsInBackground(ScoreCardActivity.this)) {
                        // Fetches the summary again, which is what refreshes the screen.
                        getSummery();
                    }
                }
            });
        }
    }
}
