/*
 * Mutable holder for a date string, a track id string and an integer race index; the index reads 0
 * and the strings read null until their setters run.
 */
package com.talrivio.gts.model;

public class DateTrackRaceModel {
    private String date, track_id;
    private int race_index;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTrackId() {
        return track_id;
    }

    public void setTrackId(String track_id) {
        this.track_id = track_id;
    }

    public int getRaceIndex() {
        return race_index;
    }

    public void setRaceIndex(int race_index) {
        this.race_index = race_index;
    }
}
