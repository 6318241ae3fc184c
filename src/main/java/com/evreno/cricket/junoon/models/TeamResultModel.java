/*
 * Holds a finished or ongoing match result for two teams: names, scores, total and played overs,
 * fall of wickets, plus result, status, match number, venue, date and time. All sixteen values are
 * strings copied from the constructor without any parsing, so scores and overs must be converted
 * before any numeric use.
 */
package com.evreno.cricket.junoon.models;

public class TeamResultModel {

    public String teamA_name;
    public String teamB_name;
    public String teamA_score;
    public String teamB_score;
    public String teamA_total_over;
    public String teamB_total_over;
    public String teamA_played_over;
    /**
     * Team B's counterpart of teamA_played_over despite the different spelling; the constructor
     * fills it from its eighth argument.
     */
    public String teamB_player_over;
    public String teamA_fall_of_wickets;
    public String teamB_fall_of_wickets;
    public String match_result;
    public String match_status;
    public String match_number;
    public String venue;
    public String fixture_date;
    public String fixture_time;


    /**
     * Parameters match the field order one for one, alternating team A and team B for each
     * per-team value before the match-level fields.
     */
    public TeamResultModel(String teamA_name, String teamB_name, String teamA_score, String teamB_score, String teamA_total_over, String teamB_total_over, String teamA_played_over, String teamB_player_over, String teamA_fall_of_wickets, String teamB_fall_of_wickets, String match_result, String match_status, String match_number, String venue, String fixture_date, String fixture_time ) {

        this.teamA_name = teamA_name;
        this.teamB_name = teamB_name;
        this.teamA_score = teamA_score;
        this.teamB_score = teamB_score;
        this.teamA_total_over = teamA_total_over;
        this.teamB_total_over = teamB_total_over;
        this.teamA_played_over = teamA_played_over;
        this.teamB_player_over = teamB_player_over;
        this.teamA_fall_of_wickets = teamA_fall_of_wickets;
        this.teamB_fall_of_wickets = teamB_fall_of_wickets;
        this.match_result = match_result;
        this.match_status = match_status;
        this.match_number = match_number;
        this.venue = venue;
        this.fixture_date = fixture_date;
        this.fixture_time = fixture_time;



    }

}
