// Stand-in for the Amap track service parameters: terminal id and the foreground notification.
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {
    final long tid;
    Notification notification;

    public TrackParam(long sid, long tid) {
        this.tid = tid;
    }

    public void setNotification(Notification n) { notification = n; }
}
