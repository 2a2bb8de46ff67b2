/*
 * Entry with an id, a display name and a best-bet flag, all set by the constructor and exposed
 * only through getters, with no setters to change them.
 */
package com.talrivio.gts.model;

public class DrawerAdapterModel {

    private String id;
    private String name;
    private boolean isBestBet;

    public DrawerAdapterModel(String id, String name, boolean isBestBet) {
        this.id = id;
        this.name = name;
        this.isBestBet = isBestBet;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isBestBet() {
        return isBestBet;
    }
}
