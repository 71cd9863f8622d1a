// Stand-in for the LitePal 3.x class org.litepal.crud.LitePalSupport, which no registry here serves:
// the base of stored models. Each model class has a table in the app's SQLite database (see
// LitePalStore): one column per String/int/long/short/double/float/boolean field, and an auto id,
// which an int or long field named "id" in the model also receives.
package org.litepal.crud;

import android.util.Log;

public class LitePalSupport {
    /** The row id once saved or found; 0 while not saved. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void clearSavedState() {
        baseObjId = 0;
    }

    /** Inserts this model, or updates its row when it is already saved; false when that failed. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public void saveThrows() {
        LitePalStore.save(this);
    }

    /**
     * Without conditions, the same as save(). With conditions (a where-clause with ? marks followed
     * by the values), updates the rows that match with this model's values, or saves it as a new
     * row when none does.
     */
    public boolean saveOrUpdate(String... conditions) {
        try {
            if (conditions == null || conditions.length == 0) {
                LitePalStore.save(this);
            } else {
                LitePalStore.saveOrUpdate(this, conditions);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    /** Deletes this model's row; the number of rows deleted (0 when it was not saved). */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalStore.delete(getClass(), baseObjId);
        clearSavedState();
        return rows;
    }
}
