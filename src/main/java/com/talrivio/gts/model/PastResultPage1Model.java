/*
 * Mutable summary row for a past race day at one track: the date, amount and average amount, an
 * exacta win value, a status, the track name and image, a serial number and a track id. Each field
 * is set separately through its setter. The two int fields read 0 until set, and the money values
 * are kept as strings.
 */
package com.talrivio.gts.model;

public class PastResultPage1Model {

    private String race_date;
    private String amount;
    private String average_amount;
    private String exactawin;
    private String track_image;
    private String status;
    private int slno;
    private int track_id;
    private String trackname;

    /**
     * This pair and getTrackImage/setTrackImage both read and write the same track_image field, so
     * a value written under either name is seen under the other.
     */
    public String getTrack_image() {
        return track_image;
    }

    public void setTrack_image(String track_image) {
        this.track_image = track_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRace_date() {
        return race_date;
    }

    public void setRace_date(String race_date) {
        this.race_date = race_date;
    }

    public int getSlno() {
        return slno;
    }

    public void setSlno(int slno) {
        this.slno = slno;
    }

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public String getTrackname() {
        return trackname;
    }

    public void setTrackname(String trackname) {
        this.trackname = trackname;
    }

    /**
     * Amounts stay strings; any arithmetic, sorting or formatting needs the caller to parse them
     * first.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAverage_amount() {
        return average_amount;
    }

    public void setAverage_amount(String average_amount) {
        this.average_amount = average_amount;
    }

    public String getExactawin() {
        return exactawin;
    }

    public void setExactawin(String exactawin) {
        this.exactawin = exactawin;
    }

    public String getTrackImage() {
        return track_image;
    }

    public void setTrackImage(String track_image) {
        this.track_image = track_image;
    }

}
