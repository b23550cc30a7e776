// Stand-in for the MaterialTabs library's MaterialTabListener: hears a tap on a tab of a
// MaterialTabHost.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);
}
