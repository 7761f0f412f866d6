// Stand-in for the ViewAnimator library: a running animation built by AnimationBuilder on Android's property animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.view.View;

public class ViewAnimator {
    private final Animator animator;

    ViewAnimator(Animator animator) {
        this.animator = animator;
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    public void cancel() {
        animator.cancel();
    }
}
