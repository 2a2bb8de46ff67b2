/*
 * Mutable row of figures for one date at a track: the race date, an amount, a second amount, and a
 * percent, all kept as strings. The track id is an int that reads 0 until setTrack_id runs.
 */
package com.talrivio.gts.model;

public class PastResultPage2Model {

    private String race_date;
    private String amount;
    private String amount_pro;
    private String percent;
    private int track_id;

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public String getRace_date() {
        return race_date;
    }

    public void setRace_date(String race_date) {
        this.race_date = race_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount_pro() {
        return amount_pro;
    }

    public void setAmount_pro(String amount_pro) {
        this.amount_pro = amount_pro;
    }

    /**
     * Percent is stored exactly as given; nothing here parses it or checks its range.
     */
    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
