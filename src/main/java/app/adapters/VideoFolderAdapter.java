/*
 * Shows video folders, each with a thumbnail, name and file count, and a tick on folders marked
 * selected. Tapping a visible tick deselects the folder. Each video file directly inside the
 * folder is taken out of MediaLoader.selectedPaths and its length is subtracted from
 * FileRecord.selectedSize. The folder flag is then cleared, the send button count is refreshed and
 * the list is redrawn. A tap on a folder that is not selected does nothing here.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.fileinfo.FolderInfo;
import app.media.MediaLoader;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFolderAdapter extends BaseAdapter {

    public List<FolderInfo> folders = new ArrayList<>();
    /**
     * One holder field is shared by all rows. getView reassigns it on every bind, and the tick
     * listener reads it at the moment it is tapped.
     */
    public VideoFolderAdapter.FolderViewHolder holder;
    public Context context;



    public VideoFolderAdapter(Context context, List<FolderInfo> folders) {
        this.context=context;
        this.folders=folders;
    }



    @Override
    public int getCount() {
        // If the list is null, size throws, the exception is caught and the count falls back to 0.
        try {
            return folders.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){

            LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.adapter_videofolder_item, null);

            holder = new FolderViewHolder();

            holder.nameView = convertView.findViewById(R.id.audio_name);

            holder.iconView = convertView.findViewById(R.id.audio_icon);

            holder.sizeView = convertView.findViewById(R.id.audio_size);

            holder.tickView = convertView.findViewById(R.id.selectTick);


            convertView.setTag(holder);

        }

        else{
            holder = (VideoFolderAdapter.FolderViewHolder)convertView.getTag();
        }
        final FolderInfo folder = this.folders.get(position);

        if (folder.selected) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);

        }

        // The thumbnail comes from filePath with a 0.3-scale preview, while path is the directory
        // that is listed on deselect.
        Glide.with(context).load(folder.filePath).thumbnail(0.3f).centerCrop().into(holder.iconView);

        holder.nameView.setText(folder.name);

        holder.sizeView.setText(folder.fileCount + " Files");

        // The listener is set only on the tick, which is visible only while the folder is
        // selected.
        holder.tickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (folder.selected) {
                    // listFiles returns null when path is not a readable directory; then nothing
                    // is removed, yet the folder is still deselected. Subfolders are not entered.
                    File[] fs = new File(folder.path).listFiles();
                    if (fs != null) {
                        for (File f : fs) {
                            // Non-video files in the folder stay in selectedPaths and in the size
                            // total, and a video already dropped elsewhere is not taken off again.
                            if (FileUtils.isVideo(f) && MediaLoader.selectedPaths.remove(
                                        f.getAbsolutePath())) {
                                FileRecord.selectedSize -= f.length();
                            }
                        }
                    }
                    folders.get(position).selected = false;
                    AllItems_Activity_acty.morphButton
                            .setText("Send Files  (" + MediaLoader.selectedPaths.size()+")");

                    holder.tickView.setVisibility(View.GONE);
                    // Redraws every row so the list reflects the cleared flag.
                    notifyDataSetChanged();
                }

            }

        });

        return convertView;

    }

    public class FolderViewHolder{

        public TextView nameView;
        public TextView sizeView;
        public RoundedImageView iconView;
        public ImageView tickView;


    }
}
