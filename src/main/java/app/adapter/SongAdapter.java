/*
 * Lists SongItem entries as selectable rows that show a title, the size on disk and a Glide
 * thumbnail, and keeps a shared selection in step with taps. A tap toggles the song's selected
 * flag and adds or removes its path in the static MediaLoader.selectedPaths. In the same step it
 * adjusts the static FileRecord.selectedSize by the file's length and rewrites the activity's
 * static morph button as Send Files with the path count. Before each toggle, the weakly held
 * fragment, if still present, resets its select-all state. Recycled rows get their SongHolder back
 * from the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.music.ui.MusicFragment;
import app.fileinfo.FileRecord;
import app.media.MediaLoader;
import app.model.SongItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter {
    public Context context;
    public List<SongItem> items = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the fragment reachable; get() returns null once it
     * has been collected.
     */
    public WeakReference<MusicFragment> listener;

    public SongAdapter(Context context, List<SongItem> songItems, MusicFragment fragment) {
        this.context = context;
        this.items = songItems;
        listener = new WeakReference<>(fragment);
    }

    @Override
    public int getCount() {
        // A null items list is reported as zero rows.
        try {
            return items.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the SongItem; row data is read straight from
        // items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SongHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.adapter_song_item_all, null);
            holder = new SongHolder();
            holder.nameText = convertView.findViewById(R.id.audio_namesa);
            holder.row = convertView.findViewById(R.id.rel_musica);
            holder.checkButton = convertView.findViewById(R.id.btn_selectedmusica);
            holder.sizeText = convertView.findViewById(R.id.audio_sizesa);
            holder.thumbnail = convertView.findViewById(R.id.audio_iconsa);

            convertView.setTag(holder);
        } else {
            holder = (SongHolder) convertView.getTag();
        }
        final SongItem song = items.get(position);

        holder.nameText.setText(song.title);

        // Human-readable file size in B, KiB, MiB or GiB
        long length = new File(song.path).length();
        String sizeString;
        // File.length() gives 0 for a missing or unreadable path, so such a song shows as zero
        // bytes. Each branch passes a double to its format string.
        if (length < 1024L) {
            sizeString = String.format(context.getString(R.string.app_size_b), Double.valueOf(length));
        } else {
            double size = length;
            if (size < Math.pow(1024.0, 2.0)) {
                // Each unit keeps the fraction: 1536 bytes shows as 1.5 KiB, 1,572,864 bytes as
                // 1.5 MiB.
                sizeString = String.format(context.getString(R.string.app_size_kib), Double.valueOf(length / 1024.0));
            } else if (size < Math.pow(1024.0, 3.0)) {
                sizeString = String.format(context.getString(R.string.app_size_mib), size / Math.pow(1024.0, 2.0));
            } else {
                sizeString = String.format(context.getString(R.string.app_size_gib), size / Math.pow(1024.0, 3.0));
            }
        }
        holder.sizeText.setText("" + sizeString);
        // Visibility is set in both branches because a recycled row still shows the check state of
        // the song it held before.
        if (song.selected) {
            holder.checkButton.setVisibility(View.VISIBLE);
        } else {
            holder.checkButton.setVisibility(View.GONE);
        }

        // The thumbnail is loaded from a file URI with both disk and memory caching turned off, so
        // each bind decodes the file again.
        Glide.with(context)
                .load("file://" + song.path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.thumbnail);
        final SongHolder finalHolder = holder;
        // The listener captures the SongItem bound to this row, so a tap changes that object
        // directly. Rebinding a recycled row replaces the listener with one for its new song.
        holder.row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (listener.get() != null) {
                    listener.get().resetSelectAll();
                }


                // Toggles on the current flag. For example, a 3000-byte song not yet selected
                // becomes selected, its path joins selectedPaths, the label count rises by one and
                // selectedSize grows by 3000. A second tap reverses all three.
                if (song.selected) {
                    song.selected = false;
                    finalHolder.checkButton.setVisibility(View.GONE);

                    MediaLoader.selectedPaths.remove(song.path);
                    AllItems_Activity_acty.morphButton.setText(new StringBuilder("Send Files  (").append(MediaLoader.selectedPaths.size()).append(")").toString());
                    // The length is read from disk again at tap time, not taken from the size text
                    // shown in the row.
                    FileRecord.selectedSize = FileRecord.selectedSize - (new File(song.path).length());

                } else {
                    song.selected = true;
                    finalHolder.checkButton.setVisibility(View.VISIBLE);

                    MediaLoader.selectedPaths.add(song.path);
                    AllItems_Activity_acty.morphButton.setText(new StringBuilder("Send Files  (").append(MediaLoader.selectedPaths.size()).append(")").toString());
                    FileRecord.selectedSize = FileRecord.selectedSize + (new File(song.path).length());


                }

            }
        });
        return convertView;
    }


    /**
     * Holds the views found once per inflated row so that recycled rows skip the findViewById
     * lookups.
     */
    public class SongHolder {
        public TextView nameText, sizeText;
        public Button checkButton;
        public RelativeLayout row;
        public ImageView thumbnail;
    }
}
