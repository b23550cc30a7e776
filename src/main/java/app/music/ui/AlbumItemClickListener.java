/*
 * Opens a tapped album: queries MediaStore for that album's music tracks, stores them in the
 * shared static albumSongs list and shows them in the song list with a fresh adapter. Selection
 * marks are then restored from MediaLoader.selectedPaths, so songs picked earlier still appear
 * ticked.
 */
package app.music.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import app.media.MediaLoader;
import app.model.SongItem;
import app.adapter.SongAdapter;

import java.util.ArrayList;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	public final MusicFragment fragment;

	public AlbumItemClickListener(MusicFragment mf){
		this.fragment = mf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// In album-songs mode onActivityCreated and SelectAllClickListener use
		// albumSongsAdapter.
		MediaLoader.albumSongsMode = true;
		MediaLoader.allSongsMode = false;
		MediaLoader.albumOpened = true;
		Long albumId = fragment.albums.get(position).albumId;
		ArrayList<SongItem> tracks = new ArrayList<SongItem>();
		// albumId is numeric, so it is joined straight into the filter; empty titles and non-music
		// audio are left out, and rows sort by track number, then title.
		String selection = "is_music=1 AND title != '' AND album_id=" + albumId;
		Cursor cursor = fragment.mediaQuery.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_id", "title", "album", "album", "_data"}, selection, null, "track, title_key");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Column 3 repeats album, so it fills both the third and fourth SongItem
				// arguments; the file path is looked up by column name.
				tracks.add(new SongItem(cursor.getLong(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), -1,
						cursor.getString(cursor.getColumnIndex("_data")), false));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		MusicFragment.albumSongs = new ArrayList<SongItem>(tracks);
		fragment.albumSongsAdapter = new SongAdapter(fragment.getActivity(), MusicFragment.albumSongs,
				fragment);

		fragment.songList.setAdapter(fragment.albumSongsAdapter);
		fragment.hideAllLists();
		fragment.songList.setVisibility(View.VISIBLE);
		fragment.selectAllLayout.setVisibility(View.VISIBLE);
		// Reset before syncing, so the Select All control starts unset for each newly opened
		// album, whatever its songs' marks.
		fragment.resetSelectAll();
		fragment.updateAlbumSongSelection();

	}

}
