/*
 * Mutable record of one past race. It holds the date, track id, race number, surface, distance and
 * description, and the win, place, show and wild entries, each with a number, a name and an ml
 * value. It also holds two alternates, exacta and trifecta strings, a pick id, comments, a list of
 * scratched entries, and a nested Results object. Values are filled one at a time through setters:
 * the ints read 0 and every other field reads null until set, and getResults returns null until a
 * Results is attached with setResults.
 */
package com.talrivio.gts.model;

import java.util.ArrayList;

public class PastResultPage3Model {

    /**
     * The date stays a string with no format checked here; track id and race number are ints,
     * unlike the String versions in RaceModel.
     */
    private String race_date;
    private int track_id;
    private int race_number;
    private String race_surface;
    private String race_distance;
    private String description;
    /**
     * Win, place, show and wild each keep a number and a name as separate strings; nothing ties
     * the two together, so both must be set for a slot to read consistently.
     */
    private String  win_number;
    private String  win_name;
    private String  place_number;
    private String  place_name;
    private String show_number;
    private String show_name;
    private String wild_number;
    private String wild_name;
    /**
     * These top-level exacta and trifecta strings are separate from the exacta and trifecta inside
     * Results; setting one leaves the other unchanged.
     */
    private String exacta;
    private String trifecta;
    private String pick_id;
    private String comments;
    /**
     * The ml_ fields go with win, place, show and wild in that order; RaceModel names the same
     * values the other way round, as win_ml and so on.
     */
    private String ml_win;
    private String ml_place;
    private String ml_show;
    private String ml_wild;
    /**
     * Each alternate is spread over three strings: the bare field, its _ml and its _name;
     * RaceModel names the bare one alternate1_number.
     */
    private String alternate1;
    private String alternate2;
    private String alternate1_ml;
    private String alternate1_name;
    private String alternate2_ml;
    private String alternate2_name;
    /**
     * Stored by reference: the list passed to setScratch is the same object getScratch returns, so
     * later changes to it show up here.
     */
    private ArrayList<String> scratch;
    private Results results;
    private String p;
    private String w;
    private String s;

    public String getRace_date() {
        return race_date;
    }

    /**
     * Setters store each value as given with no checks, so empty or null strings pass through
     * unchanged.
     */
    public void setRace_date(String race_date) {
        this.race_date = race_date;
    }

    public int getTrack_id() {
        return track_id;
    }

    /**
     * A track id of 0 cannot be told apart from one never set, since int fields default to 0.
     */
    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public int getRace_number() {
        return race_number;
    }

    /**
     * The same holds for race number: 0 is also the unset value.
     */
    public void setRace_number(int race_number) {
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

    public String getMl_win() {
        return ml_win;
    }

    public void setMl_win(String ml_win) {
        this.ml_win = ml_win;
    }

    public String getMl_place() {
        return ml_place;
    }

    public void setMl_place(String ml_place) {
        this.ml_place = ml_place;
    }

    public String getMl_show() {
        return ml_show;
    }

    public void setMl_show(String ml_show) {
        this.ml_show = ml_show;
    }

    public String getMl_wild() {
        return ml_wild;
    }

    public void setMl_wild(String ml_wild) {
        this.ml_wild = ml_wild;
    }

    public String getAlternate1() {
        return alternate1;
    }

    public void setAlternate1(String alternate1) {
        this.alternate1 = alternate1;
    }

    public String getAlternate2() {
        return alternate2;
    }

    public void setAlternate2(String alternate2) {
        this.alternate2 = alternate2;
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

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    /**
     * Returns the attached Results object itself, so a caller that changes it changes this record
     * too.
     */
    public Results getResults() {
        return results;
    }

    public void setResults(Results results) {
        this.results = results;
    }

    public ArrayList<String> getScratch() {
        return scratch;
    }

    public void setScratch(ArrayList<String> scratch) {
        this.scratch = scratch;
    }

    /**
     * The surface and distance accessors use camelCase names, unlike the snake_case accessor names
     * used for most other fields.
     */
    public String getRaceSurface() { return race_surface; }

    public void setRaceSurface(String race_surface) {
        this.race_surface = race_surface;
    }

    public String getRaceDistance() { return race_distance; }

    public void setRaceDistance(String race_distance) {
        this.race_distance = race_distance;
    }

    /**
     * Static nested class, so it can be created on its own with new PastResultPage3Model.Results()
     * without an outer instance. It holds exacta, trifecta and superfecta strings plus five
     * numbered extra name-and-amount pairs. All of its fields are strings and read null until set.
     */
    public static class Results {

        private String exacta;
        private String trifecta;
        /**
         * The field and its accessors spell superFecta with a capital F, unlike exacta and
         * trifecta.
         */
        private String superFecta;
        /**
         * The five extra slots are independent pairs; nothing here keeps a name in step with its
         * amount or requires the slots to be filled in order.
         */
        private String extra1_name;
        private String extra1_amount;
        private String extra2_name;
        private String extra2_amount;
        private String extra3_name;
        private String extra3_amount;
        private String extra4_name;
        private String extra4_amount;
        private String extra5_name;
        private String extra5_amount;

        /**
         * Any getter in Results returns null for a slot never set, so display code sees null for
         * missing extras.
         */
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

        public String getSuperFecta() {
            return superFecta;
        }

        public void setSuperFecta(String superFecta) {
            this.superFecta = superFecta;
        }

        public String getExtra1_name() {
            return extra1_name;
        }

        public void setExtra1_name(String extra1_name) {
            this.extra1_name = extra1_name;
        }

        public String getExtra1_amount() {
            return extra1_amount;
        }

        /**
         * Amounts are strings; any sum or comparison needs the caller to parse them first.
         */
        public void setExtra1_amount(String extra1_amount) {
            this.extra1_amount = extra1_amount;
        }

        public String getExtra2_name() {
            return extra2_name;
        }

        public void setExtra2_name(String extra2_name) {
            this.extra2_name = extra2_name;
        }

        public String getExtra2_amount() {
            return extra2_amount;
        }

        public void setExtra2_amount(String extra2_amount) {
            this.extra2_amount = extra2_amount;
        }

        public String getExtra3_name() {
            return extra3_name;
        }

        public void setExtra3_name(String extra3_name) {
            this.extra3_name = extra3_name;
        }

        public String getExtra3_amount() {
            return extra3_amount;
        }

        public void setExtra3_amount(String extra3_amount) {
            this.extra3_amount = extra3_amount;
        }

        public String getExtra4_name() {
            return extra4_name;
        }

        public void setExtra4_name(String extra4_name) {
            this.extra4_name = extra4_name;
        }

        public String getExtra4_amount() {
            return extra4_amount;
        }

        public void setExtra4_amount(String extra4_amount) {
            this.extra4_amount = extra4_amount;
        }

        public String getExtra5_name() {
            return extra5_name;
        }

        public void setExtra5_name(String extra5_name) {
            this.extra5_name = extra5_name;
        }

        public String getExtra5_amount() {
            return extra5_amount;
        }

        public void setExtra5_amount(String extra5_amount) {
            this.extra5_amount = extra5_amount;
        }
    }
}
