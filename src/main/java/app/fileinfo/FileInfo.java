/*
 * Bare holder pairing a file's path and name with an icon and its size as text.
 */
package app.fileinfo;

import android.graphics.drawable.Drawable;

public class FileInfo {
	public String path;
	public String name;
	public Drawable icon;
	public String sizeText;

}
