/*
 * Robolectric tests of the match screens, each loading JSON the test puts into the Feed rule's
 * server. They cover ScoreCardActivity's summary and commentary, ScoreCardDetailActivity's innings
 * cards, MatchInfoActivity's rows and team links, SquadsActivity's lists, and
 * APIs.getMiniCommentary. Fixtures are single-quoted JSON built from player, comm, PLAYERS and
 * INFO; Feed.put swaps the quotes for double quotes, and JSON passed straight in an intent is
 * converted by hand. Screens opened through start are recorded in timed, so the After method can
 * cancel their reload timers, read from the private mTimer field, before later tests run. The
 * default time zone is set to UTC before each test, so the formatted start time in match info does
 * not depend on the machine.
 */
package com.ixraria.cricscore;

import static com.ixraria.cricscore.Feed.row;
import static com.ixraria.cricscore.Feed.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixraria.cricscore.serverCall.APIs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * ScoreCardActivity, ScoreCardDetailActivity, MatchInfoActivity, SquadsActivity and the mini
 * commentary, each from its start against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCentreTest {
    /**
     * Eight players with ids 1 to 8. INFO puts 1 and 2 in Aland's playing list and 3 and 4 on its
     * bench, and puts 5 to 8 in Bland's lists the same way. The captain and keeper roles supply
     * the " (c)" and " (wk)" suffixes that the squad rows show.
     */
    private static final String PLAYERS = "[" + player("1", "A One", " (c)") + "," + player("2", "A Two", null) + ","
            + player("3", "A Three", null) + "," + player("4", "A Four", null) + "," + player("5", "B One", " (wk)") + ","
            + player("6", "B Two", null) + "," + player("7", "B Three", null) + "," + player("8", "B Four", null) + "]";
    /**
     * Match info reply shared by the scorecard and match info tests. It holds the series,
     * description, start time, venue and status shown as rows, the two teams with their squad and
     * bench ids, and the player list that the scorecard screen keeps for its scorecard icon.
     */
    private static final String INFO = "{'series_name':'Cup','header':{'match_desc':'1st Test','start_time':'1797480000',"
            + "'status':'Day 1: Lunch'},'venue':{'name':'Oval','location':'London'},"
            + "'team1':{'id':'1','name':'Aland','s_name':'AAA','squad':[1,2],'squad_bench':[3,4]},"
            + "'team2':{'id':'2','name':'Bland','s_name':'BBB','squad':[5,6],'squad_bench':[7,8]},'players':" + PLAYERS + "}";

    @Rule
    public Feed feed = new Feed();

    /**
     * Screens opened through start, whose reload timers stopTimers cancels; MatchInfoActivity and
     * SquadsActivity are built directly and are not listed.
     */
    private final List<Activity> timed = new ArrayList<>();

    @Before
    public void utc() {
        // The Date row in match info is formatted in the default time zone, so the zone is set to
        // UTC to make the expected text hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Stops the reload timers of the screens this test opened, so that they don't tick into later
     * tests.
     */
    @After
    public void stopTimers() throws ReflectiveOperationException {
        for (Activity activity : timed) {
            timer(activity).cancel();
        }
    }

    /**
     * Reads mTimer from the activity's own class; getDeclaredField doesn't search superclasses, so
     * a screen without its own mTimer throws NoSuchFieldException here.
     */
    private static Timer timer(Activity activity) throws ReflectiveOperationException {
        Field timer = activity.getClass().getDeclaredField("mTimer");
        timer.setAccessible(true);
        return (Timer) timer.get(activity);
    }

    /**
     * Destroys the screen, as leaving it does, and checks that its reload timer ticks no more.
     */
    private static void leaveStopsTheTimer(ActivityController<? extends Activity> screen) throws ReflectiveOperationException {
        // Pausing, stopping and destroying runs the same callbacks that leaving the screen does.
        // The probe task is scheduled a minute ahead and is never waited for; scheduling it only
        // tests whether the timer is cancelled, since Timer.schedule throws IllegalStateException
        // on a cancelled timer.
        screen.pause().stop().destroy();
        try {
            timer(screen.get()).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            throw new AssertionError("the reload timer still runs after the screen is gone");
        } catch (IllegalStateException cancelled) {
            // A cancelled Timer takes no more tasks.
        }
    }

    /**
     * Builds one player as single-quoted JSON; a null role leaves the role key out. So player("2",
     * "A Two", null) has no role, while player("1", "A One", " (c)") carries " (c)", which the
     * squad row appends to the name.
     */
    private static String player(String id, String name, String role) {
        return "{'id':'" + id + "','f_name':'" + name + "','name':'" + name + "','bat_style':'RHB','bowl_style':'RM',"
                + "'speciality':'Batsman'," + (role == null ? "" : "'role':'" + role + "',") + "'image':'" + id + "'}";
    }

    /**
     * Builds a commentary reply whose status reads "Status " plus the state, with rest placed
     * after the header and an empty comm_lines. For example, comm("abandon", "") gives a header
     * with state abandon and status "Status abandon", and nothing else.
     */
    private static String comm(String state, String rest) {
        return "{'header':{'state':'" + state + "','status':'Status " + state + "'}" + rest + ",'comm_lines':[]}";
    }

    /**
     * Sets the screen fully up and records it, so its reload timer is cancelled after the test.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        timed.add(controller.get());
        return controller;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /**
     * Opens match 7's scorecard as an in-progress match titled AAAvsBBB, which loads the
     * commentary put at match 7's commentary path.
     */
    private ActivityController<ScoreCardActivity> startScoreCard() {
        return start(ScoreCardActivity.class, new Intent().putExtra("match_id", "7").putExtra("KEY_MATCH", "AAAvsBBB")
                .putExtra("KEY_STATUS", "inprogress"));
    }

    private ScoreCardActivity openScoreCard() {
        return startScoreCard().get();
    }

    @Test
    public void matchCentreShowsLiveSummaryAndCommentaryAndKeepsThePlayers() throws Exception {
        // The commentary holds nine lines, newest first: an over-break, six event lines, one ball
        // without an event, and one note with no over. They become rows 0 to 8.
        feed.put("/cbzios/match/7/index", INFO);
        feed.put("/cbzios/match/7/commentary.json", "{'header':{'state':'inprogress','status':'AAA need 20 runs'},"
                + "'bat_team':{'name':'Aland','innings':[{'score':'101','wkts':'2','overs':'15.3'}]},"
                + "'crr':'6.52','rrr':'8.00','prtshp':'40(30)','target':'121',"
                + "'batsman':[{'name':'A One','strike':'1','r':'45','b':'30','4s':'5','6s':'1'}],"
                + "'bowler':[{'name':'B Two','o':'4','m':'0','r':'26','w':'1'},{'name':'B Three','o':'3.4','m':'0','r':'22','w':'0'}],'comm_lines':["
                + "{'o_no':'15.6','i_id':'2','score':'101','evt':'over-break','wkts':'2','o_summary':'1 4 0 1 2 1','runs':'9',"
                + "'a':'','b':'','c':'','d':'','e':'','f':'','g':'','h':'','i':'','j':'','k':'','l':''},"
                + "{'timestamp':'1','comm':'Bowled him','o_no':'15.5','i_id':'2','score':'92','evt':'wicket'},"
                + "{'timestamp':'1','comm':'Four','o_no':'15.4','i_id':'2','score':'92','evt':'four'},"
                + "{'timestamp':'1','comm':'Six','o_no':'15.3','i_id':'2','score':'88','evt':'six'},"
                + "{'timestamp':'1','comm':'Hundred','o_no':'15.2','i_id':'2','score':'82','evt':'century'},"
                + "{'timestamp':'1','comm':'Fifty','o_no':'15.1','i_id':'2','score':'81','evt':'fifty'},"
                + "{'timestamp':'1','comm':'Drinks','o_no':'15.1','i_id':'2','score':'80','evt':'other'},"
                + "{'timestamp':'1','comm':'Pushed for <b>one</b>','o_no':'15.0','i_id':'2','score':'80'},"
                + "{'timestamp':'1','comm':'Players come out'}]}");
        ScoreCardActivity screen = openScoreCard();
        RecyclerView lines = screen.findViewById(R.id.rv_comm);
        // The list gets its adapter once the commentary reply has been handled, so the checks wait
        // for it.
        Feed.idleUntil(() -> lines.getAdapter() != null);

        assertEquals("AAAvsBBB", text(screen, R.id.tv_title1));
        // The in-progress state shows the live block and hides the finished-match block; the
        // batting team's innings reads score/wickets (overs), 101/2 (15.3).
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_live_score).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_score).getVisibility());
        assertEquals("Aland", text(screen, R.id.tv_bat_team));
        assertEquals("101/2 (15.3)", text(screen, R.id.tv_bat_team_score));
        assertEquals("6.52", text(screen, R.id.tv_crr));
        assertEquals("8.00", text(screen, R.id.tv_rrr));
        assertEquals("40(30)", text(screen, R.id.tv_pship));
        assertEquals("121", text(screen, R.id.tv_target));
        assertEquals("AAA need 20 runs", text(screen, R.id.status));
        View batsman = row((RecyclerView) screen.findViewById(R.id.rv_player_score), 0);
        assertEquals("A One", text(batsman, R.id.tv_batsman));
        // Strike rate is runs per hundred balls: 45 / 30 × 100 = 150.00.
        assertEquals("150.00", text(batsman, R.id.tv_sr));
        View bowler = row((RecyclerView) screen.findViewById(R.id.rv_bowler), 0);
        assertEquals("B Two", text(bowler, R.id.tv_bowler));
        // Economy is runs per over: 26 / 4 = 6.50; for the next bowler, 3.4 overs is 22 balls, and
        // 22 runs over 22/6 overs gives 6.00.
        assertEquals("6.50", text(bowler, R.id.tv_er));
        // 3.4 overs are 3 overs and 4 balls.
        assertEquals("6.00", text(row((RecyclerView) screen.findViewById(R.id.rv_bowler), 1), R.id.tv_er));

        // The over-break row labels the over that follows its last ball, so 15.6 shows as over 16;
        // the row shows the score, the over summary and RUNS with the over's runs, and hides the
        // ball-commentary block.
        View over = row(lines, 0);
        assertEquals("over 16", text(over, R.id.tv_com_over));
        assertEquals("101/2", text(over, R.id.tv_score));
        assertEquals("1 4 0 1 2 1", text(over, R.id.tv_over_summery));
        assertEquals("RUNS 9", text(over, R.id.tv_over_run));
        assertEquals(View.GONE, over.findViewById(R.id.ll_comm).getVisibility());
        // Badges for the events wicket, four, six, century, fifty and other, held by rows 1 to 6
        // (row 0 is the over-break); the other event shows an empty badge but keeps the commentary
        // block.
        String[] badges = {"W", "4", "6", "C", "F", ""};
        for (int i = 0; i < badges.length; i++) {
            View event = row(lines, i + 1);
            assertEquals(badges[i], text(event, R.id.tv_wicket));
            assertEquals(View.VISIBLE, event.findViewById(R.id.ll_comm).getVisibility());
        }
        // A ball line with no event hides the badge, and the HTML in its text is rendered, leaving
        // only the words "Pushed for one".
        View ball = row(lines, 7);
        assertEquals("15.0", text(ball, R.id.tv_over));
        assertEquals("Pushed for one", text(ball, R.id.tv_comm));
        assertEquals(View.GONE, ball.findViewById(R.id.tv_wicket).getVisibility());
        // A line with no over number is a plain note: its text goes to tv_commentary and the ball
        // block is hidden.
        View note = row(lines, 8);
        assertEquals("Players come out", text(note, R.id.tv_commentary));
        assertEquals(View.GONE, note.findViewById(R.id.ll_comm).getVisibility());

        // The match info reply keeps the players for the scorecard icon.
        Feed.idleUntil(() -> {
            // Each pass clicks the icon and reads the intent it started; until the match info
            // reply arrives, KEY_PLAYER holds the text null, so the loop runs until the real
            // players are there.
            screen.findViewById(R.id.iv_score).performClick();
            return !"null".equals(shadowOf(screen).getNextStartedActivity().getStringExtra("KEY_PLAYER"));
        });
        // The loop used up its intents, so a fresh click gives the one to check: it carries all
        // eight players from INFO and the match id.
        screen.findViewById(R.id.iv_score).performClick();
        Intent scoreCard = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScoreCardDetailActivity.class.getName(), scoreCard.getComponent().getClassName());
        assertEquals(8, new JSONArray(scoreCard.getStringExtra("KEY_PLAYER")).length());
        assertEquals("7", scoreCard.getStringExtra("match_id"));

        // The info icon passes on the match id and the title.
        screen.findViewById(R.id.iv_info).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("7", info.getStringExtra("match_id"));
        assertEquals("AAAvsBBB", info.getStringExtra("KEY_MATCH"));
    }

    @Test
    public void summaryFollowsTheStateOnSwipeAndTimerReload() throws Exception {
        // The abandon state hides both score blocks, while the status from the header is still
        // shown.
        feed.put("/cbzios/match/7/commentary.json", comm("abandon", ""));
        ActivityController<ScoreCardActivity> controller = startScoreCard();
        ScoreCardActivity screen = controller.get();
        Feed.idleUntil(() -> text(screen, R.id.status).equals("Status abandon"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_score).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_live_score).getVisibility());

        // A complete match, with mom and momNames inserted into the header before status so the
        // man-of-the-match row shows; the batting team's two innings are joined by a newline, as
        // in "250/8 (50)\n20/1 (5)".
        feed.put("/cbzios/match/7/commentary.json", comm("complete", ",'bat_team':{'name':'Aland','innings':["
                + "{'score':'250','wkts':'8','overs':'50'},{'score':'20','wkts':'1','overs':'5'}]},"
                + "'bow_team':{'name':'Bland','innings':[{'score':'210','wkts':'10','overs':'45.1'}]}").replace(
                "'status'", "'mom':[5],'momNames':['B One'],'status'"));
        // The swipe and then the timer tick reload the same commentary path, and each reply
        // replaces the summary shown before it.
        Feed.swipe((SwipeRefreshLayout) screen.findViewById(R.id.swipe));
        Feed.idleUntil(() -> text(screen, R.id.status).equals("Status complete"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_score).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_live_score).getVisibility());
        assertEquals("Aland", text(screen, R.id.tv_team1));
        assertEquals("250/8 (50)\n20/1 (5)", text(screen, R.id.tv_team1_score));
        assertEquals("Bland", text(screen, R.id.tv_team2));
        assertEquals("210/10 (45.1)", text(screen, R.id.tv_team2_score));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_mom).getVisibility());
        assertEquals("B One", text(screen, R.id.tv_mom));

        feed.put("/cbzios/match/7/commentary.json", comm("preview", ""));
        // TimeDisplay is the task the reload timer runs; calling run directly does one reload
        // without waiting for the timer, and the preview state then hides both blocks again.
        screen.new TimeDisplay().run();
        Feed.idleUntil(() -> text(screen, R.id.status).equals("Status preview"));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_score).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_live_score).getVisibility());
        leaveStopsTheTimer(controller);
    }

    @Test
    public void commentarySkipsALineOfNoKnownKind() throws Exception {
        // The middle line carries a key that matches no known commentary kind, so of three lines
        // only the first and the last become rows.
        feed.put("/cbzios/match/7/commentary.json", comm("preview", "").replace("'comm_lines':[]", "'comm_lines':["
                + "{'timestamp':'1','comm':'Start'},{'timestamp':'1','comm':'Odd','extra':''},{'timestamp':'1','comm':'Stumps'}]"));
        ScoreCardActivity screen = openScoreCard();
        RecyclerView lines = screen.findViewById(R.id.rv_comm);
        Feed.idleUntil(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Start", text(row(lines, 0), R.id.tv_commentary));
        assertEquals("Stumps", text(row(lines, 1), R.id.tv_commentary));
    }

    @Test
    public void fullScorecardShowsEachInningsWithNamesFromThePlayers() throws Exception {
        // An all-out first innings that names players only by id: batsman 1, bowler 5 and the
        // wicket of player 1. The screen resolves these through KEY_PLAYER to A One and B One.
        String allOut = "{'innings_id':'1','bat_team_id':'1','bat_team_name':'Aland','bowl_team_id':'2','score':'120',"
                + "'wkts':'10','ovr':'19.4','batsmen':[{'id':'1','out_desc':'b B One','r':'45','b':'30','4s':'5','6s':'1'}],"
                + "'bowlers':[{'id':'5','o':'4','m':'0','r':'26','w':'3','n':'0','wd':'1'}],'extras':{},"
                + "'fow':[{'id':'1','score':'80','wkt_nbr':'3','over':'12.2'}]}";
        // A second innings still under way, with no batsmen yet and a next batsman given by id;
        // only its team name is checked.
        String batting = "{'innings_id':'2','bat_team_id':'2','bat_team_name':'Bland','bowl_team_id':'1','score':'20',"
                + "'wkts':'0','ovr':'2','batsmen':[],'next_batsman':'7','next_batsman_label':'Yet to bat','bowlers':[],"
                + "'extras':{},'fow':[]}";
        feed.put("/cbzios/match/7/scorecard.json", "{'status':'Bland need 101','Innings':[" + allOut + "," + batting + "]}");
        // KEY_PLAYER goes straight into the intent rather than through Feed.put, so its single
        // quotes are replaced here.
        ScoreCardDetailActivity screen = open(ScoreCardDetailActivity.class, new Intent().putExtra("match_id", "7")
                .putExtra("KEY_MATCH", "AAAvsBBB").putExtra("KEY_PLAYER", PLAYERS.replace('\'', '"')));
        RecyclerView cards = screen.findViewById(R.id.rv_team);
        Feed.idleUntil(() -> cards.getAdapter() != null);

        assertEquals("Bland need 101", text(screen, R.id.status));
        // Two innings give two cards, and each card has its own batting, bowling and
        // fall-of-wicket lists.
        assertEquals(2, cards.getAdapter().getItemCount());
        View card = row(cards, 0);
        assertEquals("Aland", text(card, R.id.tv_team));
        assertEquals("120/10 (19.4)", text(card, R.id.tv_score));
        View batsman = row((RecyclerView) card.findViewById(R.id.rv_player_score), 0);
        assertEquals("A One", text(batsman, R.id.tv_batsman));
        assertEquals("b B One", text(batsman, R.id.tv_out_desc));
        assertEquals("150.00", text(batsman, R.id.tv_sr));
        View bowler = row((RecyclerView) card.findViewById(R.id.rv_bowler), 0);
        assertEquals("B One", text(bowler, R.id.tv_bowler));
        assertEquals("6.50", text(bowler, R.id.tv_er));
        // The fall-of-wicket row names the batsman from his id and shows score/wicket number,
        // 80/3, with the over.
        View wicket = row((RecyclerView) card.findViewById(R.id.rv_fow), 0);
        assertEquals("A One", text(wicket, R.id.tv_batsman));
        assertEquals("80/3", text(wicket, R.id.tv_score));
        assertEquals("12.2", text(wicket, R.id.tv_over));
        assertEquals("Bland", text(row(cards, 1), R.id.tv_team));
    }

    @Test
    public void scorecardWithoutInningsSaysTheMatchHasNotStarted() throws Exception {
        // With an empty Innings array, the screen shows its own not-started message instead of the
        // feed's status.
        feed.put("/cbzios/match/7/scorecard.json", "{'status':'Starts at 9','Innings':[]}");
        ActivityController<ScoreCardDetailActivity> controller = start(ScoreCardDetailActivity.class,
                new Intent().putExtra("match_id", "7").putExtra("KEY_PLAYER", "[]"));
        Feed.idleUntil(() -> text(controller.get(), R.id.status).equals("Match has not started yet"));
        // The detail screen also runs a reload timer, and leaving the screen cancels it.
        leaveStopsTheTimer(controller);
    }

    @Test
    public void matchInfoListsRowsAndOpensEachTeamsSquad() throws Exception {
        feed.put("/cbzios/match/7/index", INFO);
        MatchInfoActivity info = Robolectric.buildActivity(MatchInfoActivity.class, new Intent()
                .putExtra("match_id", "7").putExtra("KEY_MATCH", "AAAvsBBB")).setup().get();
        RecyclerView rows = info.findViewById(R.id.rv_info);
        Feed.idleUntil(() -> rows.getAdapter() != null);
        assertEquals("AAAvsBBB", text(info, R.id.tv_title1));
        // The start time is shown as weekday, day, month, year and 12-hour time in the UTC zone
        // set before the test; the venue's name and location are joined with a comma.
        String[][] expected = {{"Match", "1st Test"}, {"Series", "Cup"}, {"Date", "Thu, 17 Dec 2026 04:00 AM"},
                {"Venue", "Oval, London"}, {"Status", "Day 1: Lunch"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(row(rows, i), R.id.lbl_match));
            assertEquals(expected[i][1], text(row(rows, i), R.id.tv_match));
        }

        // Each entry holds the team's title, then its playing rows taken from squad, then its
        // bench rows taken from squad_bench, with the role suffix after the name.
        String[][] squads = {{"Aland", "A One (c)", "A Two", "A Three", "A Four"}, {"Bland", "B One (wk)", "B Two", "B Three", "B Four"}};
        int[] teams = {R.id.tv_team1, R.id.tv_team2};
        for (int t = 0; t < 2; t++) {
            assertEquals(squads[t][0], text(info, teams[t]));
            // Tapping a team name opens its squad, passing the team number (1 or 2), the match id,
            // all eight players and both teams' JSON.
            info.findViewById(teams[t]).performClick();
            Intent intent = shadowOf(info).getNextStartedActivity();
            assertEquals(SquadsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(t + 1), intent.getStringExtra("team"));
            assertEquals("7", intent.getStringExtra("match_id"));
            assertEquals(8, new JSONArray(intent.getStringExtra("KEY_PLAYER")).length());
            assertEquals("Aland", new JSONObject(intent.getStringExtra("KEY_TEAM1")).getString("name"));
            assertEquals("Bland", new JSONObject(intent.getStringExtra("KEY_TEAM2")).getString("name"));

            // The squad screen is opened with the intent that the tap produced.
            SquadsActivity squad = Robolectric.buildActivity(SquadsActivity.class, intent).setup().get();
            assertEquals(squads[t][0], text(squad, R.id.tv_title1));
            RecyclerView playing = squad.findViewById(R.id.rv_playing11);
            RecyclerView bench = squad.findViewById(R.id.rv_squad);
            assertEquals(squads[t][1], text(row(playing, 0), R.id.tv_player));
            assertEquals(squads[t][2], text(row(playing, 1), R.id.tv_player));
            assertEquals("Batsman", text(row(playing, 1), R.id.tv_speciality));
            assertEquals(squads[t][3], text(row(bench, 0), R.id.tv_player));
            assertEquals(squads[t][4], text(row(bench, 1), R.id.tv_player));
            assertEquals(2, playing.getAdapter().getItemCount());
            assertEquals(2, bench.getAdapter().getItemCount());
        }
    }

    @Test
    public void squadKeepsPlayersWithoutStyleOrNumericIdAndRowsShowOnlyTheirOwnPhoto() throws Exception {
        // Guest has id x, no styles and no speciality, and appears in neither squad list; A Two
        // also lacks styles. Squad ids 1, 2 and 3 give three playing rows, and bench ids 4 and 5
        // give two bench rows.
        String players = "[" + player("1", "A One", null) + ",{'id':'x','f_name':'Guest','name':'Guest','image':'x'},"
                + "{'id':'2','f_name':'A Two','name':'A Two','image':'2'}," + player("3", "A Three", null) + ","
                + player("4", "A Four", null) + "," + player("5", "A Five", null) + "]";
        SquadsActivity squad = Robolectric.buildActivity(SquadsActivity.class, new Intent().putExtra("team", "1")
                .putExtra("match_id", "7").putExtra("KEY_PLAYER", players.replace('\'', '"'))
                .putExtra("KEY_TEAM1", "{\"name\":\"Aland\",\"squad\":[1,2,3],\"squad_bench\":[4,5]}")
                .putExtra("KEY_TEAM2", "{}")).setup().get();
        RecyclerView playing = squad.findViewById(R.id.rv_playing11);
        assertEquals(3, playing.getAdapter().getItemCount());
        assertEquals("A Two", text(row(playing, 1), R.id.tv_player));
        // A player without a speciality still gets a row, with an empty speciality text.
        assertEquals("", text(row(playing, 1), R.id.tv_speciality));
        assertEquals("A Three", text(row(playing, 2), R.id.tv_player));
        assertEquals(2, ((RecyclerView) squad.findViewById(R.id.rv_squad)).getAdapter().getItemCount());

        // A reused row that showed another player's photo shows the placeholder once this
        // player's photo fails to load (the feed has no faces).
        RecyclerView.ViewHolder reused = playing.findViewHolderForAdapterPosition(0);
        ImageView photo = reused.itemView.findViewById(R.id.player_image);
        Drawable other = new ColorDrawable(Color.RED);
        photo.setImageDrawable(other);
        // Binding position 1 into the holder that shows position 0 imitates a recycled row.
        playing.getAdapter().onBindViewHolder(reused, 1);
        Feed.idleUntil(() -> photo.getDrawable() != other);
        Drawable placeholder = squad.getResources().getDrawable(R.drawable.ic_cricket_player);
        assertEquals(placeholder.getConstantState(), photo.getDrawable().getConstantState());
    }

    @Test
    public void miniCommentaryReachesTheFeedAndIsHandedOn() throws Exception {
        // The mini-commentary for match 7. The call passes null for the activity, so no loading
        // dialog is shown and the reply goes straight to the listener.
        feed.put("/cbzios/match/7/mini-commentary", "{'comm_lines':[{'comm':'Over'}]}");
        final Object[] reply = new Object[2];
        APIs.getMiniCommentary(null, (json, api) -> { reply[0] = json; reply[1] = api; }, "7");
        Feed.idleUntil(() -> reply[1] != null);
        // The listener gets the api name mini-commentary and the parsed reply.
        assertEquals("mini-commentary", reply[1]);
        assertEquals("Over", ((JSONObject) reply[0]).getJSONArray("comm_lines").getJSONObject(0).getString("comm"));
    }
}
