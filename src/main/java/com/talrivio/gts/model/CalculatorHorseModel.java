/*
 * Groups a race number and title with the list of HorseModel entries for that race. It is
 * Serializable and HorseModel is too, so the whole group, horses included, can be serialized.
 */
package com.talrivio.gts.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CalculatorHorseModel implements Serializable {
    private int raceNumber;
    private String raceTitle;
    private ArrayList<HorseModel> horseList;

    public int getRaceNumber() {
        return raceNumber;
    }
    public void setRaceNumber(int raceNumber) {
        this.raceNumber = raceNumber;
    }
    public String getRaceTitle() {
        return raceTitle;
    }
    public void setRaceTitle(String raceTitle) {
        this.raceTitle = raceTitle;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object; it is null until
     * setHorseList runs.
     */
    public ArrayList<HorseModel> getHorseList() {
        return horseList;
    }

    public void setHorseList(ArrayList<HorseModel> horseList) {
        this.horseList = horseList;
    }
}
