// Stand-in for Realm's RealmQuery: its native library can't load on the JVM; filters a class's rows by field values.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new String[]{field, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : realm.rows(type)) if (matches(row)) found.add(row);
        return new RealmResults<>(found);
    }

    // The first matching row, or null when none matches.
    public E findFirst() {
        for (E row : realm.rows(type)) if (matches(row)) return row;
        return null;
    }

    private boolean matches(E row) {
        for (String[] c : conditions) if (!Objects.equals(Realm.fieldValue(row, c[0]), c[1])) return false;
        return true;
    }
}
