// Stand-in for the LitePal 3.x interface org.litepal.crud.callback.FindMultiCallback, which no
// registry here serves: receives the rows of an async find, on the main thread.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
