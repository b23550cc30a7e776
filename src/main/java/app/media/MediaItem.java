/*
 * Holds one media entry's file path, display name, type tag and selection flag.
 */
package app.media;

public class MediaItem {


    public String path;
    public String displayName;
    public String type;
    public boolean checked;

}
