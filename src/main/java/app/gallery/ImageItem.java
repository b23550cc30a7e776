/*
 * Holds one image path with its selection flag, or, from ImageScanner, a bucket name and paths.
 */
package app.gallery;

import java.util.ArrayList;

public class ImageItem {

    public String path;
    public String bucketName;
    public boolean selected;
    public ArrayList<String> paths;

    public ImageItem(String path, boolean selected)
    {

        this.path = path;
        this.selected = selected;
    }

    public ImageItem() {

    }
}
