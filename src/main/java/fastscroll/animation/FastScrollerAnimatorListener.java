package fastscroll.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

/**
 * Clears the scroller's mAnimatingShow flag on cancel as well as on end, so an interrupted
 * animation leaves it false too.
 */
public class FastScrollerAnimatorListener extends AnimatorListenerAdapter {

    public final FastScroller scroller;

    public FastScrollerAnimatorListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        clearAnimatingShow(scroller);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        clearAnimatingShow(scroller);
    }

    // FastScroller.mAnimatingShow is private and has no setter.
    private static void clearAnimatingShow(FastScroller scroller) {
        try {
            java.lang.reflect.Field field = FastScroller.class.getDeclaredField("mAnimatingShow");
            field.setAccessible(true);
            field.setBoolean(scroller, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
