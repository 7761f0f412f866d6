/*
 * Covers a container with a full-size white panel holding a spinner and text, hides the
 * container's other children and remembers each one's earlier visibility; hide() removes the panel
 * and restores those visibilities. The panel is built once and reused. Each base screen creates
 * one lazily from its getEmptyLayout() and retry().
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Loading / no-data / error cover laid over the children of a screen's getEmptyLayout(). */
final class EmptyState {
    private final ViewGroup layout;
    private final Runnable retry;
    private final Map<View, Integer> hidden = new HashMap<>();
    private LinearLayout cover;
    private ProgressBar bar;
    private TextView text;

    EmptyState(View layout, Runnable retry) {
        // Anything but a ViewGroup leaves layout null, which makes show and hide do nothing.
        ViewGroup group = layout instanceof ViewGroup ? (ViewGroup) layout : null;
        // a scroll view holds one child: the cover goes inside that child
        if ((group instanceof ScrollView || group instanceof NestedScrollView) && group.getChildAt(0) instanceof ViewGroup) {
            group = (ViewGroup) group.getChildAt(0);
        }
        this.layout = group;
        this.retry = retry;
    }

    void show(boolean loading, String tip, boolean canRetry) {
        if (layout == null) return;
        if (cover == null) {
            Context c = layout.getContext();
            cover = new LinearLayout(c);
            cover.setOrientation(LinearLayout.VERTICAL);
            cover.setGravity(Gravity.CENTER);
            cover.setBackgroundColor(Color.WHITE);
            bar = new ProgressBar(c);
            text = new TextView(c);
            text.setTextColor(0xff999999);
            text.setGravity(Gravity.CENTER);
            cover.addView(bar);
            cover.addView(text);
        }
        if (cover.getParent() == null) {
            // The other children are set GONE below, so the cover fills the container even when it
            // is a LinearLayout.
            layout.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            // A child already saved keeps its first visibility, so a loading show, then an error
            // show, then hide restores the state from before loading.
            if (v != cover && !hidden.containsKey(v)) {
                hidden.put(v, v.getVisibility());
                v.setVisibility(View.GONE);
            }
        }
        bar.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setVisibility(tip == null ? View.GONE : View.VISIBLE);
        text.setText(tip);
        // The cover is always clickable so taps don't reach views under it; only canRetry attaches
        // the retry action.
        cover.setOnClickListener(canRetry ? v -> retry.run() : null);
        cover.setClickable(true);
    }

    void hide() {
        if (cover == null || cover.getParent() == null) return;
        layout.removeView(cover);
        // Children added while the cover was up are not in the map and keep their current
        // visibility.
        for (Map.Entry<View, Integer> e : hidden.entrySet()) e.getKey().setVisibility(e.getValue());
        hidden.clear();
    }

    boolean isContentVisible() {
        return cover == null || cover.getParent() == null;
    }
}
