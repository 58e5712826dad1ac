/*
 * Gson fills the fields from the snake_case keys. The display getters pass every nullable part
 * through text, so a missing team, time, league or logo becomes an empty string instead of "null".
 * getNextMatches still returns the raw list, which may be null.
 */
package com.lanvefen;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A football match of the fixtures shelf: teams, logos, league, kick-off, the match page and its stream. */
public class Fixture {
    private String team1;
    private String team2;
    @SerializedName("team1_logo")
    private String team1Logo;
    @SerializedName("team2_logo")
    private String team2Logo;
    private String league;
    private String date;
    private String time;
    private String url;
    @SerializedName("alternate_url")
    private String alternateUrl;
    @SerializedName("stream_url")
    private String streamUrl;
    @SerializedName("next_matches")
    private List<String> nextMatches;

    public final String getTeam1() { return team1; }

    public final String getTeam2() { return team2; }

    public final String getLeague() { return league; }

    public final String getDate() { return date; }

    public final String getTime() { return time; }

    public final String getUrl() { return url; }

    public final String getAlternateUrl() { return alternateUrl; }

    public final String getStreamUrl() { return streamUrl; }

    public final List<String> getNextMatches() { return nextMatches; }

    /** "Team A x Team B". */
    public final String getTeamsString() {
        // A missing team leaves an empty side; for example, team2 null gives "Team A x ".
        return text(team1) + " x " + text(team2);
    }

    /** The kick-off time and the teams, e.g. "16:00 • Team A x Team B". */
    public final String getToolbarTitle() {
        // A null or empty time drops the prefix and separator, leaving only the teams string.
        return text(time).isEmpty() ? getTeamsString() : time + " • " + getTeamsString();
    }

    /** The league and the match date, e.g. "Brasileirão • 2026-03-01". */
    public final String getLeagueDetails() {
        // When either league or date is missing, the other is shown alone without a separator,
        // since the missing one adds an empty string; both missing gives "".
        return text(league).isEmpty() || text(date).isEmpty() ? text(league) + text(date) : league + " • " + date;
    }

    /** The next matches, one a line ("" without any). */
    public final String getNextMatchesString() {
        // An empty list joins to "", the same result as a null list.
        return nextMatches == null ? "" : String.join("\n", nextMatches);
    }

    /** The home team's logo URL, "" when missing. */
    public final String getTeam1Logo() { return text(team1Logo); }

    /** The away team's logo URL, "" when missing. */
    public final String getTeam2Logo() { return text(team2Logo); }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
