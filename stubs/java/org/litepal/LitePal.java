// Stand-in for the LitePal 3.x class org.litepal.LitePal, which no registry here serves: the entry
// point of the ORM on the app's SQLite database (org.litepal.crud.LitePalStore holds the work).
// initialize(context) is called from the application's onCreate; without it the running
// application is used.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

public class LitePal {

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    /** conditions[0] is the where-clause with ? marks, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** Deletes the rows matching the conditions (every row when there are none); the number deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.delete(modelClass, id);
    }
}
