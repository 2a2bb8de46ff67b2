/*
 * Realm-stored row pairing a date string, its primary key, with one int index;
 * RealmController.getFreePicksIndex queries it by the 'date' field and returns 0 when no row
 * matches.
 */
package com.talrivio.gts.local_db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FreePicksRaceIndexModel extends RealmObject {
    @PrimaryKey
    private String date;
    private int index;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
