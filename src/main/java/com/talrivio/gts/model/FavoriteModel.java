/*
 * One track with its favourite flag. It is Serializable, so an ArrayList of them can travel as an
 * intent extra, the way FavoriteTracksActivity reads and returns it under "data".
 */
package com.talrivio.gts.model;

import java.io.Serializable;

public class FavoriteModel implements Serializable {

    private int trackId;
    private String trackName;
    private boolean favourite;

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
