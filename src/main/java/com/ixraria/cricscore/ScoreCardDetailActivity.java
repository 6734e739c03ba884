/*
 * Shows the score card of one match. The match id, the title and a JSON array of players come from
 * the launching intent. getScoreCard asks APIs for the card and passes this activity as the
 * OnResult callback. onResult then turns the "Innings" array into Team objects and the player
 * array into Player objects, and gives both lists to ScoreCardListAdapter. A reload happens on
 * create, on swipe-to-refresh and on each tick of a 45-second Timer; onDestroy cancels the timer,
 * and a banner ad loads only when the session reports no purchase.
 */
package com.ixraria.cricscore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixraria.cricscore.Classes.Comm;
import com.ixraria.cricscore.Classes.News;
import com.ixraria.cricscore.Classes.OnResult;
import com.ixraria.cricscore.Classes.Player;
import com.ixraria.cricscore.Classes.Team;
import com.ixraria.cricscore.adapter.ScoreCardListAdapter;
import com.ixraria.cricscore.serverCall.APIs;
import com.ixraria.cricscore.utils.CommonVariables;
import com.ixraria.cricscore.utils.GlobalMethods;
import com.ixraria.cricscore.utils.MySessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScoreCardDetailActivity extends AppCompatActivity implements View.OnClickListener, OnResult {
    News news;
    private ImageView info, ivBack;
    private ImageView newsImage;
    private TextView tv_team1, tv_team1_score, tv_team2, tv_team2_score, tv_mom, status;
    private ImageView scoreCard;
    private TextView tvTitle, tvDesc, tvDate, tv_title;
    private CircleImageView player_image;

    private RecyclerView rv_team;
    public ScoreCardListAdapter scoreCardListAdapter;

    ArrayList<Comm> commArrayList = new ArrayList<>();
    /**
     * match_id is sent with every score-card request, and match is only shown as the title.
     */
    String match_id = "", match;
    ArrayList<Team> teamArrayList = new ArrayList<>();
    ArrayList<Player> playerArrayList = new ArrayList<>();
    private MySessionManager session;
    /**
     * Parsed once in onCreate and turned back into a fresh list of Player objects on every
     * response.
     */
    private JSONArray playerArray;
    private SwipeRefreshLayout swipeView;
    private Timer mTimer;
    /**
     * Milliseconds, used as both the first delay and the period, so the first timed reload comes
     * 45 seconds after creation and then every 45 seconds.
     */
    private long notify = 45000;
    private Handler mHandler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card_detail);
        session = new MySessionManager(this);
        match_id = getIntent().getStringExtra(CommonVariables.KEY_MATCHID);
        match = getIntent().getStringExtra(CommonVariables.KEY_MATCH);
        try {
            // A parse failure only prints the stack trace, so the activity still opens and
            // playerArray stays null.
            playerArray = new JSONArray(getIntent().getStringExtra(CommonVariables.KEY_PLAYER));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
        if (!session.isUserPurchased()) {
            setBannerAdmob();
        }
        // The timer is always created, so onDestroy always has one to cancel. The foreground check
        // is made only here, so an activity created while the app is in the background never
        // schedules periodic reloads.
        mTimer = new Timer();
        //Set the schedule function and rate
        if (!GlobalMethods.isAppIsInBackground(this))
            mTimer.scheduleAtFixedRate(new TimeDisplay(), notify, notify);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks; without it the timer thread would keep posting reloads for an
        // activity that no longer exists.
        mTimer.cancel();
    }

    private void setBannerAdmob() {
        AdView mAdView = findViewById(R.id.adView);
        GlobalMethods.loadAd(mAdView);
    }

    /**
     * The response comes back through onResult, because the activity is passed both as the context
     * and as the callback.
     */
    private void getScoreCard() {
        APIs.getScoreCard(this, this, match_id);
    }

    /**
     * Runs on create: looks up the views, attaches the listeners, sets the title and fetches.
     */
    private void init() {
        tv_title = findViewById(R.id.tv_title1);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        rv_team = findViewById(R.id.rv_team);
        rv_team.setLayoutManager(new LinearLayoutManager(this));

        status = findViewById(R.id.status);

        tv_title.setText(match);

        swipeView = findViewById(R.id.swipe);
        swipeView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The zero-delay post runs after this callback returns, still on the main
                        // thread. The spinner is switched off before the request goes out, so it
                        // does not track the request.
                        swipeView.setRefreshing(true);
                        Log.d("Swipe", "Refreshing Number");
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeView.setRefreshing(false);
                                getScoreCard();
                            }
                        }, 0);
                    }
                }
        );

        getScoreCard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
        }
    }

    @Override
    public void onResult(JSONObject jsonObject, String api) {
        // A null response leaves the screen unchanged. The api argument is never examined, so
        // every response is read as a score card.
        if(jsonObject!=null) {
            try {
                status.setText(jsonObject.getString("status"));
                JSONArray innings = jsonObject.getJSONArray("Innings");
                if (innings.length() > 0) {
                    // A new list on each response makes a refresh replace the shown innings
                    // instead of adding to them.
                    teamArrayList = new ArrayList<>();
                    for (int i = 0; i < innings.length(); i++) {
                        JSONObject jsonScoreObj = innings.getJSONObject(i);
                        Team team;
                        // The match is exact text ignoring case, so "10" takes this branch and "9"
                        // does not. Here the next-batsman fields are not read and go in as empty
                        // strings. In the other branch next_batsman and next_batsman_label are
                        // required, and a missing key aborts the whole response in the catch
                        // below.
                        if (jsonScoreObj.getString("wkts").equalsIgnoreCase("10")) {
                            team = new Team(jsonScoreObj.getString("innings_id"), jsonScoreObj.getString("bat_team_id"), jsonScoreObj.getString("bat_team_name"), jsonScoreObj.getString("bowl_team_id"),
                                    jsonScoreObj.getString("score"), jsonScoreObj.getString("wkts"), jsonScoreObj.getString("ovr"), jsonScoreObj.getJSONArray("batsmen"), "", "", jsonScoreObj.getJSONArray("bowlers"), jsonScoreObj.getJSONObject("extras"), jsonScoreObj.getJSONArray("fow"));
                        } else {
                            team = new Team(jsonScoreObj.getString("innings_id"), jsonScoreObj.getString("bat_team_id"), jsonScoreObj.getString("bat_team_name"), jsonScoreObj.getString("bowl_team_id"),
                                    jsonScoreObj.getString("score"), jsonScoreObj.getString("wkts"), jsonScoreObj.getString("ovr"), jsonScoreObj.getJSONArray("batsmen"), jsonScoreObj.getString("next_batsman"), jsonScoreObj.getString("next_batsman_label"), jsonScoreObj.getJSONArray("bowlers"), jsonScoreObj.getJSONObject("extras"), jsonScoreObj.getJSONArray("fow"));
                        }
                        teamArrayList.add(team);
                    }
                    playerArrayList = new ArrayList<>();
                    Player player;
                    for (int i = 0; i < playerArray.length(); i++) {
                        JSONObject jsonObj = playerArray.getJSONObject(i);
                        // A player object with exactly 8 keys must hold bat_style and role. With
                        // any other key count, role becomes "" and bat_style is optional: for
                        // example a 7-key object without bat_style gives "" for both.
                        if (jsonObj.length() == 8)
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.getString("bat_style"), jsonObj.has("speciality") ? jsonObj.getString("speciality") : "", jsonObj.getString("role"), jsonObj.getString("image"));
                        else
                            player = new Player(jsonObj.getString("id"), jsonObj.getString("f_name"), jsonObj.getString("name"), jsonObj.has("bat_style") ? jsonObj.getString("bat_style") : "", jsonObj.has("speciality") ? jsonObj.getString("speciality") : "", "", jsonObj.getString("image"));
                        playerArrayList.add(player);
                    }
                    // A new adapter is built per response, which throws away any scroll position
                    // the old list had.
                    scoreCardListAdapter = new ScoreCardListAdapter(ScoreCardDetailActivity.this, teamArrayList, playerArrayList);
                    rv_team.setAdapter(scoreCardListAdapter);
                    rv_team.setNestedScrollingEnabled(false);
                    scoreCardListAdapter.notifyDataSetChanged();
                } else {
                    // This replaces the status text set from the response above. Any list shown
                    // from an earlier response stays on screen.
                    status.setText("Match has not started yet");
                }
            } catch (Exception e) {
                // The first missing key or wrong type stops the rest of the parse. The status text
                // may already be updated while the list still shows older data.
                e.printStackTrace();
            }
        }
    }

    /**
     * Timer callbacks run off the main thread. The work is posted to mHandler, which was created
     * with the activity on the main thread, so the reload runs on the UI thread. The foreground
     * check is repeated per tick: ticks in the background skip the reload, but the timer keeps
     * firing.
     */
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!GlobalMethods.isAppIsInBackground(ScoreCardDetailActivity.this))
                        getScoreCard();
                }
            });
        }
    }
}
