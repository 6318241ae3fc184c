/*
 * Holds one points-table row for a team in an event. Every value, including match counts and net
 * run rate, is kept as a string, so any arithmetic or sorting needs parsing first.
 */
package com.evreno.cricket.junoon.models;

public class PointsTableModel {

    public String event_matches;
    public String event_win;
    public String event_lost;
    public String event_tie;
    public String event_no_result;
    public String team_points;
    public String event_nrr;
    public String team_for;
    public String team_againts;
    public String team_title;
    public String events_title;
    public String imageUrl;

    /**
     * Arguments follow the field declaration order exactly; with twelve String parameters, a
     * swapped pair still compiles and lands in the wrong column.
     */
    public PointsTableModel(String event_matches, String event_win,String event_lost, String event_tie,  String event_no_result, String team_points, String event_nrr, String team_for, String team_againts, String team_title ,String events_title,String imageUrl ) {

        this.event_matches = event_matches;
        this.event_win = event_win;
        this.event_lost = event_lost;
        this.event_tie = event_tie;
        this.event_no_result = event_no_result;
        this.team_points = team_points;
        this.event_nrr = event_nrr;
        this.team_for = team_for;
        this.team_againts = team_againts;
        this.team_title = team_title;
        this.events_title = events_title;
        this.imageUrl = imageUrl;


    }


}
