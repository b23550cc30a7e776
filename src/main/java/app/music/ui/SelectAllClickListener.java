/*
 * Toggles selection of every song in the visible song list, choosing the all-songs adapter or the
 * current album's adapter from MediaLoader.allSongsMode. Each change updates the shared
 * selectedPaths list, the running FileRecord.selectedSize byte total and the send button's count,
 * then refreshes the adapter.
 */
package app.music.ui;

import android.util.Log;
import android.view.View;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.adapter.FileAdapter;
import app.adapter.SongAdapter;
import app.fileinfo.FileRecord;
import app.media.MediaLoader;

import java.io.File;

public class SelectAllClickListener implements View.OnClickListener {
	public final MusicFragment fragment;

	public SelectAllClickListener(MusicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Reset first; the select branch below swaps in the unselect icon.
		fragment.btnSelectAll.setBackgroundResource(R.drawable.ic_select_all_2x);

		// allSelected picks the branch: true clears selections, false adds them.
		if (fragment.allSelected){
			//do unselect all
			if (fragment.songList.isShown()){
				fragment.allSelected = false;

				// All-songs mode picks the full-list adapter; otherwise the current album's adapter is
				// used.
				if (MediaLoader.allSongsMode) {
					int count = 0;
					FileAdapter fileAdapter = fragment.allSongsAdapter;
					while (fileAdapter.items.size() > count) {
						if (fileAdapter.items.get(count).selected) {
							// Only songs already flagged are removed, each subtracting its current
							// file length, which File.length gives as 0 for a missing file. With
							// five paths selected and two of them ticked here, the button ends at
							// Send Files  (3).
							MediaLoader.selectedPaths.remove(fileAdapter.items.get(count).path);
							FileRecord.selectedSize -= new File(fileAdapter.items.get(count).path).length();
							AllItems_Activity_acty.morphButton.setText("Send Files  ("+MediaLoader.selectedPaths.size()+")");
							Log.i("iamina", " Audio = "+"Select All");
							fileAdapter.items.get(count).selected =false;
						}
						count++;
					}
					fragment.allSongsAdapter.notifyDataSetChanged();
				}else{
					int count=0;
					SongAdapter songAdapter = fragment.albumSongsAdapter;
					while (songAdapter.items.size()>count){
						if (songAdapter.items.get(count).selected){
							MediaLoader.selectedPaths.remove(songAdapter.items.get(count).path);
							AllItems_Activity_acty.morphButton.setText("Send Files  ("+MediaLoader.selectedPaths.size()+")");
							FileRecord.selectedSize -= new File(songAdapter.items.get(count).path).length();
							songAdapter.items.get(count).selected =false;
						}
						count++;
					}
					fragment.albumSongsAdapter.notifyDataSetChanged();
				}

			}
			fragment.selectAllText.setText("Select All");

		}else {
			//do select all
			fragment.allSelected = true;
			fragment.btnSelectAll.setBackgroundResource(R.drawable.ic_unselect_all_2x);
			if (fragment.songList.isShown()){
				fragment.allSelected = true;
				if (MediaLoader.allSongsMode) {
					int count = 0;
					FileAdapter fileAdapter = fragment.allSongsAdapter;
					while (fileAdapter.items.size() > count) {
						// Skipping flagged songs keeps a path from being added twice when part of
						// the list was already picked; a ten-song list with three ticked adds
						// seven paths and seven file sizes.
						if (!fileAdapter.items.get(count).selected) {
							FileRecord.selectedSize += new File(fileAdapter.items.get(count).path).length();
							MediaLoader.selectedPaths.add(fileAdapter.items.get(count).path);
							 AllItems_Activity_acty.morphButton.setText("Send Files  ("+MediaLoader.selectedPaths.size()+")");
							Log.i("iamina", " Audio = "+"Select All");
							fileAdapter.items.get(count).selected =true;
						}
						count++;
					}
					fragment.allSongsAdapter.notifyDataSetChanged();
				}else {
					int count = 0;
					SongAdapter songAdapter = fragment.albumSongsAdapter;
					while (songAdapter.items.size() > count) {
						if (!songAdapter.items.get(count).selected) {
							MediaLoader.selectedPaths.add(songAdapter.items.get(count).path);
							AllItems_Activity_acty.morphButton.setText("Send Files  ("+MediaLoader.selectedPaths.size()+")");
							FileRecord.selectedSize += new File(songAdapter.items.get(count).path).length();
							songAdapter.items.get(count).selected =true;
						}
						count++;
					}
					fragment.albumSongsAdapter.notifyDataSetChanged();
				}

			}
			fragment.selectAllText.setText("Unselect All");
		}
	}
}
