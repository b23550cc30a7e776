/*
 * Shows each FolderItem as a row with its name, an "N Images" count and a tick that is visible
 * only while the item is selected. Tapping the tick clears the selection of the whole folder.
 * Every file in the directory of the folder's sample image is removed from the shared
 * MediaLoader.selectedPaths, and its size is taken off FileRecord.selectedSize. The shared
 * morphButton then shows the new count and the list is redrawn. The adapter reads the list it was
 * given, so the caller owns it.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.media.MediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class  FolderAdapter extends BaseAdapter{

    public List<FolderItem> folders = new ArrayList<>();
    public Context context;
    public FolderViewHolder holder;

    public FolderAdapter(Context context, List<FolderItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {

        // A null list makes size() throw; the adapter then reports zero rows.
        try {
            return folders.size();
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
    public View getView(final int position, View v, ViewGroup parent) {

        // A row is inflated only when there is no recycled view. Its child views are kept in a
        // holder set as the view's tag, so a recycled row skips the lookups.
        if(v==null){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new FolderViewHolder();
            v = inflater.inflate(R.layout.adapter_photosfolder, parent, false);
            holder.folderNameView = v.findViewById(R.id.tv_folder);
            holder.imageCountView = v.findViewById(R.id.tv_count);
            holder.selectTick = v.findViewById(R.id.selectTick);
            v.setTag(holder);


        }else{
            holder=(FolderViewHolder)v.getTag();
        }

        final FolderItem item = folders.get(position);


        holder.folderNameView.setText(""+item.folderName);
        holder.imageCountView.setText(item.imageCount+" Images");
        if(item.selected){
            holder.selectTick.setVisibility(View.VISIBLE);
        }else{
            holder.selectTick.setVisibility(View.GONE);
        }

        // The tick is shown only when item.selected is true, so this listener only ever deselects.
        // It is set again on every bind, so a recycled row acts on the item it now shows.
        holder.selectTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // samplePath stands for the folder; its parent directory is the one whose files
                // are cleared.
                File parentFile = new File(item.samplePath).getParentFile();

                // deselects every file of the folder
                if (parentFile != null && parentFile.exists() && parentFile.isDirectory()) {

                    File[] images = parentFile.listFiles();

                    // A folder that cannot be listed gives null, and no files.
                    for (File image : images != null ? images : new File[0]) {
                        // Only a file that was selected gives its size back.
                        if (MediaLoader.selectedPaths.remove(image.getAbsolutePath())) {
                            FileRecord.selectedSize -= image.length();
                        }

                    }

                }
                // The label counts every path still in the shared set, not only this folder's
                // files.
                AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                folders.get(position).selected=false;
                holder.selectTick.setVisibility(View.GONE);
                // Every visible row rebinds, so each tick follows its item's selected flag again.
                notifyDataSetChanged();
            }
        });

        return v;
    }

    public static class FolderViewHolder{
        public TextView folderNameView;
        public TextView imageCountView;
        public ImageView selectTick;
    }
}
