/*
 * Plays one YouTube video whose watch URL arrives as the "highlight_url" extra. The video id is
 * cut out of the URL during creation, before the player view starts initialising, and the player
 * loads that id once initialisation succeeds.
 */
package com.evreno.cricket.junoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    CommonMethods getmethod;
    String highlight_url, highlights_description;

    ImageView imgBack;
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highlight_streaming);

        getExtras();
        initialize();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base class's back handling directly; the override below only delegates
                // to it, so the result is the same.
                YoutubeActivity.super.onBackPressed();
            }
        });

    }

    public void getExtras() {

        Intent intent = getIntent();
        highlight_url = intent.getStringExtra("highlight_url");
        highlights_description = intent.getStringExtra("highlights_description");

        // extract the youtube video id: the value after "=", up to any further parameter
        highlight_url = highlight_url.split("=")[1].split("&")[0];
    }

    public void initialize() {

        getmethod = (CommonMethods) getApplicationContext();
        imgBack = (ImageView) findViewById(R.id.btn_back);

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        // Initialisation is asynchronous; the outcome arrives through one of the two listener
        // methods below.
        youTubePlayerView.initialize(API_KEY, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        Toast.makeText(this, "Failed to start!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // A restored player already carries its video, so the id is loaded only on a fresh start.
        if (!wasRestored) {
            player.loadVideo(highlight_url);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
