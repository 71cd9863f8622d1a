// Stand-in for the LitePal 3.x class org.litepal.crud.async.FindMultiExecutor, which no registry
// here serves: the pending result of FluentQuery.findAsync. The query runs when findAsync is called;
// listen() hands the rows to the callback on the main thread (a failed query gives an empty list).
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> {
    private final List<T> result;

    public FindMultiExecutor(Callable<List<T>> query) {
        List<T> rows;
        try {
            rows = query.call();
        } catch (Exception e) {
            Log.e("LitePal", "async find failed", e);
            rows = new ArrayList<>();
        }
        result = rows;
    }

    public void listen(final FindMultiCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(new ArrayList<>(result));
            }
        });
    }
}
