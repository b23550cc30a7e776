// Stand-in for the MaterialTabs library's MaterialTabHost: a small tab strip. Each addTab shows
// one tab, an equally wide icon; tapping it calls the tab's listener, and
// setSelectedNavigationItem marks one tab as selected (the others are dimmed) and tells no one.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MaterialTabHost extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.5f;

    public MaterialTabHost(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab();
    }

    public void addTab(final MaterialTab tab) {
        tab.position = getChildCount();
        ImageView tabView = new ImageView(getContext());
        tabView.setImageDrawable(tab.icon);
        tabView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tabView.setPadding(padding, padding, padding, padding);
        tabView.setAlpha(UNSELECTED_ALPHA);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.listener != null) {
                    tab.listener.onTabSelected(tab);
                }
            }
        });
        addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setSelectedNavigationItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tabView = getChildAt(i);
            tabView.setSelected(i == position);
            tabView.setAlpha(i == position ? 1f : UNSELECTED_ALPHA);
        }
    }
}
