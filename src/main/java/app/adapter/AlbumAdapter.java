/*
 * Binds a list of AudioItem albums to list-view rows that show each album's name and artist. The
 * list view asks getCount for the row total and getView for each row. getView inflates a row only
 * when no recycled view is offered; otherwise it reuses the AlbumHolder stored in that view's tag.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrevan.xender.filetransfer.R;

import app.model.AudioItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    public Context context;

    public List<AudioItem> items = new ArrayList<>();


    public AlbumAdapter(Context context, List<AudioItem> albums) {

        this.context =  context;
        this.items = albums;
    }

    @Override
    public int getCount() {

        // A null items list throws here and is reported as zero rows, so the list does not crash.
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


    /**
     * One holder field is shared by every getView call and is overwritten on each call, so it only
     * points at the row bound last.
     */
    public AlbumHolder holder;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.adapter_album_item,null);
            holder = new AlbumHolder();
            holder.name = convertView.findViewById(R.id.audio_namea);
            holder.artist = convertView.findViewById(R.id.audio_sizea);

            convertView.setTag(holder);
        }

        else
        {
            holder = (AlbumHolder) convertView.getTag();
        }

        final AudioItem item = items.get(position);
        Log.i("devlog","path =  " + item.albumId);
        holder.name.setText(item.name);
        // Appending an empty string makes a null artist show as the text null.
        holder.artist.setText(item.artist+"");


        return convertView;
    }



    public class AlbumHolder {
        public TextView name, artist;

    }
}
