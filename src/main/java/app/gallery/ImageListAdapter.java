/*
 * Shows each FolderItem as an image tile, loading thumbnailPath with Glide and showing a marker
 * while the item is selected. Tapping the image first calls the fragment's resetSelectAll if it is
 * still alive, then toggles the item. thumbnailPath is added to or removed from the shared
 * MediaLoader.selectedPaths, and the file's length is added to or taken from
 * FileRecord.selectedSize. The shared morphButton then shows the new count. Here thumbnailPath
 * names the single image that gets selected.
 */
package app.gallery;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.filebrowser.ImagesFragment;
import app.media.MediaLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {

    public Context context;
    public List<FolderItem> items = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the fragment alive; it is checked for null before
     * use.
     */
    public WeakReference<ImagesFragment> listener;

    public ImageListAdapter(Context context, List<FolderItem> items, ImagesFragment instance) {
        this.context = context;
        this.listener = new WeakReference<>(instance);
        this.items = items;

    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the adapter then shows no tiles.
        try {
            return items.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ImageViewHolder holder;


        // Recycled views keep their holder as the tag, so the lookups run only when a tile is
        // first inflated.
        if (view == null) {


            holder = new ImageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_folder_images, parent, false);
            holder.thumbnail = view.findViewById(R.id.iv_image);
            holder.selectButton = view.findViewById(R.id.btn_selectedimaged);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        final FolderItem item = items.get(position);
        Glide.with(context).load(item.thumbnailPath).into(holder.thumbnail);
        if (item.selected) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }
        // The listener is set anew on each bind and keeps this bind's item and holder, so a
        // recycled tile acts on the item it now shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener.get() != null) {
                    listener.get().resetSelectAll();
                }
                Log.i("iaminf", " val = " + item.selected);

                if (item.selected) {
                    item.selected = false;
                    holder.selectButton.setVisibility(View.GONE);
                    // Example: a tap on an unselected 500-byte image adds its path and raises
                    // selectedSize by 500, and a second tap removes the path and takes the 500 off
                    // again.
                    MediaLoader.selectedPaths.remove(item.thumbnailPath);


                    AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                    FileRecord.selectedSize -= new File(item.thumbnailPath).length();
                } else {
                    item.selected = true;
                    holder.selectButton.setVisibility(View.VISIBLE);
                    MediaLoader.selectedPaths.add(item.thumbnailPath);

                    AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                    FileRecord.selectedSize += new File(item.thumbnailPath).length();

                }
            }
        });
        return view;
    }

    public static class ImageViewHolder {
        public ImageView thumbnail;
        public Button selectButton;
    }
}
