/*
 * Holds one match's highlight entry as public strings, with the same team, schedule, venue and
 * status fields as a fixture plus a highlight URL and description. The constructor assigns every
 * argument directly, without validation.
 */
package com.evreno.cricket.junoon.models;

public class HighlightModel {


    public String teamATitle;
    public String teamALogo;
    public String teamBTitle;
    public String teamBLogo;
    public String fixtureDate;
    public String fixtureTime;
    public String venue;
    public String matchStatus;
    public String matchNumber;
    public String match_type;
    public String highlights_description;
    public String match_highlights_URL;

    /**
     * Takes both titles before both logos, and the URL before the description, so callers must
     * follow this order rather than the field order; all twelve arguments are strings, so a
     * misordered call still compiles.
     */
    public HighlightModel(String teamATitle, String teamBTitle,String teamALogo, String teamBLogo,  String fixtureDate, String fixtureTime, String venue, String matchStatus, String matchNumber,  String match_highlights_URL,String highlights_description,String match_type ) {

        this.teamATitle = teamATitle;
        this.teamALogo = teamALogo;
        this.teamBTitle = teamBTitle;
        this.teamBLogo = teamBLogo;
        this.fixtureDate = fixtureDate;
        this.fixtureTime = fixtureTime;
        this.venue = venue;
        this.matchStatus = matchStatus;
        this.matchNumber = matchNumber;
        this.match_highlights_URL = match_highlights_URL;
        this.highlights_description = highlights_description;
        this.match_type = match_type;


    }


}
