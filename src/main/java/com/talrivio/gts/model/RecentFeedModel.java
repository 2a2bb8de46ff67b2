/*
 * Holds a horse name, a placing, a race number and a track name as strings, set by the constructor
 * and read via the getters or the public fields.
 */
package com.talrivio.gts.model;

public class RecentFeedModel {

    public String horse_name;
    public String placing;
    public String race_number;
    public String track_name;

    /**
     * The four String parameters can be swapped without a compile error, so argument order
     * matters; the race number stays text here.
     */
    public RecentFeedModel(String horse_name, String placing, String race_number, String track_name) {
        this.horse_name = horse_name;
        this.placing = placing;
        this.race_number = race_number;
        this.track_name = track_name;
    }

    public String getHorse_name() {
        return horse_name;
    }

    public String getPlacing() {
        return placing;
    }

    public String getRace_number() {
        return race_number;
    }

    public String getTrack_name() {
        return track_name;
    }
}
