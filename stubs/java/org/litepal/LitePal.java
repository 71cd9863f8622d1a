// Stand-in for the LitePal 3.x class org.litepal.LitePal, which no registry here serves: the entry
// point of the ORM on the app's SQLite database (org.litepal.crud.LitePalStore holds the work).
// initialize(context) is called from the application's onCreate; without it the running
// application is used.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalStore;

import java.util.ArrayList;
import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    public static SQLiteDatabase getDatabase() {
        return LitePalStore.database();
    }

    /** conditions[0] is the where-clause with ? marks, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery().limit(value);
    }

    public static FluentQuery offset(int value) {
        return new FluentQuery().offset(value);
    }

    /** All rows, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new FluentQuery().find(modelClass);
        }
        List<T> rows = new ArrayList<>();
        for (long id : ids) {
            T row = find(modelClass, id);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return new FluentQuery().where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new FluentQuery().order("id desc").findFirst(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    /** Deletes the rows matching the conditions (every row when there are none); the number deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalStore.deleteAll(modelClass, conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.delete(modelClass, id);
    }
}
