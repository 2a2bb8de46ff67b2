/*
 * Realm-stored record for one widget row: a track id, its name, a favorite flag and an amount. The
 * sync service writes these records and the widget list reads them.
 */
package com.talrivio.gts.widget;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TrackWidgetModel extends RealmObject {

    /**
     * Primary key, so two items with the same track id cannot both be stored.
     */
    @PrimaryKey
    private int id;
    private boolean favorite;
    private String name;
    private double amount;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public TrackWidgetModel(){

    }

    TrackWidgetModel(int id, boolean favorite, String name, double amount) {
        this.id = id;
        this.favorite = favorite;
        this.name = name;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
