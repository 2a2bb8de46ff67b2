/*
 * Holds one track's details as plain strings (id, name, race date, race count, temperature and two
 * image values) plus a favorite flag. Each value is read and written through a matching getter and
 * setter with no checks or conversion. It implements Serializable so instances can go through Java
 * serialization, and every field is a String or a boolean.
 */
package com.talrivio.gts.model;

import java.io.Serializable;

public class TrackModel implements Serializable {

    private String  track_Id;
    private String  track_Name;
    private String  race_Date;
    private String  race_Count;
    private String  temperature;
    private String  image;
    private String  cloud_image;
    /**
     * Primitive, so a new instance starts with false, while the string fields stay null until
     * their setters run.
     */
    private boolean favorite;

    public String getTrack_Id() {
        return track_Id;
    }

    public void setTrack_Id(String track_Id) {
        this.track_Id = track_Id;
    }

    public String getTrack_Name() {
        return track_Name;
    }

    public void setTrack_Name(String track_Name) {
        this.track_Name = track_Name;
    }

    public String getRace_Date() {
        return race_Date;
    }

    public void setRace_Date(String race_Date) {
        this.race_Date = race_Date;
    }

    public String getRace_Count() {
        return race_Count;
    }

    public void setRace_Count(String race_Count) {
        this.race_Count = race_Count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCloud_image() {
        return cloud_image;
    }

    public void setCloud_image(String cloud_image) {
        this.cloud_image = cloud_image;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
