package fastscroll.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

/**
 * Clears the scroller's p flag on cancel as well as on end, so an interrupted animation leaves it
 * false too.
 */
public class FastScrollerAnimatorListener extends AnimatorListenerAdapter {

    public final FastScroller scroller;

    public FastScrollerAnimatorListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        scroller.p = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        scroller.p = false;
    }
}
