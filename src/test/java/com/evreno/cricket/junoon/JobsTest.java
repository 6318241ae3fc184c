/*
 * Runs each user-facing job end to end under Robolectric. Every test opens screens through App's
 * helpers, taps rows or buttons as a user would, and asserts what the next screen shows or which
 * intent it started. Expected titles, names, scores and addresses are the data the local service
 * answers with. Times are compared through UCTtime so that the results hold in any device time
 * zone, and the ad check counts log lines under the Ads tag instead of real ads.
 */
package com.evreno.cricket.junoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** One test for each job of the app, from the screen that opens it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

    /**
     * startService is repeatable: a service started by an earlier test, or one already bound to
     * the port, is reused.
     */
    @Before
    public void service() throws Exception {
        App.startService();
    }

    /**
     * Builds a fresh row view for position without a recycled view, then reads the TextView with
     * the given id from it.
     */
    private static String rowText(AdapterView<?> list, int position, int id) {
        return App.text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void eventMenuListsEightRowsEachOpeningItsScreen() {
        SelectOptionScreen menu = App.eventMenu(0);
        assertEquals("Premier Cup 2026", ((Toolbar) menu.findViewById(R.id.toolbar)).getTitle());
        // Waits until the menu's adapter holds at least eight rows before counting them.
        AdapterView<?> list = App.filled(menu, R.id.listview, 8);
        assertEquals(8, list.getAdapter().getCount());
        Class<?>[] screens = {TeamsActivity.class, FixtureActivity.class, PointsTableNewActivity.class,
                NewsActivity.class, PhotoGalleryActivity.class, HighlightsActivity.class,
                LiveChannelActivity.class, WatchLiveActivity.class};
        // Each row, tapped in turn, must start its own screen class with the event id "1".
        // App.started takes the started intent off the queue, so each check sees only that row's
        // tap.
        for (int row = 0; row < screens.length; row++) {
            list.performItemClick(null, row, 0);
            assertEquals("1", App.started(menu, screens[row].asSubclass(android.app.Activity.class)).getStringExtra("event_id"));
        }
        // Row 7 is the last of the eight and must read "Watch Live".
        assertEquals("Watch Live", rowText(list, 7, R.id.textTitle));
    }

    @Test
    public void teamsOpenTheTeamMenu() {
        // Row 0 of the first event's menu opens the teams grid.
        TeamsActivity teams = App.fromEventMenu(0, 0, TeamsActivity.class);
        assertEquals(4, App.filled(teams, R.id.gridview, 4).getAdapter().getCount());
        App.tap(teams, R.id.gridview, 1);
        SelectOptionScreen teamMenu = App.next(teams, SelectOptionScreen.class);
        // The team menu's toolbar carries the tapped team's name, here the second team, Tigers.
        assertEquals("Tigers", ((Toolbar) teamMenu.findViewById(R.id.toolbar)).getTitle());
        AdapterView<?> list = App.filled(teamMenu, R.id.listview, 3);
        assertEquals(3, list.getAdapter().getCount());
        // The three row titles are joined with spaces so that one assertion checks both their text
        // and their order.
        assertEquals("Squad Fixtures Results", rowText(list, 0, R.id.textTitle) + " "
                + rowText(list, 1, R.id.textTitle) + " " + rowText(list, 2, R.id.textTitle));
    }

    @Test
    public void squadShowsThePlayersOfTheTeam() {
        SelectOptionScreen teamMenu = App.teamMenu(0);
        App.tap(teamMenu, R.id.listview, 0);
        SquadActivity squad = App.next(teamMenu, SquadActivity.class);
        // teamMenu(0) selects the first team, Falcons.
        assertEquals("Falcons", App.text(squad.getWindow().getDecorView(), R.id.tvTeamTitle));
        AdapterView<?> list = App.filled(squad, R.id.listview, 4);
        View captain = list.getAdapter().getView(0, null, list);
        assertEquals("Arjun Mehta (C)", App.text(captain, R.id.player_name));
        assertEquals("India", App.text(captain, R.id.player_country));
        assertEquals("Batsman", App.text(captain, R.id.player_speciality));
        // The age depends on today's date, so only its shape is checked, e.g. "27 Years 143 days "
        // with its trailing space.
        assertTrue(App.text(captain, R.id.player_age).matches("\\d+ Years \\d+ days "));
    }

    @Test
    public void fixturesOfOneTeamShowTheirMatches() {
        SelectOptionScreen teamMenu = App.teamMenu(1);
        App.tap(teamMenu, R.id.listview, 1);
        FixtureActivity fixtures = App.next(teamMenu, FixtureActivity.class);
        AdapterView<?> list = App.filled(fixtures, R.id.listview, 2);
        assertEquals(2, list.getAdapter().getCount());
        View semiFinal = list.getAdapter().getView(1, null, list);
        assertEquals("Match # 4 - Semi Final", App.text(semiFinal, R.id.tvMatchNumber));
        assertEquals("Hill Park Stadium", App.text(semiFinal, R.id.tvStadiumName));
        CommonMethods app = (CommonMethods) fixtures.getApplication();
        // The expected text is built with the same UCTtime conversion, so the check passes in any
        // default time zone.
        assertEquals(app.UCTtime("2026-12-22 13:00:00"), App.text(semiFinal, R.id.tvMatchDate));
    }

    @Test
    public void resultsShowBothInningsOfTheTeamsMatches() {
        SelectOptionScreen teamMenu = App.teamMenu(0);
        App.tap(teamMenu, R.id.listview, 2);
        TeamResultActivity results = App.next(teamMenu, TeamResultActivity.class);
        View row = App.row(results, R.id.listview, 0);
        CommonMethods app = (CommonMethods) results.getApplication();
        // The first line joins the match number, both teams, the venue and the local start time.
        assertEquals("Match # 1 : Falcons vs Tigers at Harbour Oval " + app.UCTtime("2026-12-01 14:00:00"),
                App.text(row, R.id.firstLine));
        assertEquals("Falcons 245/6(50/50)", App.text(row, R.id.secondLine));
        // Overs appear as played over allotted, e.g. 47.3 of 50 for a side all out.
        assertEquals("Tigers 225/10(47.3/50)", App.text(row, R.id.thirdLine));
        assertEquals("Falcons won by 20 runs", App.text(row, R.id.fourthLine));
    }

    @Test
    public void pointsTableShowsOneTeamAtATimeWithItsRank() {
        PointsTableNewActivity table = App.fromEventMenu(0, 2, PointsTableNewActivity.class);
        View screen = table.getWindow().getDecorView();
        // The test waits for the middle layer to become visible before reading any text.
        App.waitFor("the table", () -> table.findViewById(R.id.middleLayer).getVisibility() == View.VISIBLE);
        assertEquals("1 Falcons", App.text(screen, R.id.tvTeamRank) + " " + App.text(screen, R.id.tvTeamTitle));
        // Forward steps to the next team: rank 2 is Sharks, with its points and net run rate.
        table.findViewById(R.id.imgforward).performClick();
        assertEquals("2 Sharks 2 0.250", App.text(screen, R.id.tvTeamRank) + " " + App.text(screen, R.id.tvTeamTitle)
                + " " + App.text(screen, R.id.tvPoint) + " " + App.text(screen, R.id.tvNetRunRate));
    }

    @Test
    public void newsOpensItsDetail() {
        NewsActivity news = App.fromEventMenu(0, 3, NewsActivity.class);
        View row = App.row(news, R.id.listview, 1);
        assertEquals("Sharks edge Royals in a close chase", App.text(row, R.id.tvNewsTitle));
        assertEquals("Sharks vs Royals", App.text(row, R.id.tvNewsTeams));
        // Tapping the same row must carry its title and description into the detail screen.
        App.tap(news, R.id.listview, 1);
        NewsDetailActivity detail = App.next(news, NewsDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Sharks edge Royals in a close chase", App.text(screen, R.id.tvNewsTitle));
        assertTrue(App.text(screen, R.id.tvNewsDescription).startsWith("Dinesh Perera kept his nerve"));
    }

    @Test
    public void photoTilesOpenTheirPhotosPageByPage() {
        PhotoGalleryActivity gallery = App.fromEventMenu(0, 4, PhotoGalleryActivity.class);
        assertEquals("3 Photos", App.text(App.row(gallery, R.id.gridview, 0), R.id.tvCount));
        assertEquals("2 Photos", App.text(App.row(gallery, R.id.gridview, 1), R.id.tvCount));
        App.tap(gallery, R.id.gridview, 0);
        PhotosActivity photos = App.next(gallery, PhotosActivity.class);
        ViewPager pager = photos.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        ((CirclePageIndicator) photos.findViewById(R.id.titles)).setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void highlightPlaysOnTheYoutubeScreen() {
        HighlightsActivity highlights = App.fromEventMenu(0, 5, HighlightsActivity.class);
        View row = App.row(highlights, R.id.listview, 1);
        assertEquals("Sharks won by 4 wickets", App.text(row, R.id.tvMatchResult));
        // The highlights button in the row, not the row itself, starts the player.
        row.findViewById(R.id.tvMatchHighlights).performClick();
        YoutubeActivity player = App.next(highlights, YoutubeActivity.class);
        ViewGroup playerView = player.findViewById(R.id.youtube_player);
        // The player view's first child is expected to name the video id it was given.
        assertEquals("YouTube video sharks102", ((TextView) playerView.getChildAt(0)).getText().toString());
    }

    @Test
    public void liveScoreOpensInTheAppsWebView() {
        LiveChannelActivity live = App.fromEventMenu(0, 6, LiveChannelActivity.class);
        WebView webView = live.findViewById(R.id.webview);
        // The live score page loads without any list tap, so the test waits for the WebView's
        // first address.
        App.waitFor("the live score", () -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("https://scores.example.org/premier-cup", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void watchLiveListsTheStreamsAndOpensOne() {
        WatchLiveActivity watch = App.fromEventMenu(0, 7, WatchLiveActivity.class);
        AdapterView<?> list = App.filled(watch, R.id.listview, 3);
        assertEquals("Premier Cup web stream", rowText(list, 1, R.id.tvChannelTitle));
        // Tapping a channel row opens WebviewActivity, whose WebView must load that channel's
        // stream address.
        list.performItemClick(null, 1, 0);
        WebviewActivity stream = App.next(watch, WebviewActivity.class);
        assertEquals("https://streams.example.org/premier-cup", shadowOf((WebView) stream.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void adsAreRequestedAndNeverFilled() {
        // The splash screen opens first so that its interstitial request is counted.
        App.open(SplashScreen.class, new android.content.Intent());
        TeamsActivity teams = App.fromEventMenu(0, 0, TeamsActivity.class);
        int banners = 0, interstitials = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            banners += item.msg.startsWith("banner request") ? 1 : 0;
            interstitials += item.msg.startsWith("interstitial request") ? 1 : 0;
        }
        assertEquals("the splash asks for the interstitial", 1, interstitials);
        // There are three banners: one each from the events grid, the event menu and the teams
        // grid.
        assertEquals("main, event menu and teams each ask for a banner", 3, banners);
        // With no ad filled, isAdLoaded returns false, so back finishes the screen at once.
        teams.onBackPressed();
        assertTrue("no interstitial stands in the way of back", teams.isFinishing());
    }

    @Test
    public void requestsAreSignedWithTheirDatetime() throws Exception {
        CommonMethods app = (CommonMethods) RuntimeEnvironment.getApplication();
        String datetime = app.getTime();
        // The request carries datetime and its HMAC exactly as the screens send them.
        JSONObject request = new JSONObject().put("api", "getEventsTeam").put("event_id", "2")
                .put("datetime", datetime).put("hash", app.hmacDigest(datetime));
        assertEquals("200", post(app.serviceurl(), request).getString("Status"));
        // A hash over a different message, here the datetime with one trailing space, must be
        // refused with Status 401.
        request.put("hash", app.hmacDigest(datetime + " "));
        assertEquals("401", post(app.serviceurl(), request).getString("Status"));
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput together with writing to the output stream makes HttpURLConnection send the
        // body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the Scanner return the whole body as one token.
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(all.next());
        }
    }
}
