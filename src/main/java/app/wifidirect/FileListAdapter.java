/*
 * Binds FileInfo entries into list rows that show name, size text, path, a thumbnail and a button
 * whose label depends on the file kind, and opens the file when the row or its button is tapped.
 * getView inflates or recycles a row through ViewHolder, fills it from items at the given
 * position, then attaches click listeners. The button forwards to the row's listener. For APK
 * archives that listener checks that the archive parses and is not yet installed before calling
 * openFile. openFile builds a view intent with a MIME wildcard from the same image/audio/video
 * checks and shows a chooser.
 */
package app.wifidirect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileInfo;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Because this list is static, the list passed to the most recent constructor is the one
     * getCount and getView read for every instance.
     */
    public static List<FileInfo> items = new ArrayList<FileInfo>();
    public LayoutInflater inflater;

    /**
     * The holder is stored on the row with setTag when the row is inflated and read back with
     * getTag when the row is recycled.
     */
    public static class ViewHolder { // View holder design pattern for basic optimization
        public TextView nameView;
        public TextView sizeView;
        public TextView pathView;
        public RoundedImageView thumbnail;
        public Button actionButton;
        public LinearLayout itemLayout;
    }

    public FileListAdapter(Context context, List<FileInfo> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void openFile(File f, Context context) {
        Uri uri_ = null;
        String type = "";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read-grant flag lets the app that receives the intent read the Uri it is handed.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (FileUtils.isImage(f)) {
                type = "image/*";
                intent.setType(type);
            } else if (FileUtils.isAudio(f)) {
                type = "audio/*";
                intent.setType(type);
            } else if (FileUtils.isVideo(f)) {
                type = "video/*";
                intent.setType("video/*");
            } else {
                type = "*/*";
                intent.setType(type);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri2 = FileUtils.getFileUri(context, f);
                intent.setData(uri2);
            } else {
                uri_ = Uri.fromFile(f);
                intent.setDataAndType(uri_, type);
            }
            // The chooser is started only when some activity resolves the intent; otherwise a
            // toast is shown.
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                context.startActivity(Intent.createChooser(intent, "Open With"));
            } else
                Toast.makeText(context.getApplicationContext(), "No app found in this device to view this file", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * When view is null, program_list_one is inflated without attaching it to parent, because the
     * list attaches it. Every displayed field, the thumbnail and both listeners are set again on
     * each call, so a recycled row keeps nothing from its previous item.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder; // view lookup cache stored in tag
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.program_list_one, parent, false);
            holder.nameView = view.findViewById(R.id.textView1);
            holder.itemLayout = view.findViewById(R.id.linear_items);
            holder.sizeView = view.findViewById(R.id.textView2);
            holder.pathView = view.findViewById(R.id.textView3);
            holder.thumbnail = view.findViewById(R.id.imageView1);
            holder.actionButton = view.findViewById(R.id.buttonRun);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(position).name);
        holder.sizeView.setText(items.get(position).sizeText);
        holder.pathView.setText(items.get(position).path);

        // This File is built from the stored path only to classify it for the thumbnail and the
        // button label.
        File f = new File(items.get(position).path);
        // Images and unclassified files show the entry's own icon as a placeholder,
        // center-cropped; audio and video use fixed drawables.
        if (FileUtils.isImage(f)) {
            Glide.with(context)
                    .load("")
                    .placeholder(items.get(position).icon)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .into(holder.thumbnail);
        } else if (FileUtils.isAudio(f)) {
            Glide.with(context).load(R.drawable.ic_music_thumb_2x).into(holder.thumbnail);
        } else if (FileUtils.isVideo(f)) {
            Glide.with(context).load(R.drawable.video_icon).into(holder.thumbnail);
        } else {
            Glide.with(context)
                    .load("")
                    .placeholder(items.get(position).icon)
                    .thumbnail(0.1f)
                    .centerCrop()
                    .into(holder.thumbnail);
        }

        // APK, audio, image and video files get their own button text; other kinds get the
        // layout's "Open", so a recycled row does not keep its previous text.
        String extension = FileUtils.getExtension(items.get(position).path);
        Button run = holder.actionButton;
        // The extension test comes first and ignores case, so "game.APK" is labelled "Run" before
        // any other check.
        if (extension.equalsIgnoreCase("apk")) {
            run.setText("Run");
        } else if (FileUtils.isAudio(f)) {
            run.setText("Play");
        } else if (FileUtils.isImage(f)) {
            run.setText("View");
        } else if (FileUtils.isVideo(f)) {
            run.setText("Play");
        } else {
            run.setText("Open");
        }

        // Tapping the button performs the row's click, so both run the same handler.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemLayout.performClick();
            }
        });

        // position is captured per bind, and this listener is replaced whenever the row is
        // rebound, so a recycled row opens its current item.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File file = new File(items.get(position).path);
                    // This suffix test is case-sensitive, while the label test uses
                    // equalsIgnoreCase; a name ending in ".APK" takes the else branch and goes
                    // straight to openFile.
                    if (file.getName().endsWith(".apk")) {
                        Log.i("wifiAppCheck", "onItemClick: Valid APK File ");
                        PackageManager pm = context.getPackageManager();
                        // getPackageArchiveInfo returns null for a file that does not parse as a
                        // package; then only a log line results and nothing is opened.
                        PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        if (info != null) {
                            Log.i("wifiAppCheck", "onItemClick: Valid APK ");
                            // A package that is already installed gets a toast instead of being
                            // opened.
                            if (!FileUtils.isAppInstalled(context, info.packageName)) {
                                openFile(file, context);
                            } else {
                                Toast.makeText(context.getApplicationContext(), "App already installed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.i("wifiAppCheck", "onItemClick: Not Valid APK ");
                        }
                    } else {
                        openFile(file, context);
                    }
                } catch (Exception e) {
                    Log.i("senderCheckClick", "onClick: nottt exception  " + e.toString());
                    e.printStackTrace();
                }

            }
        });
        return view;
    }
}
