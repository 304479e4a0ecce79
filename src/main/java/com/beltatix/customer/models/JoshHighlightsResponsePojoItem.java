/*
 * Read-only Gson target for one highlight entry: match timing, two team names, round, video type
 * name and number, thumbnail URL, URL, highlight id, name and edition. Each field is bound to a
 * capitalized JSON key by its annotation and exposed only through a getter.
 */
package com.beltatix.customer.models;

import com.google.gson.annotations.SerializedName;

public class JoshHighlightsResponsePojoItem {

    @SerializedName("MatchTiming")
    private String matchTiming;
    @SerializedName("Team1Name")
    private String team1Name;
    @SerializedName("Team2Name")
    private String team2Name;
    @SerializedName("Round")
    private String round;
    @SerializedName("VideoTypeName")
    private String videoTypeName;
    /**
     * videoType and highlightId are ints, so a response without these keys leaves them at 0.
     */
    @SerializedName("VideoType")
    private int videoType;
    /**
     * Gson accepts either "ThumbnailUrl" or the lowercase "thumbnailurl" for this field; if both
     * appear in one object, the last one parsed sets the value.
     */
    @SerializedName(alternate = "thumbnailurl",value = "ThumbnailUrl")
    private String thumbnailUrl;
    @SerializedName("Url")
    private String url;
    @SerializedName("HighlightId")
    private int highlightId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Edition")
    private String edition;

    public String getTeam1Name() {
        return team1Name;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getHighlightId() {
        return highlightId;
    }

    public String getMatchTiming() {
        return matchTiming;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getEdition() {
        return edition;
    }

    public String getRound() {
        return round;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
