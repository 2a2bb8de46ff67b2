/*
 * One horse on the radar list: name, owner, trainer, and the date and place of its next race. Each
 * field is a String with a getter and a setter and stays null until set. The next race date is
 * kept as text and never parsed.
 */
package com.talrivio.gts.model;

public class RadarModel {

    private String name;
    private String owner;
    private String trainer;
    private String nextRaceDate;
    private String nextRaceLocation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTrainer() {
        return trainer;
    }

    public void setTrainer(String trainer) {
        this.trainer = trainer;
    }

    public String getNextRaceDate() {
        return nextRaceDate;
    }

    public void setNextRaceDate(String nextRaceDate) {
        this.nextRaceDate = nextRaceDate;
    }

    public String getNextRaceLocation() {
        return nextRaceLocation;
    }

    public void setNextRaceLocation(String nextRaceLocation) {
        this.nextRaceLocation = nextRaceLocation;
    }
}
