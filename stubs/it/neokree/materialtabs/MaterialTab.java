// Stand-in for the MaterialTabs library's MaterialTab: one tab of a MaterialTabHost, with its icon,
// its listener and its position in the strip.
package it.neokree.materialtabs;

import android.graphics.drawable.Drawable;

public class MaterialTab {
    Drawable icon;
    MaterialTabListener listener;
    int position;

    public MaterialTab setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
