/*
 * Each lifecycle callback receives an int status and a message, and this class drops both. A step
 * that no subclass overrides therefore passes unnoticed, whether it succeeded or failed.
 */
package hyz.app.gaodemaplibrary.map;

import com.amap.api.track.OnTrackLifecycleListener;

/**
 * Empty track service lifecycle callbacks; callers override the ones they wait for.
 */
public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {
    @Override
    public void onBindServiceCallback(int status, String msg) {
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
    }
}
