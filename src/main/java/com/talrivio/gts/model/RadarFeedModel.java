/*
 * Holds one entry as six strings: owner, trainer, next race, description, horse name and park
 * name. They are set by the constructor and read through the getters or the public fields.
 */
package com.talrivio.gts.model;

public class RadarFeedModel {

    public String owner;
    public String trainer;
    public String next_race;
    public String description;
    public String horsename;
    public String parkname;

    /**
     * All six parameters are Strings, so swapped arguments compile without error; callers must
     * keep this exact order.
     */
    public RadarFeedModel(String owner, String trainer, String next_race, String description, String horsename, String parkname) {
        this.owner = owner;
        this.trainer = trainer;
        this.next_race = next_race;
        this.description = description;
        this.horsename = horsename;
        this.parkname = parkname;
    }

    public String getOwner() {
        return owner;
    }

    public String getTrainer() {
        return trainer;
    }

    public String getNext_race() {
        return next_race;
    }

    public String getDescription() {
        return description;
    }

    public String getHorsename() {
        return horsename;
    }

    public String getParkname() {
        return parkname;
    }
}
