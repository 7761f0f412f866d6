// Stand-in for the Amap map view: a plain FrameLayout that keeps the map state (no renderer).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private AMap map;

    public TextureMapView(Context context) { super(context); }

    public TextureMapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getMap().touchListener != null) map.touchListener.onTouch(ev);
        return true;
    }

    /**
     * These lifecycle calls are empty here; in the SDK they drive the map renderer.
     */
    public void onCreate(Bundle b) {}

    public void onResume() {}

    public void onPause() {}

    public void onSaveInstanceState(Bundle b) {}

    public void onDestroy() {}
}
