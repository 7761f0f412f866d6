// Stand-in for LitePal's async find result: hands the rows to the listener on the main thread.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

public class FindMultiExecutor<T> {
    private FindMultiCallback<T> callback;
    private List<T> result;
    private boolean done;

    public void listen(FindMultiCallback<T> callback) {
        this.callback = callback;
        if (done) callback.onFinish(result);
    }

    public void finish(List<T> list) {
        result = list;
        done = true;
        if (callback != null) callback.onFinish(list);
    }
}
