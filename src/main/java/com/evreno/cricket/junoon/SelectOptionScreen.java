/*
 * Shows a menu of sections for either a whole event or a single team, and opens the matching
 * screen when a row is tapped. onCreate reads the launching Intent's extras into fields first,
 * because the toolbar title, the menu rows and the click routing all depend on them. initialize
 * picks one of three fixed row arrays and hands it to CustomAdapter, and changeActivity maps the
 * tapped position back to a target Activity, so row order and switch cases must stay in step. An
 * event_status of "2" hides the menu and shows a coming-soon layout instead.
 */
package com.evreno.cricket.junoon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evreno.cricket.junoon.models.ModelClass;

public class SelectOptionScreen extends AppCompatActivity {

    /**
     * Looked up only in the coming-soon case (event_status "2"); otherwise it stays null.
     */
    LottieAnimationView animate;
    RelativeLayout layout_coming_soon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_option_screen);

        // getExtras must run before initToolbar and initialize, since both read the fields it
        // fills.
        getExtras();
        initToolbar();
        initialize();

        showBannerAd();

        //coming soon setting
        if(event_status != null) {


            // Runs after initialize, so for "2" the eight-row list is built and then hidden in
            // favour of the coming-soon layout.
            if (event_status.equals("2")) {
                listView.setVisibility(View.GONE);
                animate = (LottieAnimationView) findViewById(R.id.animation_view);
                layout_coming_soon = (RelativeLayout) findViewById(R.id.layout_coming_soon);
                layout_coming_soon.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // hide the default title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // team_title is only read from the Intent in single-team mode, so event screens fall back
        // to event_title.
        if (team_title != null) {
            mToolbar.setTitle(team_title);
        } else {
            mToolbar.setTitle(event_title);
        }
    }

    CustomAdapter adapter;
    ModelClass modelClasses[];
    private ListView listView;

    View header;

    ProgressDialog pDialog;
    Context contxt;
    CommonMethods getmethod;
    Toolbar mToolbar;

    /**
     * Defaults to false and is overwritten from the "singleTeamSelected" extra in getExtras.
     */
    Boolean isSingleTeamSelected = false;
    String event_title, event_id;
    /**
     * Only read from the Intent in event mode, so it stays null when a single team was selected;
     * onCreate checks for null before comparing it.
     */
    String event_status;
    String team_id, team_title;

    private void initialize() {

        contxt = this;
        // The application object is cast to CommonMethods, so the app's Application class must be
        // CommonMethods or this cast throws.
        getmethod = (CommonMethods) getApplicationContext();
        pDialog = getmethod.progressdialog(contxt);


        // Team mode has three rows, which changeActivity routes to squad, team fixtures and team
        // results.
        if (isSingleTeamSelected) {
            modelClasses = new ModelClass[]{
                    new ModelClass(R.drawable.ic_team, getResources().getString(R.string.teamSquad)),
                    new ModelClass(R.drawable.ic_fixture, getResources().getString(R.string.teamFixture)),
                    new ModelClass(R.drawable.ic_livescore, getResources().getString(R.string.teamResult)),
            };
        } else {

            // Status "0" drops the last two rows (live scores and watch live); any other value,
            // "2" included, gives all eight, so positions 6 and 7 exist only then.
            if (!event_status.equals("0")) {
                modelClasses = new ModelClass[]{
                        new ModelClass(R.drawable.ic_team, getResources().getString(R.string.team)),
                        new ModelClass(R.drawable.ic_fixture, getResources().getString(R.string.fixtures)),
                        new ModelClass(R.drawable.ic_points_table, getResources().getString(R.string.points_table)),
                        new ModelClass(R.drawable.ic_news, getResources().getString(R.string.news)),
                        new ModelClass(R.drawable.ic_photos, getResources().getString(R.string.photos)),
                        new ModelClass(R.drawable.ic_highlights, getResources().getString(R.string.highlights)),
                        new ModelClass(R.drawable.ic_livescore, getResources().getString(R.string.livescores)),
                        new ModelClass(R.drawable.ic_watch_live, getResources().getString(R.string.watchlive))
                };
            } else {
                modelClasses = new ModelClass[]{
                        new ModelClass(R.drawable.ic_team, getResources().getString(R.string.team)),
                        new ModelClass(R.drawable.ic_fixture, getResources().getString(R.string.fixtures)),
                        new ModelClass(R.drawable.ic_points_table, getResources().getString(R.string.points_table)),
                        new ModelClass(R.drawable.ic_news, getResources().getString(R.string.news)),
                        new ModelClass(R.drawable.ic_photos, getResources().getString(R.string.photos)),
                        new ModelClass(R.drawable.ic_highlights, getResources().getString(R.string.highlights))
                };
            }
        }
        listView = (ListView) findViewById(R.id.listview);
        // Each row is inflated from activity_custom_options_screen and filled from the matching
        // modelClasses entry.
        adapter = new CustomAdapter(this, R.layout.activity_custom_options_screen, modelClasses);
        header = getLayoutInflater().inflate(R.layout.listview_header_row, null);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list has no header attached, so position is the direct index into
                // modelClasses.
                changeActivity(position);
            }
        });

    }

    /**
     * The team extras and event_status are read in mutually exclusive branches; event_title and
     * event_id are read in both modes.
     */
    private void getExtras() {
        Intent intent = getIntent();
        isSingleTeamSelected = intent.getBooleanExtra("singleTeamSelected", false);
        if (isSingleTeamSelected) {
            team_id = intent.getStringExtra("team_id");
            team_title = intent.getStringExtra("team_title");
        } else {
            event_status = intent.getStringExtra("event_status");
        }
        event_title = intent.getStringExtra("event_title");
        event_id = intent.getStringExtra("event_id");

    }

    /**
     * Position is the row index in the array built by initialize. For example, in event mode with
     * event_status "1", tapping row 6 opens LiveChannelActivity with event_id; in team mode only 0
     * to 2 can arrive, and the team branches of cases 0 to 2 apply.
     */
    private void changeActivity(int position) {

        Intent intent;
        switch (position) {
            case 0:
                if (isSingleTeamSelected) {
                    intent = new Intent(this, SquadActivity.class);
                    intent.putExtra("event_id", event_id);
                    intent.putExtra("team_id", team_id);
                    intent.putExtra("team_title", team_title);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, TeamsActivity.class);
                    intent.putExtra("event_id", event_id);
                    startActivity(intent);
                }
                break;
            // Fixtures are shared by both modes; team mode adds the team extras and flag so the
            // fixture screen can narrow its list.
            case 1:
                intent = new Intent(this, FixtureActivity.class);
                intent.putExtra("event_id", event_id);
                if (isSingleTeamSelected) {
                    intent.putExtra("team_id", team_id);
                    intent.putExtra("team_title", team_title);
                    intent.putExtra("isSingleTeamSelected", isSingleTeamSelected);
                }
                startActivity(intent);
                break;
            // Row 2 is team results in team mode but the points table in event mode, matching the
            // different third entries of the two arrays.
            case 2:
                if (isSingleTeamSelected) {
                    intent = new Intent(this, TeamResultActivity.class);
                    intent.putExtra("team_id", team_id);
                    intent.putExtra("team_title", team_title);
                    intent.putExtra("isSingleTeamSelected", isSingleTeamSelected);
                } else {
                    intent = new Intent(this, PointsTableNewActivity.class);
                    intent.putExtra("event_id", event_id);
                }
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, NewsActivity.class);
                intent.putExtra("event_id", event_id);
                startActivity(intent);

                break;
            case 4:
                intent = new Intent(this, PhotoGalleryActivity.class);
                intent.putExtra("event_id", event_id);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(this, HighlightsActivity.class);
                intent.putExtra("event_id", event_id);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(this, LiveChannelActivity.class);
                intent.putExtra("event_id", event_id);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(this, WatchLiveActivity.class);
                intent.putExtra("event_id", event_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Renders each ModelClass as an icon and a title in the given row layout.
     */
    public class CustomAdapter extends ArrayAdapter<ModelClass> {

        Context context;
        int layoutResourceId;
        ModelClass data[] = null;

        public CustomAdapter(Context context, int layoutResourceId, ModelClass[] data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one, so inflation and findViewById
            // run only for new rows.
            View row = convertView;
            ViewHolder holder = null;

            ModelClass model = data[position];

            if (row == null) {
                // The context is cast to Activity to get its inflater, so this adapter must be
                // built with an Activity, as SelectOptionScreen does.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.imgIcon = (ImageView) row.findViewById(R.id.imageIcon);
                holder.txtTitle = (TextView) row.findViewById(R.id.textTitle);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Icon and title are set on every call, including reused rows, so a recycled row never
            // shows a previous item's data.
            holder.imgIcon.setImageResource(model.icon);
            holder.txtTitle.setText(model.title);

            return row;
        }

        /**
         * Caches the two child views in the row's tag to avoid repeated lookups.
         */
        class ViewHolder {
            ImageView imgIcon;
            TextView txtTitle;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow is treated the same as the back key, so it also goes through
            // the overridden onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls into the shared application object each time this screen comes to the foreground.
        getmethod.checkActivityCount(this);
    }

    @Override
    public void onBackPressed() {
        // Calls the shared application object before the default back handling closes the screen.
        getmethod.isAdLoaded();

        super.onBackPressed();
    }
}
