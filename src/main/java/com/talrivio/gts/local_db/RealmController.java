/*
 * Wraps the default Realm to read and clear stored TrackWidgetModel rows and to look up saved race
 * indexes by key. Each controller opens its own Realm in the constructor and keeps it in a final
 * field. clearAll, getTracks and getSize each close that Realm in a finally block, so on one
 * controller only one of them can run, and nothing can use the Realm after it.
 */
package com.talrivio.gts.local_db;

import com.talrivio.gts.widget.TrackWidgetModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class RealmController {
    private RealmController instance;
    private final Realm realm;

    public RealmController() {
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Lazily builds a second controller with its own Realm and caches it in this object's
     * non-static field, so the cache exists only per controller.
     */
    public RealmController with() {
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public RealmController getInstance() {

        return instance;
    }

    public Realm getRealm() {

        return realm;
    }

    //clear all TrackWidgetModel objects
    public void clearAll() {

        try {
            realm.beginTransaction();
            realm.delete(TrackWidgetModel.class);
            realm.commitTransaction();
            realm.refresh();
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * copyFromRealm detaches the results, so the returned list stays readable after the Realm is
     * closed; an empty table yields an empty list.
     */
    public ArrayList<TrackWidgetModel> getTracks() {

        ArrayList<TrackWidgetModel> list = new ArrayList<>();
        try {
            RealmResults<TrackWidgetModel> results = realm.where(TrackWidgetModel.class).findAll();
            list.addAll(realm.copyFromRealm(results));

        } finally {
            if (realm != null)
                realm.close();
        }
        return list;
    }

    public int getSize() {

        try {
            // The count is taken before the finally block closes the Realm.
            return realm.where(TrackWidgetModel.class).findAll().size();
        } finally {
            if (realm != null)
                realm.close();
        }

    }

    /**
     * The three index lookups leave the Realm open, match on the model's field name and return 0
     * when no row has the key.
     */
    public int getFreePicksIndex(String date) {
        FreePicksRaceIndexModel model = realm.where(FreePicksRaceIndexModel.class).equalTo("date",date).findFirst();
        if (model == null) return 0;
        return model.getIndex();
    }

    public int getBestBetsIndex(String dateTackId) {
        BestBetRaceIndexModel model = realm.where(BestBetRaceIndexModel.class).equalTo("date_tack_id",dateTackId).findFirst();
        if (model == null) return 0;
        return model.getIndex();
    }

    public int getTipSheetIndex(String dateTackId) {
        TipSheetRaceIndexModel model = realm.where(TipSheetRaceIndexModel.class).equalTo("date_tack_id",dateTackId).findFirst();
        if (model == null) return 0;
        return model.getIndex();
    }

}
