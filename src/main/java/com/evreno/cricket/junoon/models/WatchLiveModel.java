/*
 * Holds one live stream entry: its URL, its title and a flag about in-app playback.
 */
package com.evreno.cricket.junoon.models;

public class WatchLiveModel {

    public String streaming_url;
    public String streaming_title;
    /**
     * Stored as a string rather than a boolean, so callers must compare its text to interpret it.
     */
    public String is_inside_app;


    public WatchLiveModel(String streaming_url, String streaming_title, String is_inside_app) {

        this.streaming_url = streaming_url;
        this.streaming_title = streaming_title;
        this.is_inside_app = is_inside_app;

    }

}
