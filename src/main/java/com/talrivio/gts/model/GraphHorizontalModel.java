/*
 * Pairs a track name with a float amount parsed from a string at construction; no setters exist,
 * so neither value changes afterwards.
 */
package com.talrivio.gts.model;

import java.io.Serializable;

public class GraphHorizontalModel implements Serializable {

    private String track;
    private float amount;

    public GraphHorizontalModel(String track, String amount) {
        this.track = track;
        // Float.parseFloat throws NumberFormatException for non-numeric text and
        // NullPointerException for null, so bad input makes construction fail.
        this.amount = Float.parseFloat(amount);
    }

    public String getTrack() {
        return track;
    }

    public float getAmount() {
        return amount;
    }
}
