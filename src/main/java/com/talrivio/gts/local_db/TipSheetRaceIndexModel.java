/*
 * Realm-stored row pairing a date_tack_id primary key with one int index;
 * RealmController.getTipSheetIndex finds it by that field and returns 0 when no row exists.
 */
package com.talrivio.gts.local_db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TipSheetRaceIndexModel extends RealmObject {
    @PrimaryKey
    private String date_tack_id;
    private int index;

    public String getDateTackId() {
        return date_tack_id;
    }

    public void setDateTackId(String date_tack_id) {
        this.date_tack_id = date_tack_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
