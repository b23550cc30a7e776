/*
 * Lists the folders holding videos that MediaStore knows about, and lets the user open a folder to
 * pick its videos. Picks are recorded in MediaLoader.selectedPaths and FileRecord.selectedSize,
 * which are shared with the rest of the screen. onActivityCreated queries MediaStore on the main
 * thread, builds one FolderInfo per parent directory and wires the clicks. A tap starts
 * FolderLoadTask, which lists that folder's videos in the background, marks those already selected
 * and swaps the folder list for the video list. A long press selects every video in the folder.
 * The select-all button toggles every loaded video and keeps the send button's count text in step.
 */
package app.filebrowser;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.adapters.VideoFilesAdapter;
import app.adapters.VideoFolderAdapter;
import app.fileinfo.FileRecord;
import app.fileinfo.FolderInfo;
import app.media.MediaLoader;
import app.transfer.receive.FileCounter;
import app.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoFragment extends Fragment{

    /**
     * Whether every video in the open folder is selected. FolderLoadTask computes it, and the
     * select-all button flips it.
     */
    public boolean allSelected = false;
    public RelativeLayout selectAllLayout;
    public TextView selectAllText ;
    public Button selectAllButton;
    public ListView folderList ;
    public ListView videoList ;
    public ProgressBar progressBar;
    /**
     * Points at the most recent fragment whose onActivityCreated ran.
     */
    public static VideoFragment instance;
    public VideoFolderAdapter folderAdapter;
    /**
     * One entry per folder, indexed the same as the rows of folderList.
     */
    public ArrayList<FolderInfo> folders;
    public VideoFilesAdapter videoAdapter;
    /**
     * The videos of the folder opened last, rebuilt by FolderLoadTask on each open.
     */
    public ArrayList<FolderInfo> videos;
    public boolean folderOpened = false;

    /**
     * Becoming the visible page sets folderOpened and clears the image page's shared flags in
     * MediaLoader.
     */
    public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        if(visible){
            folderOpened = true;
            MediaLoader.imagesPageShown = false;
            MediaLoader.albumOpened = false;

        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VideoFragment.instance = this;

        // The views are looked up through the activity, so they must already be in the activity's
        // view tree when this runs.
        folderList = getActivity().findViewById(R.id.lv_video_folder);
        videoList = getActivity().findViewById(R.id.lv_video_files);
        progressBar = getActivity().findViewById(R.id.pb_videos);
        Context context = getActivity();
        ArrayList<FolderInfo> foundFolders = new ArrayList<>();
        ArrayList<String> folderNames = new ArrayList<>();
        // Only the path and bucket columns are requested, with no filter or sort, so folders
        // appear in the order their first video row comes back.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "bucket_display_name"}, null, null, null);
        if (cursor != null) {
            try {
                // With no rows, reading the first row throws; the catch logs it and the folder
                // list stays empty.
                cursor.moveToFirst();
                do {
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // A row without a path is skipped, and the rows after it are still read.
                    if (videoPath == null) continue;
                    File videoFile = new File(videoPath);
                    if (videoFile.exists() && videoFile.getParentFile() != null) {
                        FolderInfo folderInfo = new FolderInfo();
                        File parentFile = videoFile.getAbsoluteFile().getParentFile();
                        folderInfo.name = parentFile.getName();
                        folderInfo.fileCount = String.valueOf(FileCounter.countMediaFiles(parentFile.getAbsolutePath()));
                        folderInfo.path = parentFile.getAbsolutePath();
                        // The folder keeps the path of the first video met in it, since later
                        // videos of the same folder are dropped below.
                        folderInfo.filePath = videoFile.getAbsolutePath();
                        // One entry per folder; folders of the same name in different places
                        // each get one.
                        if (!folderNames.contains(parentFile.getAbsolutePath())) {
                            folderNames.add(parentFile.getAbsolutePath());
                            foundFolders.add(folderInfo);
                        }
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        // folders is a copy, so it is the list the adapter and the click handlers index into.
        folders = new ArrayList<>(foundFolders);
        selectAllText = getActivity().findViewById(R.id.text_SelectAllVideo);
        selectAllButton = getActivity().findViewById(R.id.check_boxSelectAllVideo);
        selectAllLayout = getActivity().findViewById(R.id.selectAll);
        folderAdapter = new VideoFolderAdapter(getActivity(),folders);
        folderList.setAdapter(folderAdapter);
        // videoFolderOpened is set when a folder is opened. A recreated view then shows the video list
        // again using the adapter kept on this fragment; a new fragment has none and shows its
        // folders.
        if(MediaLoader.videoFolderOpened && videoAdapter != null){
            folderList.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.VISIBLE);
            videoList.setAdapter(videoAdapter);
        }
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FolderInfo folder = folders.get(position);
                VideoFragment.this.folderOpened = true;
                MediaLoader.videoFolderOpened = true;
                // The task holds the fragment only weakly and fills videos and videoAdapter on it.
                new FolderLoadTask(folder, VideoFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        folderList.setLongClickable(true);
        folderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's list, which RefreshSelectionTask sets to this same folders
                // list.
                File folder = new File(folderAdapter.folders.get(position).path);
                // A deleted or unreadable folder gives null, and nothing is added.
                File[] folderFiles = folder.listFiles();
                for (File folderFile : folderFiles != null ? folderFiles : new File[0]) {
                    // Paths already selected are skipped so they are neither added twice nor
                    // counted twice in the size. For example, a folder with three videos, one
                    // already picked, adds two paths and their two lengths.
                    if(!MediaLoader.selectedPaths.contains(folderFile.getAbsolutePath()) && FileUtils.isVideo(folderFile)){
                        FileRecord.selectedSize += folderFile.length();
                        MediaLoader.selectedPaths.add(folderFile.getAbsolutePath());
                    }
                }
                folders.get(position).selected = true;
                VideoFragment.this.folderAdapter.folders = VideoFragment.this.folders;
                VideoFragment.this.folderAdapter.notifyDataSetChanged();
                // The count covers every selected path from all folders and pages, not just this
                // folder.
                StringBuilder oo = new StringBuilder();
                oo.append("Send Files");
                oo.append("  (");
                oo.append(MediaLoader.selectedPaths.size());
                oo.append(")");
                AllItems_Activity_acty.morphButton.setText(oo.toString());
                // Returning true consumes the long press, so the tap listener does not also open
                // the folder.
                return  true;
            }
        });
        // The initial button state comes from allSelected, which may still hold the result of a
        // folder loaded earlier by this fragment.
        if (allSelected){
            selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
            selectAllText.setText("UnSelect All");
        }else{
            selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
            selectAllText.setText("Select All");
        }

        selectAllButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (allSelected){
                    allSelected = false;
                    selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                    // Deselect branch: only items that are currently selected give back their size
                    // and path, and the send button text is refreshed after each one.
                    for (int i =0; videoAdapter.items.size() > i;i++ ){
                        if (videoAdapter.items.get(i).selected) {
                            FileRecord.selectedSize -= videoAdapter.items.get(i).size;
                            MediaLoader.selectedPaths.remove(videoAdapter.items.get(i).filePath);
                            StringBuilder oo = new StringBuilder();
                            oo.append("Send Files");
                            oo.append("  (");
                            oo.append(MediaLoader.selectedPaths.size());
                            oo.append(")");
                            AllItems_Activity_acty.morphButton.setText(oo.toString());
                            Log.i("iamina", " Audio = Select All");
                            videoAdapter.items.get(i).selected = false;

                        }
                    }
                    videoAdapter.notifyDataSetChanged();
                    selectAllText.setText("Select All");


                }
                else if (allSelected==false) {
                    allSelected = true;
                    selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                    for (int i =0; videoAdapter.items.size() > i;i++ ){
                        // Select branch: only unselected items are added, so no path is listed
                        // twice and no size is counted twice.
                        if (!videoAdapter.items.get(i).selected) {

                            MediaLoader.selectedPaths.add(videoAdapter.items.get(i).filePath);
                            FileRecord.selectedSize += videoAdapter.items.get(i).size;
                            StringBuilder oo = new StringBuilder();
                            oo.append("Send Files");
                            oo.append("  (");
                            oo.append(MediaLoader.selectedPaths.size());
                            oo.append(")");
                            AllItems_Activity_acty.morphButton.setText(oo.toString());
                            Log.i("iamina", " Audio = Select All");
                            videoAdapter.items.get(i).selected = true;
                        }
                    }

                    videoAdapter.notifyDataSetChanged();
                    selectAllText.setText("UnSelect All");

                }
            }
        });
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment starts out marked as not visible to the user.
        this.setUserVisibleHint(false);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    /**
     * Recomputes each folder's selected flag. A folder is selected only if every video file
     * directly inside it is in selectedPaths. For example, a folder holding a.mp4 and b.mp4 with
     * only a.mp4 picked stops at b.mp4 and becomes false. A folder with no videos stays true.
     */
    public class RefreshSelectionTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            if (folderAdapter != null){
                for (int i = 0; i < folders.size(); i++) {
                    File[] files = new File(folders.get(i).path).listFiles();
                    folders.get(i).selected = true;
                    // A folder deleted or unreadable since the list was built gives null.
                    for (File file : files != null ? files : new File[0]) {
                        if(MediaLoader.selectedPaths.contains(file.getAbsolutePath())){
                            continue;
                        }
                        if (FileUtils.isVideo(file)) {
                            folders.get(i).selected = false;
                            break;
                        }
                    }
                }
                // The adapter is pointed at the same list whose flags were just updated.
                folderAdapter.folders = folders;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, where the adapter may safely redraw its rows.
            folderAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Static, with a weak reference, so a pending load does not keep a closed fragment alive; each
     * step first checks that the fragment is still there.
     */
    public static class FolderLoadTask extends AsyncTask<Void,Void,Void>{
        public WeakReference<VideoFragment> fragmentRef;
        public FolderInfo folder;

        public FolderLoadTask(FolderInfo folderInfo, VideoFragment fragment){
            this.folder = folderInfo;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Void doInBackground(Void... params) {
            if(fragmentRef.get() != null){
                VideoFragment fragment = fragmentRef.get();
                File folderDir = new File(folder.path);
                ArrayList<FolderInfo> folderVideos = new ArrayList<>();
                // Only files directly in the folder are listed, not those in subfolders. A folder
                // deleted or unreadable since the list was built gives null, and no videos.
                File[] folderFiles = folderDir.listFiles();
                for (File folderFile : folderFiles != null ? folderFiles : new File[0]) {
                    if (FileUtils.isVideo(folderFile)) {
                        FolderInfo video = new FolderInfo();
                        video.name = folderFile.getName();
                        video.size = folderFile.length();
                        video.filePath = folderFile.getAbsolutePath();
                        video.selected = false;
                        folderVideos.add(video);
                    }
                }
                // This overwrites the fragment's list from the background thread; onPostExecute
                // reads it afterwards on the main thread.
                fragment.videos = new ArrayList<>(folderVideos);

                for (int j = 0; j < fragment.videos.size(); j++) {
                    fragment.videos.get(j).selected = false;
                }
                // Every video is compared with every selected path, so the work grows with videos
                // times selections.
                for (int j = 0; j < fragment.videos.size(); j++) {
                    for (int v = 0; v < MediaLoader.selectedPaths.size(); v++) {
                        if (MediaLoader.selectedPaths.get(v).equals(fragment.videos.get(j).filePath)) {
                            fragment.videos.get(j).selected = true;
                        }
                    }
                }
                // The adapter is built here but only attached in onPostExecute.
                fragment.videoAdapter = new VideoFilesAdapter(fragment.getActivity(),fragment.videos,fragment);
                // allSelected ends true only for a non-empty folder whose videos are all selected.
                // An empty folder gives false, so the button offers "Select All".
                fragment.allSelected = true;
                if (fragment.videos.isEmpty())
                    fragment.allSelected = false;
                for (FolderInfo file : fragment.videos) {
                    if(!file.selected){
                        fragment.allSelected = false;
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            if(fragmentRef.get() != null){
                // The progress bar shows while the folder is read, and onPostExecute hides it.
                fragmentRef.get().progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(fragmentRef.get() != null){
                VideoFragment fragment = fragmentRef.get();
                // Swaps the folder list for the video list and its select-all bar, then matches
                // the button to the computed allSelected.
                fragment.folderList.setVisibility(View.GONE);
                fragment.videoList.setVisibility(View.VISIBLE);
                fragment.selectAllLayout.setVisibility(View.VISIBLE);

                fragment.progressBar.setVisibility(View.GONE);
                fragment.videoList.setAdapter(fragment.videoAdapter);
                if (fragment.allSelected){
                    fragment.selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                    fragment.selectAllText.setText("UnSelect All");
                }
                else {
                    fragment.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                    fragment.selectAllText.setText("Select All");
                }
            }
        }
    }
}
