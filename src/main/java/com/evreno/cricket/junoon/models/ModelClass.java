/*
 * Serves as one shared row type for several unrelated kinds of list data: icon items, standings
 * rows, player cards, match results, grid images and events. Each constructor fills only its own
 * group of fields and leaves the rest at defaults, so readers must know which constructor built an
 * object.
 */
package com.evreno.cricket.junoon.models;

public class ModelClass {

    /**
     * Set only by the (int, String) constructor; every other constructor leaves it 0.
     */
    public int icon;
    public String title, position, team, played, points;

    public int gridviewImage;
    public int gridviewYearTag;
    /**
     * A wrapper Boolean, so it stays null unless the six-argument constructor runs; unboxing it in
     * another case would throw.
     */
    public Boolean bolMain;
    public String _id;
    public String title_date;
    public String imageUrl, event_status, event_title;

    public String playerImage, playerName, playerAge, playerCountry, playerSpeciality;
    public String matchNumber, matchDate, teamA, teamB, matchResult, stadiumName, matchHighlights;


    public ModelClass(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    /**
     * The four-, five- and seven-String constructors are told apart only by argument count, so
     * adding or dropping one argument can silently select a different overload.
     */
    public ModelClass(String position, String team, String played, String points) {
        this.position = position;
        this.team = team;
        this.played = played;
        this.points = points;
    }

    public ModelClass(String playerImage, String playerName, String playerAge, String playerCountry, String playerSpeciality) {
        this.playerImage = playerImage;
        this.playerName = playerName;
        this.playerAge = playerAge;
        this.playerCountry = playerCountry;
        this.playerSpeciality = playerSpeciality;
    }

    /**
     * Takes matchHighlights before stadiumName, the reverse of the field declaration order.
     */
    public ModelClass(String matchNumber, String matchDate, String teamA, String teamB, String matchResult, String matchHighlights, String stadiumName) {
        this.matchNumber = matchNumber;
        this.matchDate = matchDate;
        this.teamA = teamA;
        this.teamB = teamB;
        this.matchResult = matchResult;
        this.matchHighlights = matchHighlights;
        this.stadiumName = stadiumName;
    }

    /**
     * Differs from the icon constructor only by its second parameter type, int here instead of
     * String.
     */
    public ModelClass(int gridviewImage, int gridviewYearTag) {
        this.gridviewImage = gridviewImage;
        this.gridviewYearTag = gridviewYearTag;
    }

    public ModelClass(String imageUrl, String title_date, String _id, Boolean bolMain, String event_status, String event_title) {
        this.imageUrl = imageUrl;
        this.title_date = title_date;
        this._id = _id;
        this.bolMain = bolMain;
        this.event_status = event_status;
        this.event_title = event_title;

    }

}
