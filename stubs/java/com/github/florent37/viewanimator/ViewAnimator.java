// Stand-in for ViewAnimator (com.github.florent37:viewanimator), which no reachable registry
// serves. ViewAnimator.animate(view) starts a fluent AnimationBuilder; the builders of one
// ViewAnimator (joined with andAnimate) play together as one android.animation.AnimatorSet with
// a shared duration and interpolator, and the Stop listener runs when the set has ended.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private static final long DEFAULT_DURATION = 300;

    private final List<AnimationBuilder> mBuilders = new ArrayList<>();
    private long mDuration = DEFAULT_DURATION;
    private Interpolator mInterpolator;
    private AnimationListener.Stop mStopListener;
    private AnimatorSet mAnimatorSet;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        mBuilders.add(builder);
        return builder;
    }

    ViewAnimator duration(long duration) {
        mDuration = duration;
        return this;
    }

    ViewAnimator interpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    ViewAnimator onStop(AnimationListener.Stop stopListener) {
        mStopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : mBuilders) {
            animators.addAll(builder.getAnimators());
        }
        AnimatorSet set = new AnimatorSet();
        mAnimatorSet = set;
        set.playTogether(animators);
        set.setDuration(mDuration);
        if (mInterpolator != null) {
            set.setInterpolator(mInterpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mStopListener != null) {
                    mStopListener.onStop();
                }
            }
        });
        set.start();
        return this;
    }

    /** Stops the animation where it is; the Stop listener still runs, as at its end. */
    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }
}
