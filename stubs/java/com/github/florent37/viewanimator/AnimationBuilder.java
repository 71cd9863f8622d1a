// Stand-in for ViewAnimator (com.github.florent37:viewanimator), which no reachable registry
// serves: the fluent builder of one group of views. Each property call adds an
// android.animation animator through the given values; duration, interpolator and onStop apply
// to the whole ViewAnimator.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * For each view given, every property call adds one animator: an ObjectAnimator for translationX
 * or alpha, or for width a ValueAnimator that writes the layout width. ViewAnimator.start later
 * gathers these animators, and duration, interpolator, onStop and start go to the owning
 * ViewAnimator.
 */
public class AnimationBuilder {

    private final ViewAnimator mViewAnimator;
    private final View[] mViews;
    private final List<Animator> mAnimators = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        mViewAnimator = viewAnimator;
        mViews = views;
    }

    List<Animator> getAnimators() {
        return mAnimators;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : mViews) {
            mAnimators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    /** Animates the layout width in pixels. */
    public AnimationBuilder width(float... width) {
        for (final View view : mViews) {
            ValueAnimator animator = ValueAnimator.ofFloat(width);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        params.width = (int) (float) (Float) animation.getAnimatedValue();
                        view.setLayoutParams(params);
                    }
                }
            });
            mAnimators.add(animator);
        }
        return this;
    }

    /** Views animated together with these, in the same ViewAnimator. */
    public AnimationBuilder andAnimate(View... views) {
        return mViewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder duration(long duration) {
        mViewAnimator.duration(duration);
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        mViewAnimator.interpolator(interpolator);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        mViewAnimator.onStop(stopListener);
        return this;
    }

    public ViewAnimator start() {
        return mViewAnimator.start();
    }
}
