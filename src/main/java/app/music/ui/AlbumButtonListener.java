/*
 * Click handler for the album tab: restyles the two tab buttons so the album one looks active,
 * then shows the album list in place of any song list.
 */
package app.music.ui;

import android.view.View;

import com.telrevan.xender.filetransfer.R;

import app.media.MediaLoader;

public class AlbumButtonListener implements View.OnClickListener {

	public final MusicFragment fragment;

	public AlbumButtonListener(MusicFragment mf){
		this.fragment = mf;
	}

	@Override
	public void onClick(View v) {
		fragment.btnAllSongs.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.custom_backgound_button_simple));
		fragment.btnAlbum.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.custom_backgound_button));
		fragment.btnAllSongs.setTextColor(fragment.getActivity().getResources().getColor(R.color.colorPrimary));
		fragment.btnAlbum.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
		// Clearing both modes makes onActivityCreated restore the album list; the select-all bar
		// is hidden because select-all only acts on the song list.
		MediaLoader.albumSongsMode = false;
		MediaLoader.allSongsMode = false;
		fragment.hideAllLists();
		fragment.albumList.setVisibility(View.VISIBLE);
		fragment.selectAllLayout.setVisibility(View.GONE);
	}
}
