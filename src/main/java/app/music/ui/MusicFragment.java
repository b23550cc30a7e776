/*
 * Music tab that lists device audio from MediaStore, either by album or as one flat song list, and
 * lets the user tick songs for sending. onCreate starts LoadSongsTask, which fills the static
 * allSongs list off the main thread and then builds the all-songs adapter. onActivityCreated binds
 * views, restores the last view mode from MediaLoader flags, loads albums and wires the tab, album
 * and select-all listeners. Selection lives in MediaLoader.selectedPaths, and the two update
 * methods copy it onto item flags; the static lists and flags outlive a fragment instance, so a
 * recreated fragment shows the same state.
 */
package app.music.ui;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrevan.xender.filetransfer.R;

import app.adapter.AlbumAdapter;
import app.adapter.FileAdapter;
import app.adapter.SongAdapter;
import app.filebrowser.VideoFragment;
import app.media.MediaLoader;
import app.model.AudioItem;
import app.model.FileItem;
import app.model.ResolverHolder;
import app.model.SongItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicFragment extends Fragment {
	/**
	 * Static so the last opened album's songs survive fragment recreation; replaced on every album
	 * tap.
	 */
	public static ArrayList<SongItem> albumSongs;
	public static ArrayList<FileItem> allSongs;
	public SongAdapter albumSongsAdapter;
	public Button btnSelectAll;
	public FileAdapter allSongsAdapter;
	public ListView songList;
	public AlbumAdapter albumAdapter;
	public ListView albumList;
	public ListView artistList;
	public ListView playlistList;
	public ArrayList<AudioItem> albums;
	public Button btnAllSongs;
	public Button btnAlbum;
	public RelativeLayout selectAllLayout;
	public TextView selectAllText;

	public ProgressDialog progressDialog;
	public MusicFragment self;
	public ResolverHolder mediaQuery;
	/**
	 * True while the select-all control is in its Unselect All state; SelectAllClickListener
	 * toggles it.
	 */
	public boolean allSelected = false;

	/**
	 * Only returns the control to its unset look; no song flags or selectedPaths entries change.
	 */
	public void resetSelectAll() {
		allSelected = false;
		selectAllText.setText("Select All");
		btnSelectAll.setBackgroundResource(R.drawable.ic_select_all_2x);
	}


	/**
	 * Clears every album song's flag, then sets it for each song whose path equals some entry in
	 * selectedPaths, comparing every pair. With three songs and only the second one's path
	 * selected, only the second ends up ticked. Needs albumSongs and albumSongsAdapter set, as
	 * AlbumItemClickListener does before calling this.
	 */
	public void updateAlbumSongSelection() {


		for (int i = 0; i < albumSongs.size(); i++) {
			albumSongs.get(i).selected = false;

		}
		for (int i = 0; i < albumSongs.size(); i++) {

			for (int j = 0; j < MediaLoader.selectedPaths.size(); j++) {
				if (MediaLoader.selectedPaths.get(j).equals(albumSongs.get(i).path)) {
					albumSongs.get(i).selected = true;
				}
			}
		}

		albumSongsAdapter.notifyDataSetChanged();
	}

	/**
	 * Same two-pass sync for the full list, run once LoadSongsTask has built allSongsAdapter and
	 * whenever the all-songs tab is chosen.
	 */
	public void updateAllSongSelection() {


		for (int i = 0; i < allSongs.size(); i++) {
			allSongs.get(i).selected = false;

		}
		for (int i = 0; i < allSongs.size(); i++) {
			Log.i("iamini", " appLists_array_obj path = " + allSongs.get(i).path);
			for (int j = 0; j < MediaLoader.selectedPaths.size(); j++) {
				Log.i("iamini", " appLists_array_obj path = " + MediaLoader.selectedPaths.get(j));
				if (MediaLoader.selectedPaths.get(j).equals(allSongs.get(i).path)) {
					allSongs.get(i).selected = true;
				}
			}
		}

		allSongsAdapter.notifyDataSetChanged();
	}

	/**
	 * Also hides the select-all bar, so callers that show a song list must make it visible again
	 * afterwards.
	 */
	public void hideAllLists() {
		albumList.setVisibility(View.GONE);
		artistList.setVisibility(View.GONE);
		songList.setVisibility(View.GONE);
		selectAllLayout.setVisibility(View.GONE);
		playlistList.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up on the activity, so the layout inflated in onCreateView must already
		// be attached to it.
		albumList = getActivity().findViewById(R.id.lv_album);
		artistList = getActivity().findViewById(R.id.lv_artist);
		songList = getActivity().findViewById(R.id.lv_songs);
		playlistList = getActivity().findViewById(R.id.lv_playlist);

		btnAllSongs = getActivity().findViewById(R.id.btn_allsong);
		btnAlbum = getActivity().findViewById(R.id.btn_album);
		selectAllLayout = getActivity().findViewById(R.id.selectAllMusic);
		selectAllText =  getActivity().findViewById(R.id.text_SelectAllMus);
		btnSelectAll = getActivity().findViewById(R.id.check_boxSelectAllMuc);

		self = this;
		// songsLoaded becomes true only after the first song load, so on first start this restore
		// step is skipped.
		if (MediaLoader.songsLoaded) {
			// Shows all songs, one album's songs, or else the album list.
			if (MediaLoader.allSongsMode) {
				hideAllLists();
				songList.setVisibility(View.VISIBLE);
				selectAllLayout.setVisibility(View.VISIBLE);
				songList.setAdapter(allSongsAdapter);
			} else if (MediaLoader.albumSongsMode) {
				MediaLoader.albumOpened = true;
				hideAllLists();
				songList.setVisibility(View.VISIBLE);
				selectAllLayout.setVisibility(View.VISIBLE);
				// A new instance has no adapter yet; the last album's songs are kept in albumSongs.
				albumSongsAdapter = new SongAdapter(getActivity(), albumSongs, this);
				songList.setAdapter(albumSongsAdapter);
			} else {
				hideAllLists();
				albumList.setVisibility(View.VISIBLE);
				selectAllLayout.setVisibility(View.GONE);
				albumList.setAdapter(albumAdapter);
			}
		}
		btnAlbum.setOnClickListener(new AlbumButtonListener(this));
		btnAllSongs.setOnClickListener(new AllSongsButtonListener(this));

		mediaQuery = new ResolverHolder(getActivity().getContentResolver(),
				getActivity());
		ArrayList<AudioItem> albumItems = new ArrayList<AudioItem>();
		// Albums sort by album_key; each row's id, name, artist, song count and minyear fill an
		// AudioItem in that column order.
		Cursor cursor = mediaQuery.resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[]{"_id", "album", "artist", "numsongs", "minyear"}, null, null, "album_key");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				albumItems.add(new AudioItem(cursor.getLong(0), cursor.getString(1),
						cursor.getString(2), cursor.getInt(3), cursor.getString(4)));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		albums = new ArrayList<AudioItem>(albumItems);
		albumAdapter = new AlbumAdapter(getActivity(), albums);

		// Setting the adapter does not change visibility, so whichever list the restore step
		// showed stays shown.
		albumList.setAdapter(albumAdapter);

		albumList.setOnItemClickListener(new AlbumItemClickListener(this));
        // Matches the control's icon and text to allSelected, which is false on a new instance.
        if (allSelected) {

			btnSelectAll.setBackgroundResource(R.drawable.ic_unselect_all_2x);
			selectAllText.setText("Unselect All");
		}else{

			btnSelectAll.setBackgroundResource(R.drawable.ic_select_all_2x);
			selectAllText.setText("Select All");
		}
		btnSelectAll.setOnClickListener(new SelectAllClickListener(this));

	}



	/**
	 * Task to fetch all the songs from the local device file System
	 */
	public static class LoadSongsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Held weakly so a pending task does not keep a destroyed fragment alive; every callback
		 * checks it first.
		 */
		public WeakReference<MusicFragment> fragmentRef;

		public LoadSongsTask(MusicFragment musicFragment) {
			fragmentRef = new WeakReference<>(musicFragment);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (fragmentRef.get() != null) {
				MusicFragment ref = fragmentRef.get();

				ref.mediaQuery = new ResolverHolder(ref.getActivity()
						.getContentResolver(), ref.getActivity());
				// Same columns as an album's songs but with no filter, so every audio row, music
				// or not, is loaded.
				ArrayList<FileItem> tracks = new ArrayList<FileItem>();
				Cursor cursor = ref.mediaQuery.resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[]{"_id", "title", "album", "album", "_data"}, null, null, "track, title_key");
				if (cursor != null && cursor.moveToFirst()) {
					do {
						tracks.add(new FileItem(cursor.getLong(0), cursor.getString(1),
								cursor.getString(2), cursor.getString(3), -1,
								cursor.getString(cursor.getColumnIndex("_data")), false));
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
				// Written on the background thread; onPostExecute on the main thread reads it
				// after this returns.
				allSongs = new ArrayList<FileItem>(tracks);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (fragmentRef.get() != null) {
				MusicFragment ref = fragmentRef.get();

				// Marks songs as loaded so a later onActivityCreated restores the last mode
				// instead of skipping that step.
				MediaLoader.songsLoaded = true;
				ref.allSongsAdapter = new FileAdapter(ref.getActivity(), allSongs,
						ref);
				ref.songList.setAdapter(ref.allSongsAdapter);

				if (ref.progressDialog.isShowing()) {
					ref.progressDialog.dismiss();
				}
				// Runs after the adapter exists, since the sync calls notifyDataSetChanged on
				// allSongsAdapter.
				ref.updateAllSongSelection();
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			if (fragmentRef.get() != null) {
				MusicFragment ref = fragmentRef.get();
				ref.progressDialog = new ProgressDialog(ref.getContext(),
						R.style.AppTheme);
				ref.progressDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				// This shown dialog replaces the field; onPostExecute dismisses it when loading
				// ends.
				ref.progressDialog = ProgressDialog.show(ref.getContext(),
						"Processing...", "Please wait");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUserVisibleHint(false);

		// Posting lets onCreate return before the task starts; the thread-pool executor runs it
		// alongside other AsyncTasks instead of queuing it behind them.
		new Handler(getActivity().getMainLooper()).post(new Runnable() {
			public void run() {
				new LoadSongsTask(MusicFragment.this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View createdView = inflater.inflate(
				R.layout.activity_music2_2, container,
				false);
		return createdView;
	}


	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// On becoming visible, folder-browsing state is cleared in the video fragment and
		// MediaLoader, and album-songs mode is switched on.
		if (menuVisible) {
			VideoFragment.instance.folderOpened = false;
			MediaLoader.folderMode = false;

			MediaLoader.albumSongsMode = true;

		}
	}
}
