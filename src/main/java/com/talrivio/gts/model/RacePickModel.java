/*
 * Mutable bean with a getter and setter for each field. Odds and horse number are held as text and
 * never parsed, so they are shown exactly as received.
 */
package com.talrivio.gts.model;

/**
 * One pick row of a race card: its order (WIN, PLACE, ...), odds and horse.
 */
public class RacePickModel {

    private String pickOrder;
    private String odds;
    private String horseNumber;
    private String horseName;
    /**
     * False until setBestBet(true) is called.
     */
    private boolean bestBet;

    public String getPickOrder() {
        return pickOrder;
    }

    public void setPickOrder(String pickOrder) {
        this.pickOrder = pickOrder;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getHorseNumber() {
        return horseNumber;
    }

    public void setHorseNumber(String horseNumber) {
        this.horseNumber = horseNumber;
    }

    public String getHorseName() {
        return horseName;
    }

    public void setHorseName(String horseName) {
        this.horseName = horseName;
    }

    public boolean isBestBet() {
        return bestBet;
    }

    public void setBestBet(boolean bestBet) {
        this.bestBet = bestBet;
    }
}
