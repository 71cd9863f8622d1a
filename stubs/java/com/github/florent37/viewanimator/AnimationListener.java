// Stand-in for ViewAnimator (com.github.florent37:viewanimator), which no reachable registry
// serves: the callback run when an animation has ended.
package com.github.florent37.viewanimator;

public class AnimationListener {

    private AnimationListener() {
    }

    public interface Stop {
        void onStop();
    }
}
