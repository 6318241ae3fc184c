/*
 * Holds one news item: image URL, both team names, title, video URL and description, all stored as
 * given.
 */
package com.evreno.cricket.junoon.models;

public class NewsModel {

    public String newsImageURL;
    public String teamA_name;
    public String teamB_name;
    public String new_video_url;
    public String news_title;
    public String news_description;


    /**
     * The title argument comes before the video URL, unlike the field order.
     */
    public NewsModel(String newsImageURL, String teamA_name, String teamB_name, String news_title, String new_video_url,String news_description) {

        this.newsImageURL = newsImageURL;
        this.teamA_name = teamA_name;
        this.teamB_name = teamB_name;
        this.new_video_url = new_video_url;
        this.news_title = news_title;
        this.news_description = news_description;
    }

}
