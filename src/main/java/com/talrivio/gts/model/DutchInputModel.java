/*
 * Mutable input row holding a position, a race number and title, a horse number, odds split into a
 * dividend string and a divisor string, and a long result value. Both constructors start the two
 * odds strings as empty strings rather than null. The horse number and race title stay null until
 * they are set.
 */
package com.talrivio.gts.model;

public class DutchInputModel {
    private int position;
    private int raceNumber;
    private String raceTitle;
    private String odd_dividend;
    private String odd_divisor;
    private String horseNumber;
    /**
     * Starts at 0 and changes only through setResultValue; nothing in this class computes it from
     * the odds.
     */
    private long resultValue = 0;

    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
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

    public String getOddDividend() {
        return odd_dividend;
    }
    public void setOddDividend(String odd_dividend) {
        this.odd_dividend = odd_dividend;
    }

    public String getOddDivisor() {
        return odd_divisor;
    }
    public void setOddDivisor(String odd_divisor) {
        this.odd_divisor = odd_divisor;
    }

    public long getResultValue() {
        return resultValue;
    }
    public void setResultValue(long resultValue) {
        this.resultValue = resultValue;
    }

    public String getHorseNumber() {
        return horseNumber;
    }
    public void setHorseNumber(String horseNumber) {
        this.horseNumber = horseNumber;
    }

    public DutchInputModel() {
        this.odd_dividend = "";
        this.odd_divisor = "";
    }

    /**
     * Works like the no-argument constructor but also records the position; the no-argument form
     * leaves position at 0.
     */
    public DutchInputModel(int position) {
        this.position = position;
        this.odd_dividend = "";
        this.odd_divisor = "";
    }
}
