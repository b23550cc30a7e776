/*
 * Click handler for the all-songs tab: highlights that button, switches MediaLoader into all-songs
 * mode and shows the full list through the adapter LoadSongsTask built, with the select-all bar
 * visible.
 */
package app.music.ui;

import android.view.View;

import com.telrevan.xender.filetransfer.R;

import app.media.MediaLoader;

public class AllSongsButtonListener implements View.OnClickListener {

	public final MusicFragment fragment;

	public AllSongsButtonListener(MusicFragment mf){
		this.fragment = mf;
	}

	@Override
	public void onClick(View v) {
		fragment.btnAlbum.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.custom_backgound_button_simple));
		fragment.btnAllSongs.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.custom_backgound_button));
		fragment.btnAlbum.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimary));
		fragment.btnAllSongs.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
		MediaLoader.albumSongsMode = false;
		// Read by onActivityCreated and SelectAllClickListener.
		MediaLoader.allSongsMode = true;
		fragment.songList.setAdapter(fragment.allSongsAdapter);
		fragment.hideAllLists();
		fragment.songList.setVisibility(View.VISIBLE);
		fragment.selectAllLayout.setVisibility(View.VISIBLE);
		// Resetting first and then re-marking from selectedPaths keeps the ticks in step with
		// songs chosen in other views.
		fragment.resetSelectAll();
		fragment.updateAllSongSelection();
	}

}
