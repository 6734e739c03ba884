/*
 * Shows one scorecard card per Team in a RecyclerView, each card holding three nested lists for
 * batting, bowling and fall of wickets. On bind, the Team's batsmen, bowlers and fow JSON arrays
 * become PlayerScore, Bowlers and FOW objects, and each player id is mapped to a name by getName
 * over the players list given to the constructor. Each list then gets a fresh child adapter on the
 * holder's nested RecyclerViews, whose layout managers are set once when the holder is created.
 */
package com.ixraria.cricscore.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraria.cricscore.Classes.Bowlers;
import com.ixraria.cricscore.Classes.FOW;
import com.ixraria.cricscore.Classes.Player;
import com.ixraria.cricscore.Classes.PlayerScore;
import com.ixraria.cricscore.Classes.Team;
import com.ixraria.cricscore.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScoreCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity context;
    private int imageWidth;
    private int mNumColumns = 0;
    private int mItemHeight = 0;
    ArrayList<Team> items = new ArrayList<>();
    /**
     * Scratch lists for the current bind. Each bind assigns a new list before filling it, so a
     * list already handed to a child adapter is not refilled by a later bind.
     */
    ArrayList<PlayerScore> playerScoreArrayList = new ArrayList<>();
    ArrayList<Bowlers> bowlersArrayList = new ArrayList<>();
    ArrayList<FOW> fowArrayList = new ArrayList<>();
    ArrayList<Player> playerArrayList = new ArrayList<>();

    public ScoreCardListAdapter(AppCompatActivity context, ArrayList<Team> items, ArrayList<Player> players) {
        this.items = items;
        this.context = context;
        this.playerArrayList = players;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_team, tv_score;

        private RecyclerView rv_player_score, rv_bowler, rv_fow;

        public MyViewHolder(View view) {
            super(view);
            try {
                tv_team = view.findViewById(R.id.tv_team);
                tv_score = view.findViewById(R.id.tv_score);
                rv_player_score = view.findViewById(R.id.rv_player_score);
                // Layout managers are set here once per holder, so each bind only has to swap
                // adapters.
                rv_player_score.setLayoutManager(new LinearLayoutManager(context));

                rv_bowler = view.findViewById(R.id.rv_bowler);
                rv_bowler.setLayoutManager(new LinearLayoutManager(context));

                rv_fow = view.findViewById(R.id.rv_fow);
                rv_fow.setLayoutManager(new LinearLayoutManager(context));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_scorecard, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A missing JSON key makes getString or getJSONObject throw, and the catch then skips the
        // rest of the bind, so the nested lists keep whatever adapters an earlier bind gave them.
        try {
            Team team = items.get(position);

            ((MyViewHolder) holder).tv_team.setText(team.getBat_team_name());

            String score = "";

            // For score 145, wkts 3 and ovr 20.0 this gives "145/3 (20.0)".
            score = team.getScore() + "/" + team.getWkts() + " (" + team.getOvr() + ")";

            ((MyViewHolder) holder).tv_score.setText(score);


            playerScoreArrayList = new ArrayList<>();

            if (team.getBatsmen().length() > 0) {
                for (int i = 0; i < team.getBatsmen().length(); i++) {
                    JSONObject object = team.getBatsmen().getJSONObject(i);
                    // Every field is read with getString, so numeric JSON values arrive as text,
                    // such as runs 45 as "45". An id that is not in the players list gives an
                    // empty name.
                    PlayerScore playerScore = new PlayerScore(getName(playerArrayList,object.getString("id")), object.getString("out_desc"), object.getString("r"), object.getString("b"), object.getString("4s"), object.getString("6s"));
                    playerScoreArrayList.add(playerScore);
                }

            }

            bowlersArrayList = new ArrayList<>();
            if (team.getBowlers().length() > 0) {
                for (int i = 0; i < team.getBowlers().length(); i++) {
                    JSONObject object = team.getBowlers().getJSONObject(i);
                    Bowlers bowlers = new Bowlers(getName(playerArrayList,object.getString("id")), object.getString("o"), object.getString("m"), object.getString("r"), object.getString("w"), object.getString("n"), object.getString("wd"));
                    bowlersArrayList.add(bowlers);
                }
            }

            fowArrayList = new ArrayList<>();
            if (team.getFow().length() > 0) {
                for (int i = 0; i < team.getFow().length(); i++) {
                    JSONObject object = team.getFow().getJSONObject(i);
                    FOW fow = new FOW(getName(playerArrayList,object.getString("id")), object.getString("score"), object.getString("wkt_nbr"), object.getString("over"));
                    fowArrayList.add(fow);
                }
            }



            // Nested scrolling is turned off on each inner list, so they do not scroll on their
            // own and the outer list carries the scroll.
            PlayerScoreListAdapter listAdapter = new PlayerScoreListAdapter(context, playerScoreArrayList);
            ((MyViewHolder) holder).rv_player_score.setAdapter(listAdapter);
            ((MyViewHolder) holder).rv_player_score.setNestedScrollingEnabled(false);


            BowlerListAdapter bowlerListAdapter = new BowlerListAdapter(context,bowlersArrayList);
            ((MyViewHolder) holder).rv_bowler.setAdapter(bowlerListAdapter);
            ((MyViewHolder) holder).rv_bowler.setNestedScrollingEnabled(false);

            FoWListAdapter foWListAdapter = new FoWListAdapter(context,fowArrayList);
            ((MyViewHolder) holder).rv_fow.setAdapter(foWListAdapter);
            ((MyViewHolder) holder).rv_fow.setNestedScrollingEnabled(false);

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
     * Scans the list in order and returns the name of the first player whose id matches ignoring
     * case, so "p12" matches "P12". It returns the empty string when nothing matches or the list
     * is empty. The id must not be null.
     */
    public String getName(ArrayList<Player> players, String id){
        String name = "";
        for (int j = 0; j < players.size(); j++) {
            if(id.equalsIgnoreCase(players.get(j).getId())){
                name = players.get(j).getName();
                break;
            }
        }
        return name;
    }
}
