// Stand-in for the LitePal 3.x class org.litepal.LitePalApplication: an Application that
// initializes LitePal with itself.
package org.litepal;

import android.app.Application;
import android.content.Context;

import org.litepal.crud.LitePalStore;

public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }

    public static Context getContext() {
        return LitePalStore.context();
    }
}
