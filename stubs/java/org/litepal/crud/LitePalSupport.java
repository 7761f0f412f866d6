// Stand-in for LitePal's model base class: a row of the table named after the model class.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

public class LitePalSupport {
    private transient long baseObjId;

    /**
     * Without conditions: inserts the object, or updates its row once saved. With conditions (a where clause and its
     * values): updates the matching rows, inserting when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        ContentValues values = LitePal.values(this);
        String table = LitePal.table(getClass());
        if (conditions.length > 0) {
            if (LitePal.db(getClass()).update(table, values, conditions[0], LitePal.args(conditions)) > 0) return true;
        } else if (baseObjId > 0) {
            return LitePal.db(getClass()).update(table, values, "id=?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = LitePal.db(getClass()).insert(table, null, values);
        return baseObjId > 0;
    }
}
