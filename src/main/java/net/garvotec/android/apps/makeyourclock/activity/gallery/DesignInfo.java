/*
 * Holds one gallery row: either a real design built from a JSON object, or an error or no-data
 * marker with id 0 and no text. isDesign tells the two kinds apart.
 */
package net.garvotec.android.apps.makeyourclock.activity.gallery;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple POJO with details about remote design.
 */
public class DesignInfo {
    private final long id;
    private final String name, description;
    private final int downloads;
    private final int rating;
    private final boolean error;
    private String author;
    private boolean noData;
    private long userId;
    private final Date lastUpdated;
    private int likes;

    /**
     * Private, so every instance comes from one of the three factories, and none of them sets both
     * error and noData.
     */
    private DesignInfo(long id, String name, String description, String author, long userId, int rating, int downloads, int likes,
                       boolean error, boolean noData, Date lastUpdated) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.downloads = downloads;
        this.rating = rating;
        this.error = error;
        this.author = author;
        this.noData = noData;
        this.userId = userId;
        this.likes = likes;
        this.lastUpdated = lastUpdated;
    }

    public static DesignInfo create(long id, String name, String description, String author,
                                    long userId, int rating, int downloads, int likes, Date lastUpdated) {
        return new DesignInfo(id, name, description, author, userId, rating, downloads, likes, false, false, lastUpdated);
    }

    public static DesignInfo errorItem() {
        return new DesignInfo(0, null, null, null, 0, 0, 0, 0, true, false, null);
    }

    public static DesignInfo noDataItem() {
        return new DesignInfo(0, null, null, null, 0, 0, 0, 0, false, true, null);
    }

    /**
     * Every field except likes is required: a missing one makes its getter throw JSONException,
     * while a missing likes counts as 0. lastUpdateDate is read as milliseconds since the epoch.
     */
    public static DesignInfo fromJson(final JSONObject object) throws JSONException {
        return create(object.getLong("id"), object.getString("name"), object.getString("description"),
                object.getString("author"), object.getLong("userId"),
                object.getInt("rating"), object.getInt("numberOfDownloads"), object.optInt("likes", 0),
                new Date(object.getLong("lastUpdateDate")));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloads() {
        return downloads;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNoData() {
        return noData;
    }

    public String getAuthor() {
        return author;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Only real designs carry a date; on an error or no-data marker lastUpdated is null and this
     * throws NullPointerException.
     */
    public long getLastUpdatedMillis() {
        return lastUpdated.getTime();
    }

    /**
     * True exactly for items made by create or fromJson.
     */
    public boolean isDesign() {
        return !isNoData() && !isError();
    }

    /**
     * Returns the count boxed, and the row formatter passes it as a format argument.
     */
    public Object getLikes() {
        return likes;
    }
}
