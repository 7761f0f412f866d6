/*
 * Keeps the running Application in a static field returned by instance() and initializes LitePal
 * when the process starts.
 */
package hzy.app.networklibrary.base;

import android.app.Application;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }
}
