// Stand-in for the ViewAnimator library's builder: rotation of the views on ObjectAnimator, with interpolator, duration and start/stop callbacks.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final View[] views;
    private final AnimatorSet set = new AnimatorSet();
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private AnimationListener.Start start;
    private AnimationListener.Stop stop;

    AnimationBuilder(View[] views) {
        this.views = views;
    }

    public AnimationBuilder rotation(float... rotation) {
        for (View v : views) animators.add(ObjectAnimator.ofFloat(v, View.ROTATION, rotation));
        return this;
    }

    public AnimationBuilder decelerate() {
        set.setInterpolator(new DecelerateInterpolator());
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start start) {
        this.start = start;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stop) {
        this.stop = stop;
        return this;
    }

    public ViewAnimator start() {
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (start != null) start.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stop != null) stop.onStop();
            }
        });
        set.start();
        return new ViewAnimator(set);
    }
}
