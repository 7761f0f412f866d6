// Stand-in for LitePal's query builder: where(...).order(...).findAsync(...) on Android's SQLite.
package org.litepal;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String order;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    /** Queries on a background thread; the result reaches listen() on the main thread. */
    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        final FindMultiExecutor<T> executor = new FindMultiExecutor<>();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<T> list = LitePal.read(modelClass, LitePal.db(modelClass).query(LitePal.table(modelClass), null,
                    conditions.length > 0 ? conditions[0] : null, LitePal.args(conditions), null, null, order));
            main.post(() -> executor.finish(list));
        }).start();
        return executor;
    }
}
