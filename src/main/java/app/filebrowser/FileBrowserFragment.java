/*
 * Shows a file browser page with storage usage and three category tiles: documents, archives and
 * text files. Each tile opens a selectable list of matching files found by a recursive scan of
 * external storage. onActivityCreated starts ScanFilesTask, binds the views and storage labels,
 * and wires a tile that launches FileChooser, whose results are merged into the shared selection.
 * Selection is shared with other screens through static fields: MediaLoader.selectedPaths holds
 * chosen paths, FileRecord.selectedSize and selectionCount hold totals, and
 * AllItems_Activity_acty.morphButton shows the count. bindViews needs rootView, which onCreateView
 * sets.
 */
package app.filebrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aditya.filebrowser.FileChooser;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.util.FileUtils;
import app.adapters.FilesAdapter;
import app.fileinfo.FileRecord;
import app.media.MediaLoader;
import app.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserFragment extends Fragment{

    /**
     * Set by onCreateView; bindViews reads every view from it, so it must be non-null before
     * bindViews runs.
     */
    public View rootView;
    public LinearLayout docsLayout ,zipLayout,otherLayout,listLayout,mainLayout;
    public LinearLayout storageLayout;
    public TextView docsItemsText,zipItemsText,otherItemsText;
    public ArrayList<FileItem> docFiles =new ArrayList();
    /**
     * Rebuilt on each onActivityResult call, so it holds only the paths from that one result,
     * apart from the shared MediaLoader.selectedPaths.
     */
    public ArrayList<String> selectedPaths =new ArrayList<>();
    public TextView sdCardTotalText,sdCardAvailText,phoneTotalText,phoneAvailText,selectAllText;
    public ProgressBar phoneStorageProgress;
    public ListView fileListView;
    public FilesAdapter adapter;
    public RelativeLayout sdCardLayout;
    public Button selectAllButton;
    /**
     * Set to this in onActivityCreated before the views are bound, and handed to each FilesAdapter
     * the tiles create.
     */
    public FileBrowserFragment owner;
    /**
     * True when every item in the current adapter's list is selected; the select-all click and
     * SelectAllStateTask write it, and it picks the button's icon and label.
     */
    public boolean allSelected = false;
    public ArrayList<FileItem> otherFiles= new ArrayList<>();
    public ArrayList<FileItem> zipFiles= new ArrayList<>();
    /**
     * The scan fills these on a pool thread; onPostExecute moves them into the category lists.
     */
    public ArrayList<FileItem> scannedDocs, scannedZips, scannedOthers;

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Each total and free figure comes from the volume holding the app's internal files dir or its
     * external files dir. If getExternalFilesDir returns null, the toString call throws
     * NullPointerException, which onActivityCreated catches. Progress is used space over total, in
     * MiB: a 64 GiB volume with 16 GiB free gives a max of 65,536 and a progress of 49,152.
     */
    public void updateStorageInfo(){
        long totalPhoneStorage= new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
        long externalTotal= new File(getActivity().getExternalFilesDir(null).toString()).getTotalSpace();
        long freePhoneStorage= new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        long externalFree= new File(getActivity().getExternalFilesDir(null).toString()).getFreeSpace();

        // Any failure in the progress bar is logged, and the text labels below are still set.
        try {
            // Values are divided by 1 MiB so byte counts fit the int the ProgressBar takes. For
            // example, 64 GiB is 68,719,476,736 bytes, which becomes 65,536. This stays in range
            // for totals up to about 2 PiB.
            phoneStorageProgress.setMax((int) (totalPhoneStorage/1048576));
            phoneStorageProgress.setProgress((int) ((totalPhoneStorage-freePhoneStorage)/1048576));
        } catch (Exception e) {
            e.printStackTrace();
        }

        phoneTotalText.setText(String.format("/ %s", FileUtils.formatSize(externalTotal, getActivity())));
        sdCardTotalText.setText(String.format("/ %s", FileUtils.formatSize(totalPhoneStorage, getActivity())));
        phoneAvailText.setText(String.format("Available : %s", FileUtils.formatSize(freePhoneStorage, getActivity())));
        sdCardAvailText.setText(String.format("Available : %s", FileUtils.formatSize(externalFree, getActivity())));
    }


    /**
     * Looks up all views from rootView, then installs listeners. Each tile hides the main layout,
     * shows the list, and builds a new FilesAdapter over its category list with type index 0, 1 or
     * 2. The select-all button toggles every item in whichever adapter was built last.
     */
    public void bindViews(){
        sdCardAvailText=rootView.findViewById(R.id.txt_availSdcard);
        docsLayout=rootView.findViewById(R.id.docs);
        zipLayout=rootView.findViewById(R.id.zip);
        otherLayout=rootView.findViewById(R.id.other);
        phoneStorageProgress=rootView.findViewById(R.id.progressPhoneStorage);
        docsItemsText=rootView.findViewById(R.id.docsItems);
        zipItemsText=rootView.findViewById(R.id.zipItems);
        otherItemsText=rootView.findViewById(R.id.otherItems);
        sdCardTotalText =rootView.findViewById(R.id.txt_totalSdcard);
        sdCardLayout =rootView.findViewById(R.id.sdCardLayout);
        phoneTotalText =rootView.findViewById(R.id.txt_totalphone);
        phoneAvailText =rootView.findViewById(R.id.txt_availphone);
        listLayout =rootView.findViewById(R.id.layoutList);
        mainLayout=rootView.findViewById(R.id.mainLayout);
        storageLayout=rootView.findViewById(R.id.liner_storage);

        fileListView =rootView.findViewById(R.id.listView);

        selectAllText=rootView.findViewById(R.id.text_SelectAllMus);
        selectAllButton=rootView.findViewById(R.id.check_boxSelectAllMuc);

        docsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                // The adapter gets the docFiles list object that ScanFilesTask.onPostExecute later
                // fills. That method then notifies this adapter, so a tile opened during the scan
                // fills in when the scan ends.
                adapter =new FilesAdapter(getActivity(), docFiles, owner, 0);
                fileListView.setAdapter(adapter);
                MediaLoader.fileListOpened = true;
                // Recomputes allSelected for the list just shown, so the select-all icon and label
                // match its items.
                new SelectAllStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });

        zipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                adapter =new FilesAdapter(getActivity(), zipFiles, owner,1);
                fileListView.setAdapter(adapter);
                MediaLoader.fileListOpened = true;
                new SelectAllStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                adapter =new FilesAdapter(getActivity(), otherFiles, owner,2);
                fileListView.setAdapter(adapter);
                MediaLoader.fileListOpened = true;
                new SelectAllStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });

        // Only items whose flag changes are touched, so pressing twice never counts a file twice.
        // For example, with three files of which a 2 MB one is selected and two 1 MB ones are not,
        // selecting all adds 2 MB and two paths. Deselecting all then removes 4 MB and three
        // paths.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select icon is set first in both branches; the select branch then replaces
                // it with the unselect icon.
                selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                if (allSelected) {
                    allSelected = false;

                    for (int i = 0; i < adapter.files.size(); i++) {
                        FileItem fileRecord = adapter.files.get(i);

                        if (fileRecord.selected) {
                            MediaLoader.selectedPaths.remove(fileRecord.path);
                            // The size is read from disk at this moment; File.length gives 0 for a
                            // file that no longer exists.
                            FileRecord.selectedSize -= new File(fileRecord.path).length();
                            // The label is rewritten on each changed item, so it ends showing the
                            // final count.
                            AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                            Log.i("iamina", " Audio = Select All");

                            fileRecord.selected = false;
                        }

                    }
                    adapter.notifyDataSetChanged();
                    selectAllText.setText("Select All");
                } else {
                    allSelected = true;
                    selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                    allSelected = true;
                    for (int i = 0; i < adapter.files.size(); i++) {
                        FileItem fileRecord = adapter.files.get(i);
                        if (!fileRecord.selected) {
                            FileRecord.selectedSize += new File(fileRecord.path).length();
                            MediaLoader.selectedPaths.add(fileRecord.path);
                            AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                            Log.i("iamina", " Audio = Select All");
                            fileRecord.selected = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selectAllText.setText("UnSelect All");
                }
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and the scan runs on a pool thread.
     * The category lists and count labels change only after the scan has filled its own lists.
     */
    public class ScanFilesTask extends AsyncTask<Void, Void, Void>{

        /**
         * Walks from the external storage root and fills only the scanned lists, never the lists
         * the adapters show.
         */
        @Override
        public Void doInBackground(Void... voids) {
            scanDirectory(Environment.getExternalStorageDirectory());
            return null;
        }

        /**
         * Fresh lists are made here, before the scan starts, so the scan thread always has lists
         * to add to and every category starts empty.
         */
        @Override
        public void onPreExecute() {
            docFiles =new ArrayList<>();
            zipFiles = new ArrayList<>();
            otherFiles = new ArrayList<>();
            scannedDocs = new ArrayList<>();
            scannedZips = new ArrayList<>();
            scannedOthers = new ArrayList<>();

            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A category opened during the scan shows the files now, with its list told.
            docFiles.addAll(scannedDocs);
            zipFiles.addAll(scannedZips);
            otherFiles.addAll(scannedOthers);
            // adapter stays null until a tile is tapped.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if(docFiles!=null)
                docsItemsText.setText(String.valueOf(docFiles.size())+" Items");
            if(zipFiles!=null)
                zipItemsText.setText(String.valueOf(zipFiles.size())+" Items");
            if(otherFiles!=null)
                otherItemsText.setText(String.valueOf(otherFiles.size())+" Items");

        }
    }

    /**
     * Depth-first recursion; listFiles gives null for a folder that cannot be read, which is
     * skipped. Matching is by case-sensitive name suffix, so "report.PDF" is not matched. The
     * checks run in order, so each file lands in at most one list: "a.pdf" goes to scannedDocs,
     * "b.rar" to scannedZips, "c.txt" to scannedOthers, and "d.jpg" is dropped.
     */
    public void scanDirectory(File directory) {
        File[] list = directory.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isDirectory()) {
                    scanDirectory(file);
                }
                else {
                    if(file.getName().endsWith(".pdf")|| file.getName().endsWith(".xlsx")){
                        FileItem song=new FileItem();
                        song.path=file.getAbsolutePath();
                        song.title=file.getName();
                        scannedDocs.add(song);
                    }
                    else if(file.getName().endsWith(".zip")||file.getName().endsWith(".rar")){
                        FileItem song=new FileItem();
                        song.path=file.getAbsolutePath();
                        song.title=file.getName();
                        scannedZips.add(song);
                    }
                    else if(file.getName().endsWith(".txt")){
                        FileItem song=new FileItem();
                        song.path=file.getAbsolutePath();
                        song.title=file.getName();
                        scannedOthers.add(song);
                    }
                }
            }
        }
    }
    /**
     * Resets browsing flags shared with other pages, sets owner, starts the scan, then binds
     * views. Any NullPointerException from binding or the storage labels is logged and the method
     * goes on.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VideoFragment.instance.folderOpened=false;
        MediaLoader.imagesPageShown=false;
        MediaLoader.albumOpened = false;
        owner=this;
        // executeOnExecutor runs onPreExecute on this thread before returning, so the category
        // lists are replaced before bindViews hands them to tile listeners.
        new ScanFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            bindViews();
            updateStorageInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // a second external files dir means a removable SD card is present
        boolean hasSdCard = ContextCompat.getExternalFilesDirs(getActivity(), null).length >= 2;
        if (!hasSdCard) {
            if (sdCardLayout != null) {
                sdCardLayout.setVisibility(View.GONE);
            }
        }
        // Opens FileChooser in MULTIPLE mode. Request code 10 must match the check in
        // onActivityResult.
        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), FileChooser.class);
                intent.putExtra("SELECTION_MODE", FileChooser.MULTIPLE);
                startActivityForResult(intent, 10);
            }
        });

        // allSelected keeps its value for the life of this fragment instance; a new instance
        // starts false and shows "Select All".
        if(allSelected){
            selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
            selectAllText.setText("Unselect All");
        }
        else{
            selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
            selectAllText.setText("Select All");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * doInBackground sets allSelected true only when the list is non-empty and every item is
     * selected, stopping at the first unselected item. For example, selected, unselected, selected
     * gives false at the second item, and an empty list gives false. onPostExecute then sets the
     * icon and label on the main thread. The task is started only from tile clicks, after adapter
     * is set.
     */
    @SuppressLint("StaticFieldLeak")
    public class SelectAllStateTask extends AsyncTask<Void, Void, Void>{

        @Override
        public Void doInBackground(Void... voids) {
            allSelected=true;

            if(!adapter.files.isEmpty()){
                for (FileItem record: adapter.files) {
                    if(record.selected)
                        continue;
                    else{
                        allSelected=false;
                        break;
                    }
                }
            }
            else{
                allSelected=false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(allSelected) {
                selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                selectAllText.setText("Unselect All");
            }
            else{
                selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                selectAllText.setText("Select All");

            }

        }
    }

    /**
     * Paths are collected only for request code 10 with RESULT_OK and non-null data, from the
     * "SELECTED_ITEMS" list of Uris. A chosen folder adds only its direct children, subfolders
     * included as paths, not their contents. Paths already in MediaLoader.selectedPaths are
     * skipped, so size and count grow only for new ones. For example, a folder holding a new
     * 100-byte a.txt and an already chosen b.txt adds a.txt only: size grows by 100 and count by
     * 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectedPaths = new ArrayList<>();
        if (requestCode == 10) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    List<Parcelable> files = data.getParcelableArrayListExtra("SELECTED_ITEMS");
                    if (files != null && !files.isEmpty()) {
                        for (Parcelable file : files) {
                            Uri uri = (Uri) file;
                            Log.i("onActivityResult", "onActivityResult: " + uri.getPath());
                            selectedPaths.add(uri.getPath());
                        }
                    }
                }
            }
        }

        if(!selectedPaths.isEmpty()){
            for(String path : selectedPaths){
                File file = new File(path);
                if(file.isDirectory()){
                    File[] dirFiles = file.listFiles();
                    // A directory that cannot be listed gives null, and adds nothing.
                    for(File subFile : dirFiles != null ? dirFiles : new File[0]){
                        if(!MediaLoader.selectedPaths.contains(subFile.getAbsolutePath())){
                            MediaLoader.selectedPaths.add(subFile.getAbsolutePath());
                            FileRecord.selectedSize += subFile.length();
                            FileRecord.selectionCount++;
                        }
                    }
                }
                else if(!MediaLoader.selectedPaths.contains(file.getAbsolutePath())){
                    MediaLoader.selectedPaths.add(file.getAbsolutePath());
                    FileRecord.selectedSize += file.length();
                    FileRecord.selectionCount++;
                }
            }
            // The toast depends on whether any paths came back, not on whether any were new.
            Toast.makeText(getActivity(),"Selected files added",Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(getActivity(),"No file added", Toast.LENGTH_SHORT).show();
        }
        // The shared button is updated if set; otherwise it is looked up in the host activity
        // first.
        if(AllItems_Activity_acty.morphButton!=null){
            AllItems_Activity_acty.morphButton.setText("Send Files  ( "+MediaLoader.selectedPaths.size()+" )");
        }
        else{
            try {
                // A null activity or a missing view throws NullPointerException, which is logged,
                // leaving the label unchanged.
                AllItems_Activity_acty.morphButton = getActivity().findViewById(R.id.btnMorph1);
                AllItems_Activity_acty.morphButton.setText("Send Files  ( "+MediaLoader.selectedPaths.size()+" )");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment system attaches the returned view.
        rootView=inflater.inflate(R.layout.fragment_file,container,false);
        return rootView;
    }
}
