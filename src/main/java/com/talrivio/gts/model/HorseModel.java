/*
 * Describes one horse in a race: an index, a pick number, a horse number and name, best-bet and
 * scratch flags, optional odds, a selection flag and a dutch position. The index, numbers, flags
 * and odds are fixed at construction. Only the name, the selection and the dutch position can
 * change afterwards.
 */
package com.talrivio.gts.model;

import java.io.Serializable;

public class HorseModel implements Serializable {

    private int index;
    private String pickNumber;
    private String horseNumber;
    private String horseName;
    private boolean selected;
    private boolean bestBets;
    private boolean scratch;
    private String odds;
    /**
     * Stays -1 until setDutchPosition is called.
     */
    private int dutchPosition = -1;

    /**
     * Leaves odds null, so getOdds returns null for horses built this way; selected always starts
     * false under either constructor.
     */
    public HorseModel(int index, String number, String name, String picknumber, boolean bestBets, boolean scratch) {
        this.index = index;
        this.horseNumber = number;
        this.horseName = name;
        this.pickNumber = picknumber;
        this.bestBets = bestBets;
        this.scratch = scratch;
        this.selected = false;
    }

    /**
     * Identical to the other constructor apart from also storing the odds string.
     */
    public HorseModel(int index, String number, String name, String picknumber, boolean bestBets, boolean scratch, String odds) {
        this.index = index;
        this.horseNumber = number;
        this.horseName = name;
        this.pickNumber = picknumber;
        this.bestBets = bestBets;
        this.scratch = scratch;
        this.odds = odds;
        this.selected = false;
    }

    public int getIndex() {
        return index;
    }

    public String getPickNumber() {
        return pickNumber;
    }

    public String getHorseName() {
        return horseName;
    }

    public String getHorseNumber() {
        return horseNumber;
    }

    /**
     * The only setter for construction-time data; the horse number and pick number cannot be
     * changed.
     */
    public void setHorseName(String newName) {
        this.horseName = newName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBestBets() { return bestBets; }

    public boolean isScratch() { return scratch; }

    public String getOdds() { return odds; }

    public int getDutchPosition() { return dutchPosition; }

    public void setDutchPosition(int position) {
        dutchPosition = position;
    }

}
