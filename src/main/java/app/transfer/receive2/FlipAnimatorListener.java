/*
 * Chains two animations: when the animation it listens to ends, it starts the stored animator,
 * which WifiDirectSender uses to grow a view back after shrinking it.
 */
package app.transfer.receive2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

public class FlipAnimatorListener extends AnimatorListenerAdapter {
    private final ObjectAnimator animator;

    public FlipAnimatorListener(WifiDirectSender.SendTask sender, ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
            animator.start();
    }
}
