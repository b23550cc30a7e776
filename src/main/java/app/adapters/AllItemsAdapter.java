/*
 * Backs a list of media rows (apps, photos, audio, videos) whose visible subset is narrowed by a
 * case-insensitive name filter. allItems is a copy of the constructor's list and is the source for
 * every filter pass, while displayedItems is the list the rows are drawn from. filter rebuilds
 * displayedItems from allItems and calls notifyDataSetChanged, after which getCount and getView
 * read the new contents. Each tap also updates the activity's send button with the current number
 * of selected paths.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.media.MediaItem;
import app.media.MediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter over media items with a name filter. Tapping a row toggles its path in
 * MediaLoader.selectedPaths and its length in FileRecord.selectedSize.
 */
public class AllItemsAdapter extends BaseAdapter {

    // Available media items
    public ArrayList<MediaItem> allItems = new ArrayList<MediaItem>();

    public LayoutInflater inflater;
    /**
     * Static, so every instance shares one displayed list and each new adapter replaces it. The
     * constructor points it at the caller's list itself, not a copy, so the clear and add calls in
     * filter also change that caller list.
     */
    public static List<MediaItem> displayedItems = new java.util.ArrayList<MediaItem>();
    public Context context;
    public AllItemsAdapter(Context context, List<MediaItem> objects) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems.addAll(objects);
        this.displayedItems = objects;
        this.context = context;
    }

    /**
     * Both sides are lowercased with the default locale, so "Cat" matches "my cat.jpg". An empty
     * filter restores all items, and while a non-empty filter is active an item with a null
     * displayName is never shown.
     */
    public void filter(String filterText) {
        filterText = filterText.toLowerCase(Locale.getDefault());

        // Cleared before refilling, so the list never keeps items from an earlier filter pass.
        displayedItems.clear();
        if (filterText.length() == 0) {
            displayedItems.addAll(allItems);
        }
        else {

            for (MediaItem item : allItems) {
                if(item.displayName != null) {
                    if (item.displayName.toLowerCase(Locale.getDefault()).contains(filterText)) {
                        displayedItems.add(item);
                    }
                }else{continue;

                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    /**
     * Returns the position, not the MediaItem; the item itself is read from displayedItems.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Holder pattern
        ViewHolder holder = null;

        // A null view means there is no recycled row, so a new one is inflated and its child views
        // are looked up once and stored in the tag. Recycled rows reuse that holder.
        if(view == null) {

            // Cache views
            holder = new ViewHolder();

            // XML Layout
            view = inflater.inflate(R.layout.adapter_allitems,parent,false);

            // Icon
            holder.iconView = view.findViewById(R.id.img_allpic);

            holder.selectButton = view.findViewById(R.id.btn_selecteditem);
            holder.rootLayout=view.findViewById(R.id.rel_allitems);
            // Text view style
            holder.titleView=view.findViewById(R.id.tv_allitems);


            view.setTag(holder);

        } else {

            // Cached views
            holder = (ViewHolder) view.getTag();

        }

        // View item
        final MediaItem item = displayedItems.get(position);

        // Cached data
        holder.titleView.setText(displayedItems.get(position).displayName);

        // The icon depends on item.type: apps get no image, photos and videos get a Glide load of
        // the file with a 0.1-scale thumbnail, cropped to fill, and audio gets a fixed music icon.
        if(item.type.equals("apps")){

            holder.iconView.setImageDrawable(null);



        }else if(item.type.equals("photo")){
            Glide.with(context).load(displayedItems.get(position).path).thumbnail(0.1f).centerCrop().into(holder.iconView);

        }else if(item.type.equals("audio")){
            holder.iconView.setImageResource(R.drawable.ic_music_thumb_2x);
        }else if(item.type.equals("video")){
            Glide.with(context).load(displayedItems.get(position).path).thumbnail(0.1f).centerCrop().into(holder.iconView);
        }
        // Visibility is set in both branches because a recycled row may still show another item's
        // state.
        if (displayedItems.get(position).checked) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }

        final ViewHolder viewHolder = holder;

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MediaItem item = displayedItems.get(position);

                // Deselect reverses select. The path leaves selectedPaths and the file's current
                // length is subtracted, so selecting and then deselecting a 2048-byte file adds
                // and then removes 2048.
                if (item.checked) {
                    MediaLoader.selectedPaths.remove(item.path);
                    FileRecord.selectedSize -= new File(item.path).length();
                    item.checked = false;
                    viewHolder.selectButton.setVisibility(View.GONE);

                    // The count is the size of the static selectedPaths, which every adapter shown
                    // here adds to, so it counts all selections, not only this list's.
                    AllItems_Activity_acty.morphButton.setText("Send Files  ( " + MediaLoader.selectedPaths.size() + " )");
                } else {


                    item.checked = true;
                    MediaLoader.selectedPaths.add(item.path);
                    FileRecord.selectedSize += new File(item.path).length();


                    viewHolder.selectButton.setVisibility(View.VISIBLE);
                    AllItems_Activity_acty.morphButton.setText("Send Files  ( " + MediaLoader.selectedPaths.size() + " )");
                }






            }
        });
        return(view);

    }
    /**
     * Holds one row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    public static class ViewHolder {
        public RoundedImageView iconView;
        public TextView titleView;
        public Button selectButton;
        public RelativeLayout rootLayout;
        public ViewHolder(){}
    }

}
