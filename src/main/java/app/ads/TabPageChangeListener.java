/*
 * Keeps the tab host's selected item in step with the page the ViewPager settles on; scroll
 * callbacks are ignored.
 */
package app.ads;

import androidx.viewpager.widget.ViewPager;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final AllItems_Activity_acty activity;

    public TabPageChangeListener(AllItems_Activity_acty act) {
        this.activity = act;
    }

    @Override
    public void onPageScrolled(int pos, float posOff, int posOffPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int pos) {
        // The page index is used directly as the tab index, so pages and tabs must match in count
        // and order.
        this.activity.tabHost.setSelectedNavigationItem(pos);
    }
}
