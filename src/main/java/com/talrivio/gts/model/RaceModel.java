/*
 * Serializable record for one race. It holds the date, track id, race number, description, surface
 * and distance, and the win, place, show and wild entries, each with a number, a name and an ml
 * value. It also holds two alternates with number, name and ml, exacta and trifecta strings, a
 * pick id, comments, a late-scratch string and a comments description. Every field is a String,
 * including the track id and race number, and each reads null until its setter runs.
 */
package com.talrivio.gts.model;

import java.io.Serializable;

public class RaceModel implements Serializable {

    /**
     * All fields are Strings, which are Serializable, so the whole object serializes with default
     * handling; renaming a field or changing its type changes that serialized form, so data
     * written in the earlier shape may not read back.
     */
    private String race_date;
    /**
     * Track id and race number are Strings here, while PastResultPage3Model holds them as ints, so
     * moving values between the two needs parsing.
     */
    private String track_id;
    private String race_number;
    private String description;
    private String race_surface;
    private String race_distance;
    /**
     * The number and name for each position are stored separately; setting one does not update its
     * partner.
     */
    private String win_number;
    private String win_name;
    private String place_number;
    private String place_name;
    private String show_number;
    private String show_name;
    private String wild_number;
    private String wild_name;
    private String exacta;
    private String trifecta;
    private String pick_id;
    private String comments;
    /**
     * The ml fields here are named win_ml, place_ml, show_ml and wild_ml, the reverse of ml_win
     * and so on in PastResultPage3Model.
     */
    private String win_ml;
    private String place_ml;
    private String show_ml;
    private String wild_ml;
    /**
     * Each alternate has an explicit _number field here, while PastResultPage3Model names the same
     * slot plain alternate1 and alternate2.
     */
    private String alternate1_number;
    private String alternate1_name;
    private String alternate1_ml;
    private String alternate2_number;
    private String alternate2_name;
    private String alternate2_ml;
    /**
     * Late scratches are a single string here, not a list as in PastResultPage3Model; any
     * splitting is left to the caller.
     */
    private String lateScratch;
    /**
     * Kept apart from both comments and description; the three strings are set and read
     * independently.
     */
    private String comments_description;

    public String getRace_date() {
        return race_date;
    }

    /**
     * The date is kept as text in whatever format the caller supplies.
     */
    public void setRace_date(String race_date) {
        this.race_date = race_date;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getRace_number() {
        return race_number;
    }

    /**
     * Race number is stored as text, so sorting races by it orders them as strings unless parsed:
     * "10" sorts before "2".
     */
    public void setRace_number(String race_number) {
        this.race_number = race_number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWin_number() {
        return win_number;
    }

    public void setWin_number(String win_number) {
        this.win_number = win_number;
    }

    public String getWin_name() {
        return win_name;
    }

    public void setWin_name(String win_name) {
        this.win_name = win_name;
    }

    public String getPlace_number() {
        return place_number;
    }

    public void setPlace_number(String place_number) {
        this.place_number = place_number;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public String getShow_number() {
        return show_number;
    }

    public void setShow_number(String show_number) {
        this.show_number = show_number;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getWild_number() {
        return wild_number;
    }

    public void setWild_number(String wild_number) {
        this.wild_number = wild_number;
    }

    public String getWild_name() {
        return wild_name;
    }

    public void setWild_name(String wild_name) {
        this.wild_name = wild_name;
    }

    public String getExacta() {
        return exacta;
    }

    public void setExacta(String exacta) {
        this.exacta = exacta;
    }

    public String getTrifecta() {
        return trifecta;
    }

    public void setTrifecta(String trifecta) {
        this.trifecta = trifecta;
    }

    public String getPick_id() {
        return pick_id;
    }

    public void setPick_id(String pick_id) {
        this.pick_id = pick_id;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The value is stored as raw text; nothing in this class parses it or checks its format.
     */
    public String getWin_ml() {
        return win_ml;
    }

    public void setWin_ml(String win_ml) {
        this.win_ml = win_ml;
    }

    public String getPlace_ml() {
        return place_ml;
    }

    public void setPlace_ml(String place_ml) {
        this.place_ml = place_ml;
    }

    public String getShow_ml() {
        return show_ml;
    }

    public void setShow_ml(String show_ml) {
        this.show_ml = show_ml;
    }

    public String getWild_ml() {
        return wild_ml;
    }

    public void setWild_ml(String wild_ml) {
        this.wild_ml = wild_ml;
    }

    public String getAlternate1_number() {
        return alternate1_number;
    }

    public void setAlternate1_number(String alternate1_number) {
        this.alternate1_number = alternate1_number;
    }

    public String getAlternate2_number() {
        return alternate2_number;
    }

    public void setAlternate2_number(String alternate2_number) {
        this.alternate2_number = alternate2_number;
    }

    public String getAlternate1_ml() {
        return alternate1_ml;
    }

    public void setAlternate1_ml(String alternate1_ml) {
        this.alternate1_ml = alternate1_ml;
    }

    public String getAlternate1_name() {
        return alternate1_name;
    }

    public void setAlternate1_name(String alternate1_name) {
        this.alternate1_name = alternate1_name;
    }

    public String getAlternate2_ml() {
        return alternate2_ml;
    }

    public void setAlternate2_ml(String alternate2_ml) {
        this.alternate2_ml = alternate2_ml;
    }

    public String getAlternate2_name() {
        return alternate2_name;
    }

    public void setAlternate2_name(String alternate2_name) {
        this.alternate2_name = alternate2_name;
    }

    public String getLateScratch() {
        return lateScratch;
    }

    public void setLateScratch(String lateScratch) {
        this.lateScratch = lateScratch;
    }

    public String getComments_description() {
        return comments_description;
    }

    public void setComments_description(String comments_description) {
        this.comments_description = comments_description;
    }

    /**
     * The surface and distance accessors use camelCase names, while the other accessors keep the
     * snake_case field names.
     */
    public String getRaceSurface() { return race_surface; }

    public void setRaceSurface(String race_surface) {
        this.race_surface = race_surface;
    }

    public String getRaceDistance() { return race_distance; }

    public void setRaceDistance(String race_distance) {
        this.race_distance = race_distance;
    }
}
