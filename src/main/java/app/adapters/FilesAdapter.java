/*
 * Shows a list of plain files, each with an icon chosen by the adapter's file category, the file
 * name and a human-readable size, and lets a tap add or remove the file from the shared send
 * selection. Every tap first resets the owning fragment's select-all state, setting its flag to
 * false and restoring its label and button image. The fragment is held through a weak reference,
 * so the adapter does not keep it alive; if it has been collected, only that reset is skipped. The
 * selection lives in each FileItem's selected flag, MediaLoader.selectedPaths and
 * FileRecord.selectedSize, and a tap changes all three together.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.filebrowser.FileBrowserFragment;
import app.media.MediaLoader;
import app.model.FileItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilesAdapter extends BaseAdapter {


    /**
     * The caller's list itself is kept, not a copy, so taps change the caller's items and the
     * caller's own changes appear after notifyDataSetChanged.
     */
    public  List<FileItem> files = new ArrayList<FileItem>();
    public WeakReference<FileBrowserFragment> fragmentRef;
    /**
     * Set once in the constructor and read for every row, so all rows of one adapter share the
     * same icon.
     */
    public int fileType = 0;

    public FilesAdapter(Context context, List<FileItem> files, FileBrowserFragment fragment, int type) {
        this.context=context;
        this.files=files;
        this.fileType=type;
        fragmentRef = new WeakReference<>(fragment);
    }

    public Context context;




    @Override
    public int getCount() {
        // If the list is null, size throws, the exception is caught and the count falls back to 0,
        // so the list shows empty.
        try {
            return files.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The row is inflated with no parent, so the layout's root layout parameters are not
        // resolved against the list. A recycled row reuses the holder stored in its tag.
        if(convertView == null){

            LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.adapter_files_item, null);

            holder = new ViewHolder();

            holder.nameView = convertView.findViewById(R.id.audio_names);

            holder.rootLayout=convertView.findViewById(R.id.rel_music);

            holder.selectButton = convertView.findViewById(R.id.btn_selectedmusic);

            holder.sizeView = convertView.findViewById(R.id.audio_sizes);

            holder.iconView = convertView.findViewById(R.id.audio_icons);



            convertView.setTag(holder);

        }

        else{
            holder = (ViewHolder)convertView.getTag();
        }

        // 1: archives, 2: other files, anything else: documents
        if (fileType == 1) {
            holder.iconView.setImageResource(R.drawable.ic_zip_2x);
        } else if (fileType == 2) {
            holder.iconView.setImageResource(R.drawable.ic_other_files_2x);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_document_2x);
        }
        final FileItem file = files.get(position);

        holder.nameView.setText(file.title);

        // Human-readable file size in B, KiB, MiB or GiB
        long length = new File(file.path).length();
        // File.length gives 0 for a missing path, which falls into the first branch and shows as 0
        // bytes.
        String sizeText;
        // The thresholds are 1024, 1048576 and 1073741824 bytes. Each branch divides as double, so
        // 1536 bytes passes 1.5 and 1572864 bytes passes 1.5.
        if (length < 1024L) {
            sizeText = String.format(context.getString(R.string.app_size_b), (double) length);
        } else if (length < Math.pow(1024.0, 2.0)) {
            sizeText = String.format(context.getString(R.string.app_size_kib), (double) length / 1024L);
        } else if (length < Math.pow(1024.0, 3.0)) {
            sizeText = String.format(context.getString(R.string.app_size_mib), length / Math.pow(1024.0, 2.0));
        } else {
            sizeText = String.format(context.getString(R.string.app_size_gib), length / Math.pow(1024.0, 3.0));
        }

        holder.sizeView.setText(new StringBuilder()
                .append(sizeText).toString());

        // Both branches set visibility because a recycled row may still show another file's state.
        if (file.selected) {
            holder.selectButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
        }

        final ViewHolder viewHolder = holder;

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentRef.get() != null) {
                    FileBrowserFragment browserFragment = fragmentRef.get();
                    browserFragment.allSelected = false;
                    // If the fragment has not set the label or the button yet, each is looked up
                    // from the activity on the first tap and cached on the fragment. Both branches
                    // end with the same text or image.
                    if (browserFragment.selectAllText == null) {
                        browserFragment.selectAllText = browserFragment.getActivity().findViewById(R.id.text_SelectAllMus);
                        browserFragment.selectAllText.setText("Select All");
                    } else {
                        browserFragment.selectAllText.setText("Select All");
                    }
                    if (browserFragment.selectAllButton == null) {
                        browserFragment.selectAllButton = browserFragment.getActivity().findViewById(R.id.check_boxSelectAllMuc);
                        browserFragment.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                    } else {
                        browserFragment.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                    }

                }

                // The flag is read from the list at click time, while the path comes from the item
                // captured at bind time. Both refer to the same object unless the list has changed
                // since this row was bound.
                if (files.get(position).selected) {
                    files.get(position).selected = false;
                    viewHolder  .selectButton.setVisibility(View.GONE);

                    MediaLoader.selectedPaths.remove(file.path);
                    AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                    // The size is read from the file at tap time, so a 1536-byte file adds 1536 on
                    // select and subtracts 1536 on deselect.
                    FileRecord.selectedSize -= new File(file.path).length();
                } else {
                    files.get(position).selected = true;
                    viewHolder.selectButton.setVisibility(View.VISIBLE);
                    MediaLoader.selectedPaths.add(file.path);
                    AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                    FileRecord.selectedSize += new File(file.path).length();
                }
            }
        });
        return convertView;

    }
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder{

        public TextView nameView;
        public TextView sizeView;
        public ImageView iconView;
        public Button selectButton;
        public RelativeLayout rootLayout;

    }
}
