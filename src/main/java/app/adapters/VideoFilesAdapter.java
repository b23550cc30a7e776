/*
 * Shows video entries as rows with name, a human-readable size and a Glide thumbnail, and toggles
 * an entry's selection when its row is tapped. A tap changes several pieces of shared state
 * together: the entry's selected flag, the static selectedFiles list, FileRecord's selection count
 * and total size, and MediaLoader's selectedPaths. It then rebuilds the send button label. The
 * hosting VideoFragment is held weakly so that its select-all control can be reset on every single
 * toggle.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.fileinfo.FolderInfo;
import app.filebrowser.VideoFragment;
import app.media.MediaLoader;
import util.text.StringHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoFilesAdapter extends BaseAdapter{
	

	public Context context;
	public List<FolderInfo> items = new ArrayList<FolderInfo>();
	/**
	 * Static, so it is shared by all adapter instances; each constructor call replaces it with a
	 * new empty list.
	 */
	public static ArrayList<FolderInfo> selectedFiles;

	/**
	 * Held weakly so the adapter does not keep the fragment alive; the click handler checks for
	 * null before using it.
	 */
	public WeakReference<VideoFragment> selectAllRef;
	



	public VideoFilesAdapter(Context context, List<FolderInfo> items, VideoFragment fragment) {
		this.context = context;
		this.items = items;
		this.selectedFiles = new ArrayList<>();
		this.selectAllRef = new WeakReference<VideoFragment>(fragment);


	}
	
	@Override
	public int getCount() {
		// If items is null, size() throws, and the catch turns that into an adapter with zero
		// rows.
		try {
			return items.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position rather than the FolderInfo; getView reads entries straight from
		// items.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class ViewHolder{
		TextView nameView,sizeView;
		RoundedImageView icon;
		Button selectButton;
		RelativeLayout container;
	}
	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		View view;
		// Only a fresh row inflates the layout and looks up its child views; a recycled row reuses
		// the ViewHolder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adapter_videofiles_item, null);

			holder = new ViewHolder();
			holder.nameView = view.findViewById(R.id.audio_name);
			holder.selectButton = view.findViewById(R.id.btn_selectedvideo);
			holder.sizeView = view.findViewById(R.id.audio_size);
			holder.icon = view.findViewById(R.id.audio_icon);

			holder.container = view.findViewById(R.id.rel_videos);


			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}



		final FolderInfo item = items.get(i);
		holder.nameView.setText(item.name);


		// Picks the largest binary unit the size reaches; for example, 1536 bytes is at least 1024
		// but under 1024², so the KiB format shows 1536 / 1024.0 = 1.5.
		holder.sizeView.setText(item.size < 1024 ? String.format(context.getString(R.string.app_size_b), (double) item.size)
				: item.size < Math.pow(1024, 2) ? String.format(context.getString(R.string.app_size_kib), item.size / 1024.0)
				: item.size < Math.pow(1024, 3) ? String.format(context.getString(R.string.app_size_mib), item.size / Math.pow(1024, 2))
				: String.format(context.getString(R.string.app_size_gib), (double) item.size / Math.pow(1024, 3)));

		// thumbnail(0.1f) has Glide show a 10%-resolution preview of the file at filePath while
		// the full image loads.
		Glide.with(context).load(item.filePath).thumbnail(0.1f).centerCrop().into(holder.icon);
		// Both branches are needed because a recycled row may still show the marker from the item
		// it held before.
		if (item.selected) {
			holder.selectButton.setVisibility(View.VISIBLE);
		}
		else {
			holder.selectButton.setVisibility(View.GONE);
		}


		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any single toggle clears the fragment's select-all state, since the selection
				// may no longer cover every item.
				if (selectAllRef.get() != null) {
					VideoFragment videoFragment = selectAllRef.get();
					videoFragment.allSelected = false;
					videoFragment.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);


					videoFragment.selectAllText.setText("Select All");

				}

				// The deselect and select branches mirror each other, and count, size, flag,
				// selectedFiles and selectedPaths must all change together. Otherwise the totals
				// drift from what is shown as marked.
				if (items.get(i).selected) {

					FileRecord.selectionCount--;
					Log.i("ShareActivity","onClick: "+FileRecord.selectionCount);
					holder.selectButton.setVisibility(View.GONE);
					items.get(i).selected = false;
					selectedFiles.remove(items.get(i));
					FileRecord.selectedSize = (FileRecord.selectedSize - item.size);
					MediaLoader.selectedPaths.remove(items.get(i).filePath);


					// After each change, the label is rebuilt from the selectedPaths collection
					// with the "Send Files  (" prefix and ")" suffix and set on the activity's
					// morphButton.
					StringBuilder sb = StringHelper.newBuilder("Send Files  (");
					StringHelper.setButtonCountText(MediaLoader.selectedPaths, sb, ")",AllItems_Activity_acty.morphButton);
				} else {

					FileRecord.selectionCount++;
					FileRecord.selectedSize = (FileRecord.selectedSize + item.size);
					holder.selectButton.setVisibility(View.VISIBLE);
					items.get(i).selected = true;
					selectedFiles.add(items.get(i));
					MediaLoader.selectedPaths.add(items.get(i).filePath);


					StringBuilder sb = StringHelper.newBuilder("Send Files  (");
					StringHelper.setButtonCountText(MediaLoader.selectedPaths, sb, ")",AllItems_Activity_acty.morphButton);
				}
			}
		});

		return view;
	}


}
