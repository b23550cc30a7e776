/*
 * Plain holder for one installed app's display data: its name, icon, size, APK path and a
 * selection flag.
 */
package app.fileinfo;

import android.graphics.drawable.Drawable;

public class AppEntry {
	public boolean selected;
	public long size;
	public Drawable icon;
	public String name;
	public String apkPath;

	public AppEntry(String name, Drawable icon, String packageName,
			long size, boolean selected, String apkPath) {
		this.name = name;
		this.icon = icon;
		this.size = size;
		this.selected = selected;
		this.apkPath = apkPath;
	}
}
