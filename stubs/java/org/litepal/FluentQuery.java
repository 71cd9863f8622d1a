// Stand-in for the LitePal 3.x class org.litepal.FluentQuery, which no registry here serves: a query
// built as LitePal.where(...).order(...) and run with find/findFirst/findAsync on
// the model's table (see org.litepal.crud.LitePalStore). The where-clause is used as given, its ?
// marks bound to the values that follow it.
package org.litepal;

import org.litepal.crud.LitePalStore;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class FluentQuery {
    String[] conditions;
    String orderBy;

    FluentQuery() {
    }

    /** conditions[0] is the where-clause with ? marks, the rest are its values. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An order-by clause, e.g. "time desc". */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions, orderBy, -1);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePalStore.find(modelClass, conditions, orderBy, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs the query now; listen() on the result gets the rows on the main thread. */
    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return find(modelClass);
            }
        });
    }
}
