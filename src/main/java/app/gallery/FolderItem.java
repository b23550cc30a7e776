/*
 * Holds one image folder's name, sample path, count text and selection.
 */
package app.gallery;

public class FolderItem {

    public String folderName;
    public String samplePath;
    public String thumbnailPath;
    public String imageCount="0";
    public boolean selected;

}
