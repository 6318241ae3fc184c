/*
 * Checks, under Robolectric with native graphics, the rules the screens keep: which event menu
 * rows show for an event status, how fixture, stream and live-score rows render and where their
 * clicks lead, how the points table steps between its ends, how squad rows label roles and ages,
 * how fixture times change zone, and how list screens report a missing network, an unreachable or
 * refusing service and a reply without its list. Each test opens screens through the App helpers
 * against the service started before it, so the names, ids and addresses asserted come from that
 * service's records. Tests that stop or replace the service start it again in a finally block, and
 * the zone test restores the default TimeZone the same way, so later tests find the shared state
 * as it was.
 */
package com.evreno.cricket.junoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.evreno.cricket.junoon.adapters.GridViewAdapter;
import com.evreno.cricket.junoon.adapters.SquadAdapter;
import com.evreno.cricket.junoon.models.ModelClass;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    @Before
    public void service() throws Exception {
        App.startService();
    }

    /**
     * Screens read their event from the "event_id" extra; an id the service holds no record of,
     * such as "99", gives its refusal message instead of a list.
     */
    private static Intent withEvent(String eventId) {
        return new Intent().putExtra("event_id", eventId);
    }

    // ---- event menu ----

    @Test
    public void eventMenuRowsFollowTheEventStatus() {
        // Index 1 of the events grid is the event with status 0 (the second line the launcher test
        // expects), and its menu is expected to fill to six rows because the live score and watch
        // live rows are left out.
        SelectOptionScreen finished = App.eventMenu(1);
        assertEquals("status 0 has no live score or watch live", 6,
                App.filled(finished, R.id.listview, 6).getAdapter().getCount());

        // Index 3 is the event with status 2; its menu hides the list and shows the coming-soon
        // layout instead.
        SelectOptionScreen comingSoon = App.eventMenu(3);
        assertEquals(View.GONE, comingSoon.findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, comingSoon.findViewById(R.id.layout_coming_soon).getVisibility());
    }

    @Test
    public void anEventTileShowsItsYearInAViewThatLastShowedATeam() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The second model is built with true where the first has false, and it carries the year
        // text that the event tile must show.
        GridViewAdapter grid = new GridViewAdapter(screen, new ArrayList<>(Arrays.asList(
                new ModelClass("", "Falcons", "11", false, "", ""),
                new ModelClass("", "2026", "1", true, "1", "Premier Cup"))));
        // Position 1 is handed the view made for position 0 as its convertView, so this checks
        // that the adapter makes gridTagYear visible again and sets its text on a recycled view,
        // whatever state the team tile left it in.
        View tile = grid.getView(1, grid.getView(0, null, null), null);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.gridTagYear).getVisibility());
        assertEquals("2026", App.text(tile, R.id.gridTagYear));
    }

    // ---- fixtures ----

    @Test
    public void fixtureRowsFollowTheMatchStatus() {
        // Event index 0 is event id 1; its fixture list is expected to hold four rows, of which
        // rows 0, 2 and 3 are checked below as a finished, a live and an upcoming match.
        FixtureActivity fixtures = App.fromEventMenu(0, 1, FixtureActivity.class);
        AdapterView<?> list = App.filled(fixtures, R.id.listview, 4);

        // A finished match hides the stadium line, shows the winner in the result line and offers
        // highlights; clicking them passes the video address to YoutubeActivity in the
        // "highlight_url" extra.
        View finished = list.getAdapter().getView(0, null, list);
        assertEquals("Match # 1", App.text(finished, R.id.tvMatchNumber));
        assertEquals(View.GONE, finished.findViewById(R.id.stadiumLayout).getVisibility());
        assertEquals("Falcons won by 20 runs", App.text(finished, R.id.tvMatchResult));
        assertEquals("Watch highlights", App.text(finished, R.id.tvMatchHighlights));
        finished.findViewById(R.id.tvMatchHighlights).performClick();
        assertEquals("https://www.youtube.com/watch?v=falcons101",
                App.started(fixtures, YoutubeActivity.class).getStringExtra("highlight_url"));

        // A match in progress links to WatchLiveActivity with the fixture's event id rather than a
        // video address.
        View live = list.getAdapter().getView(2, null, list);
        assertEquals("Match in progress", App.text(live, R.id.tvMatchResult));
        assertEquals("Watch live", App.text(live, R.id.tvMatchHighlights));
        live.findViewById(R.id.tvMatchHighlights).performClick();
        assertEquals("1", App.started(fixtures, WatchLiveActivity.class).getStringExtra("event_id"));

        // An upcoming match shows the stadium and hides the footer, and even a direct click on its
        // link starts nothing, which the null next started activity confirms.
        View upcoming = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.stadiumLayout).getVisibility());
        assertEquals(View.GONE, upcoming.findViewById(R.id.footerLayer).getVisibility());
        upcoming.findViewById(R.id.tvMatchHighlights).performClick();
        assertNull(shadowOf(fixtures).getNextStartedActivity());
    }

    // ---- watch live and live score ----

    @Test
    public void watchLiveRoutesEachStreamByItsAddressAndFlag() {
        // Which path a stream takes depends on its address and its inside-app flag: row 0 plays in
        // YoutubeActivity, while row 2 goes out as an ACTION_VIEW intent for whatever browser
        // handles its address.
        WatchLiveActivity watch = App.fromEventMenu(0, 7, WatchLiveActivity.class);
        AdapterView<?> list = App.filled(watch, R.id.listview, 3);
        // A null view is passed, so the click handling must choose the stream from the position
        // alone.
        list.performItemClick(null, 0, 0);
        assertEquals("https://www.youtube.com/watch?v=live001",
                App.started(watch, YoutubeActivity.class).getStringExtra("highlight_url"));
        list.performItemClick(null, 2, 0);
        Intent browser = shadowOf(watch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://partner.example.org/live", browser.getDataString());
    }

    @Test
    public void oneStreamOpensAtOnceAndNoneIsComingSoon() {
        // Event index 2 has exactly one stream, so the screen opens it straight in WebviewActivity
        // and finishes; the test waits for isFinishing because this happens only after the reply
        // arrives.
        WatchLiveActivity one = App.fromEventMenu(2, 7, WatchLiveActivity.class);
        App.waitFor("the stream", () -> one.isFinishing());
        assertEquals("https://streams.example.org/winter-series",
                App.started(one, WebviewActivity.class).getStringExtra("streaming_url"));

        // Event id 2 has no streams, so once the empty reply is handled the no-record text reads
        // "Coming soon".
        WatchLiveActivity none = App.open(WatchLiveActivity.class, withEvent("2"));
        View noRecord = none.findViewById(R.id.tvNoRecord);
        App.waitFor("the no-record text", () -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals("Coming soon", App.text(none.getWindow().getDecorView(), R.id.tvNoRecord));
    }

    @Test
    public void liveScoreOutsideTheAppOpensTheBrowser() {
        // This event's live score is flagged for outside the app, so the screen hands its address
        // to the browser and finishes; the null last-loaded URL shows its own WebView was never
        // loaded.
        LiveChannelActivity live = App.fromEventMenu(2, 6, LiveChannelActivity.class);
        App.waitFor("the browser", () -> live.isFinishing());
        Intent browser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://scores.example.org/winter-series", browser.getDataString());
        assertNull(shadowOf((WebView) live.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- points table ----

    private static String shown(Activity table) {
        // Joins the rank and team title of the card now on show with a space, giving for example
        // "4 Tigers" at the last team.
        View screen = table.getWindow().getDecorView();
        return App.text(screen, R.id.tvTeamRank) + " " + App.text(screen, R.id.tvTeamTitle);
    }

    /**
     * Calls onFling directly with a horizontal velocity of toX - fromX: from 100 to 300 gives
     * +200, a rightward fling that steps back one team, and from 300 to 100 gives -200, which
     * steps forward, as the test's results show.
     */
    private static void fling(PointsTableNewActivity table, float fromX, float toX) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0);
        table.onFling(down, up, toX - fromX, 0);
    }

    @Test
    public void pointsTableMovesWithinItsEndsAndHidesTheArrowsThere() {
        // The cards fill from the service reply, so the test first waits for middleLayer to show;
        // at the first team the back arrow is invisible.
        PointsTableNewActivity table = App.fromEventMenu(0, 2, PointsTableNewActivity.class);
        App.waitFor("the table", () -> table.findViewById(R.id.middleLayer).getVisibility() == View.VISIBLE);
        View back = table.findViewById(R.id.imgback), forward = table.findViewById(R.id.imgforward);
        assertEquals(View.INVISIBLE, back.getVisibility());

        // The forward arrow is invisible at rank 4, so four teams is the end, and four clicks from
        // rank 1 ask for one step past it; the activity must ignore the extra step, since
        // performClick fires even on an invisible view.
        for (int i = 0; i < 4; i++) {
            forward.performClick();
        }
        assertEquals("best first, by points then run rate", "4 Tigers", shown(table));
        assertEquals(View.INVISIBLE, forward.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());

        fling(table, 100, 300);
        assertEquals("3 Royals", shown(table));
        assertEquals(View.VISIBLE, forward.getVisibility());
        fling(table, 300, 100);
        assertEquals("4 Tigers", shown(table));

        // Three clicks reach rank 1 from rank 4, so the fourth checks that the lower end holds
        // too.
        for (int i = 0; i < 4; i++) {
            back.performClick();
        }
        assertEquals("1 Falcons", shown(table));
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    // ---- squad ----

    @Test
    public void squadRowsLabelTheRoleMarkTheCaptainAndCountTheYears() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar birthday = Calendar.getInstance();
        // The birth date is 30 years and 10 days back, so the age's year part is 30; the day part
        // is recomputed by daysSinceBirthday rather than fixed at 10 because of the leap-year case
        // noted below.
        birthday.add(Calendar.DAY_OF_MONTH, -10);
        birthday.add(Calendar.YEAR, -30);
        // Each row gives the role text as the service sends it, the label expected in
        // player_speciality and the suffix expected after the name: wicketkeeper wins over
        // batsman, and captain adds " (C)" to whichever role it is paired with.
        String[][] rows = {
                {"batsman,captain", "Batsman", " (C)"}, {"bowler", "Bowler", ""},
                {"bowler,captain", "Bowler", " (C)"}, {"allrounder,captain", "All-rounder", " (C)"},
                {"batsman,wicketkeeper", "Wicketkeeper", ""}, {"wicketkeeper,captain", "Wicketkeeper", " (C)"}};
        ArrayList<ModelClass> players = new ArrayList<>();
        for (String[] row : rows) {
            // Every player shares the name and birth date, so only the role string differs between
            // rows.
            players.add(new ModelClass("", "Player", date(birthday), "India", row[0]));
        }
        SquadAdapter adapter = new SquadAdapter(screen, R.layout.activity_custom_squad, players);
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(rows[i][1], App.text(row, R.id.player_speciality));
            assertEquals("Player" + rows[i][2], App.text(row, R.id.player_name));
            // "30 Years 10 days " on every day but 10 March of a leap year, when the 28 February birth
            // date is 11 days back.
            assertEquals("30 Years " + daysSinceBirthday(birthday) + " days ", App.text(row, R.id.player_age));
        }
        // A birthday a few days ahead counts its days from last year's birthday.
        Calendar ahead = Calendar.getInstance();
        // Three days ahead and 28 years back, the 28th birthday has not come yet, so the age is 27
        // years and the days run from the birthday a year ago: 365 - 3 = 362, or 363 when a 29
        // February falls in between.
        ahead.add(Calendar.DAY_OF_MONTH, 3);
        ahead.add(Calendar.YEAR, -28);
        // Position rows.length, 6, is the player just appended to the list the adapter was built
        // with.
        players.add(new ModelClass("", "Player", date(ahead), "India", "bowler"));
        View row = adapter.getView(rows.length, null, null);
        assertEquals("27 Years " + daysSinceBirthday(ahead) + " days ", App.text(row, R.id.player_age));
    }

    private static String date(Calendar day) {
        // Calendar.MONTH counts from 0, so one is added; no field is zero-padded, so the fifth day
        // of March gives month 3 and day 5.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** Counts the days one by one from the last birthday on or before today. */
    private static int daysSinceBirthday(Calendar born) {
        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        // Only month and day come from the birth date; the time of day stays that of now, which
        // does not matter because only YEAR and DAY_OF_YEAR are compared below.
        birthday.set(today.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        if (birthday.get(Calendar.DAY_OF_YEAR) > today.get(Calendar.DAY_OF_YEAR)) {
            birthday.set(today.get(Calendar.YEAR) - 1, born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        }
        int days = 0;
        // Stepping one day at a time, instead of subtracting DAY_OF_YEAR values, keeps the count
        // right when it crosses the end of a year, as for the birthday three days ahead.
        while (birthday.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || birthday.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            birthday.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    // ---- the fixture time ----

    @Test
    public void fixtureTimesTurnFromUtcIntoTheDevicesZone() {
        // UCTtime is called on the running application, so the test relies on it being a
        // CommonMethods.
        CommonMethods app = (CommonMethods) RuntimeEnvironment.getApplication();
        TimeZone before = TimeZone.getDefault();
        try {
            // Kolkata is UTC+5:30 all year, so 14:00 UTC becomes 19:30, written as 07:30 PM on the
            // same day.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("01 Dec 2026, 07:30 PM", app.UCTtime("2026-12-01 14:00:00"));
            // New York is UTC-5 in January, so 00:30 UTC on the second becomes 19:30 on the first:
            // the conversion moves the date back along with the hour.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("01 Jan 2026, 07:30 PM", app.UCTtime("2026-01-02 00:30:00"));
            // Text that does not parse in the expected date-time form comes back unchanged rather
            // than failing.
            assertEquals("text in another form is shown as it came", "null null", app.UCTtime("null null"));
        } finally {
            // The default zone is shared by the whole process, so it is put back even when an
            // assertion fails.
            TimeZone.setDefault(before);
        }
    }

    // ---- errors every list screen handles ----

    @Test
    public void withoutNetworkNothingIsSentAndTheUserIsTold() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the connectivity check fails before any request goes out, so no
        // progress dialog appears and the grid never gets an adapter.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TeamsActivity teams = App.open(TeamsActivity.class, withEvent("1"));
        assertEquals(context.getString(R.string.internetconnectivity), App.alertShown());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no request, so no progress", dialog instanceof ProgressDialog);
        }
        assertNull(((AdapterView<?>) teams.findViewById(R.id.gridview)).getAdapter());
    }

    @Test
    public void anUnreachableServiceIsReported() throws Exception {
        // With the service stopped the request cannot connect and the alert shows the
        // serviceunavilable string; the finally block restarts the service even if the assertion
        // fails.
        App.stopService();
        try {
            App.open(MainActivity.class, new Intent());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.serviceunavilable),
                    App.alertShown());
        } finally {
            App.startService();
        }
    }

    @Test
    public void aRefusedRequestShowsTheServicesMessage() {
        // The service refuses both requests, and the screens show its message as sent: an unknown
        // event id, and no team_id extra at all.
        App.open(TeamsActivity.class, withEvent("99"));
        assertEquals("No event with event_id 99", App.alertShown());
        App.open(TeamResultActivity.class, new Intent());
        assertEquals("team_id is missing", App.alertShown());
    }

    @Test
    public void aReplyMissingItsListIsReportedAndTheProgressCloses() throws Exception {
        // Each request now gets a reply that reports success but whose payload holds no list, so
        // every screen below must treat the missing array as a service failure.
        HttpServer server = App.replyInstead("{\"Status\":\"200\",\"errorCode\":\"1\",\"msg\":\"Success\",\"payload\":{}}");
        try {
            for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, TeamsActivity.class,
                    SquadActivity.class, FixtureActivity.class, TeamResultActivity.class, PointsTableNewActivity.class,
                    NewsActivity.class, PhotoGalleryActivity.class, HighlightsActivity.class,
                    LiveChannelActivity.class, WatchLiveActivity.class)) {
                // Both extras are given, so whichever one a screen sends is present and the
                // request reaches the reply.
                App.open(screen, withEvent("1").putExtra("team_id", "11"));
                assertEquals(screen.getSimpleName(), RuntimeEnvironment.getApplication().getString(R.string.serviceunavilable),
                        App.alertShown());
                // A closed progress dialog can still be in the shown list, so only one that is
                // still showing fails the check.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    assertFalse(screen.getSimpleName(), dialog instanceof ProgressDialog && dialog.isShowing());
                }
                // Dismissing the alert means the next screen starts with no alert left open.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
            }
        } finally {
            // Stops the replacing server and starts the normal service again for the tests that
            // follow.
            server.stop(0);
            App.startService();
        }
    }

    @Test
    public void anEmptyListShowsTheNoRecordText() {
        // Event index 1 has no news, so once the empty reply arrives the screen hides the list and
        // shows the no-record text.
        NewsActivity news = App.fromEventMenu(1, 3, NewsActivity.class);
        View noRecord = news.findViewById(R.id.tvNoRecord);
        App.waitFor("the no-record text", () -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.findViewById(R.id.listview).getVisibility());
    }
}
