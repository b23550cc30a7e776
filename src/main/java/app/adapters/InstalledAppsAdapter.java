/*
 * Shows installed apps with their name, formatted size and icon, and lets a tap add or remove an
 * app's APK path from the shared send selection. The app list and selectedApps are static, so each
 * new adapter replaces the list that every instance reads and starts selectedApps empty. Each
 * row's icon Drawable is drawn into a small bitmap, encoded as PNG bytes and handed to Glide. A
 * tap resets the owning fragment's select-all controls. It then toggles the app's flag,
 * selectedApps, the FileRecord counters and selectedPaths together, and on select it bounces the
 * icon.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.AppEntry;
import app.fileinfo.FileRecord;
import app.filebrowser.AppSelectFragment;
import app.media.MediaLoader;
import app.transfer.receive.ElasticInterpolator;
import app.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Application Browser Adapter
 */
public class InstalledAppsAdapter extends BaseAdapter {

    // Apps
    public static List<AppEntry> apps = new ArrayList<AppEntry>();
    public Context context;
    // Inflater
    public LayoutInflater inflater;
    public WeakReference<AppSelectFragment> fragmentRef;

    public static ArrayList<AppEntry> selectedApps;

    public InstalledAppsAdapter(Context context, List<AppEntry> objects, AppSelectFragment fragment) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is stored in the static field, so adapters built earlier also read
        // this list from now on.
        apps = objects;
        this.context=context;
        // Each construction starts a new empty list. The apps' selected flags, selectedPaths and
        // the FileRecord totals are left unchanged here.
        selectedApps=new ArrayList<AppEntry>();
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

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
        AppViewHolder holder;

        // A null view means a new row is inflated and its child views are cached in the tag.
        // Otherwise the cached holder is reused.
        if(view == null) {

            // Cache views
            holder = new AppViewHolder();

            // XML Layout
            view = inflater.inflate(R.layout.installed_app_list,parent,false);

            // Text view style

            holder.nameView = view.findViewById(R.id.list_app_name);

            // Icon
            holder.iconView = view.findViewById(R.id.app_icon);

            holder.sizeView = view.findViewById(R.id.list_app_size);

            holder.selectButton = view.findViewById(R.id.btn_selectedapp);

            holder.rootLayout=view.findViewById(R.id.rel_items);

            view.setTag(holder);

        } else {

            // Cached views
            holder = (AppViewHolder) view.getTag();

        }

        // View item
        holder.nameView.setText(apps.get(position).name);

        // Text
        holder.sizeView.setText(FileUtils.formatSize(apps.get(position).size, context) );


        // Load icon for AppEntry

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The Drawable is rendered into a 50 by 50 ARGB bitmap. Its bounds are set to the whole
        // bitmap, so draw scales the icon to fill it.
        Drawable icon = apps.get(position).icon;

        Bitmap iconBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(iconBitmap);
        icon.setBounds(0, 0, 50, 50);
        icon.draw(canvas);
        // The PNG bytes give Glide a source it can load and crop like an image file. PNG is
        // lossless, so the quality argument does not degrade the image.
        iconBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        byte[] iconBytes = stream.toByteArray();
        Glide.with(context).load(iconBytes).thumbnail(0.1f).centerCrop().into(holder.iconView).onLoadFailed(context.getResources().getDrawable(R.drawable.ic_apps_2x));


        // Both branches set visibility because a recycled row may still show another app's state.
        if (apps.get(position).selected) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole listener body is in one try. If the fragment's selectAllButton or
                // selectAllText is still null, the NullPointerException is caught before the
                // toggle runs, so that tap changes nothing.
                try {
                    if (fragmentRef.get() != null) {
                        AppSelectFragment appFrag = fragmentRef.get();
                        appFrag.allSelected = false;
                        appFrag.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);

                        appFrag.selectAllText.setText("Select All");
                    }

                    // The app is looked up at click time by the position captured when the row was
                    // bound. Binding the row again replaces this listener, so a recycled view
                    // always acts on its latest position.
                    AppEntry app = apps.get(position);

                    // Deselect undoes what select does: the flag, selectedApps, selectionCount,
                    // selectedSize and the APK path in selectedPaths.
                    if (app.selected) {
                        app.selected = false;
                        holder.selectButton.setVisibility(View.GONE);

                        selectedApps.remove(app);

                        // Subtract selection status
                        FileRecord.selectionCount--;
                        // app.size is the same stored value that select adds, so an app of
                        // 3,000,000 bytes adds and then removes exactly 3,000,000.
                        FileRecord.selectedSize -= app.size;
                        // Delete file from selected list
                        MediaLoader.selectedPaths.remove(app.apkPath);


                        AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");

                    } else {
                        // Add to selected
                        FileRecord.selectedSize += app.size;

                        app.selected = true;
                        FileRecord.selectionCount++;
                        selectedApps.add(app);

                        holder.selectButton.setVisibility(View.VISIBLE);
                        ImageView imageViewAnimation = holder.iconView;
                        // The bounce resource is loaded again on every tap, and its interpolator
                        // and duration are then replaced, so any interpolator or duration set in
                        // the resource does not apply.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        // Use custom animation interpolator to achieve the bounce effect
                        ElasticInterpolator interpolator = new ElasticInterpolator(0.2, 50);
                        // Pass interpolator to the animation object.
                        animation.setInterpolator(interpolator);
                        animation.setDuration(4000);
                        imageViewAnimation.startAnimation(animation);

                        // Add to selected list
                        MediaLoader.selectedPaths.add(app.apkPath);


                        AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        return(view);
    }

    // Cache Holder Class
    public static class AppViewHolder {

        /** Cache data */
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public Button selectButton;
        public RelativeLayout rootLayout;
        // Constructor
        public AppViewHolder() {}

    }

}
