/*
 * Holds one cricket fixture as plain public strings: both teams' titles and logos, date, time,
 * venue, status, match number, highlight link and text, and match type. The single constructor
 * copies each argument into its field with no checks, so null or empty values are stored as given.
 */
package com.evreno.cricket.junoon.models;

public class FixtureModel {

    public String teamATitle;
    public String teamALogo;
    public String teamBTitle;
    public String teamBLogo;
    public String fixtureDate;
    public String fixtureTime;
    public String venue;
    public String matchStatus;
    public String matchNumber;
    public String match_highlight_url;
    public String match_highlight_description;
    public String match_type;


    /**
     * Arguments come as both titles, then both logos, which differs from the field order; swapping
     * them would mix titles and logos without any error.
     */
    public FixtureModel(String teamATitle, String teamBTitle, String teamALogo, String teamBLogo, String fixtureDate, String fixtureTime, String venue, String matchStatus, String matchNumber, String match_highlights_URL, String highlights_description, String match_type) {

        this.teamATitle = teamATitle;
        this.teamALogo = teamALogo;
        this.teamBTitle = teamBTitle;
        this.teamBLogo = teamBLogo;
        this.fixtureDate = fixtureDate;
        this.fixtureTime = fixtureTime;
        this.venue = venue;
        this.matchStatus = matchStatus;
        this.matchNumber = matchNumber;
        this.match_highlight_url = match_highlights_URL;
        this.match_highlight_description = highlights_description;
        this.match_type = match_type;

    }

}
