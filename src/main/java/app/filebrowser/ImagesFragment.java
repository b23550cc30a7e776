/*
 * Shows the device's images in two modes: a camera list grouped into date sections, and a folder
 * grid whose folders open into an image grid. onCreate starts LoadImagesTask. Its onPreExecute
 * builds the date sections from ImageScanner and shows a progress dialog, doInBackground fills
 * folders, and onPostExecute calls onImagesLoaded, which sets the button counts and syncs
 * selection. Selection is shared through MediaLoader.selectedPaths and FileRecord.selectedSize,
 * and each item's selected flag is rebuilt from that path list whenever a view is opened. The
 * select-all label is recomputed by small AsyncTasks that start from true and clear the flag on
 * any unselected item.
 */
package app.filebrowser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.fileinfo.FileRecord;
import app.gallery.FolderAdapter;
import app.gallery.FolderItem;
import app.gallery.FolderLoader;
import app.gallery.ImageGridAdapter;
import app.gallery.ImageItem;
import app.gallery.ImageListAdapter;
import app.gallery.ImageScanner;
import app.media.MediaLoader;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;
import app.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Fragment to load images into
 */
public class ImagesFragment extends Fragment {

    /**
     * Each entry is a map holding one date key and the ImageItems taken on that date.
     * buildCameraSections replaces the list, and syncSelection walks it.
     */
    public List<Map<String, List<Object>>> cameraSections = new ArrayList<>();
    public GridView folderGrid,folderImagesGrid;
    public ListView cameraList;
    public View.OnClickListener itemClickListener;
    public Button cameraButton,folderButton;
    public ImagesFragment thisFragment;
    public ProgressDialog progressDialog;
    public TextView selectAllText;
    public Button selectAllButton;
    /**
     * Drives the select-all icon and label, and the toggle reads it to decide between selecting
     * and unselecting. The two select-all tasks also write it, so it is reset to true before each
     * scan.
     */
    public boolean allSelected=false;

    /**
     * Static list of the images in the folder that is open, assigned when a folder is clicked. It
     * stays null until then, so updateSelectAllState must not run before a folder is opened.
     */
    public static ArrayList<FolderItem> folderImages;
    public RelativeLayout imageContainer;
    /**
     * Set by LoadImagesTask. Positions in folderGrid index this list, and both folder listeners
     * look items up by that position.
     */
    public ArrayList<FolderItem> folders;

    public ImageGridAdapter cameraAdapter;
    public ImageListAdapter folderImagesAdapter;
    public FolderAdapter folderAdapter;
    /**
     * Each date key maps to itself. The map is passed to ImageGridAdapter together with the
     * sections.
     */
    public Map<String, String> foldernames = new HashMap<>();

    /**
     * The listener is built here but only reads cameraAdapter when a click happens, so the adapter
     * may still be null at construction.
     */
    public ImagesFragment() {


        itemClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row tag indexes a section in cameraAdapter and the col tag indexes an image
                // within it. For example, row 2 and col 0 give the first image of the third date
                // section.
                int row=((int)v.getTag(R.id.row));
                int col=((int)v.getTag(R.id.col));
                Map<String, List<Object>> section=cameraAdapter.getItem(row);
                // A section map is keyed by its own title, so the title returned here is the key
                // that fetches that section's image list.
                String title=cameraAdapter.sectionForPosition(row);
                List<Object> imageItems= section.get(title);
                // A tap only shows the path and clears the select-all label. It does not change
                // which images are selected.
                resetSelectAll();

                ImageItem imageItem=(ImageItem)imageItems.get(col);


                Toast.makeText(getActivity(), "" + imageItem.path, Toast.LENGTH_SHORT).show();

            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);

        // The task is started before any views exist. Its onPreExecute runs right away on the UI
        // thread, so the sections and the dialog are ready before the background work begins.
        LoadImagesTask task = new LoadImagesTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.images_fragment_a, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        thisFragment = this;
        // Views are looked up on the activity rather than on the fragment's own view, so they must
        // be part of the activity's hierarchy by this point.
        folderGrid = getActivity().findViewById(R.id.gv_folder);
        folderImagesGrid=getActivity().findViewById(R.id.gv_folder_images);


        cameraList = getActivity().findViewById(R.id.lv_camera_images);
        cameraButton = getActivity().findViewById(R.id.btn_camera);
        folderButton = getActivity().findViewById(R.id.btn_folder);
        selectAllText=getActivity().findViewById(R.id.text_SelectAllImage);
        selectAllButton=getActivity().findViewById(R.id.check_boxSelectAllImage);
        imageContainer=getActivity().findViewById(R.id.relImage);


        // Restores the view last shown once a scan has finished: the camera list, or the image
        // grid of an opened folder.
        if(MediaLoader.imageFoldersLoaded) {

            if (MediaLoader.cameraListShown) {
                // showLoading hides all three views and shows the container, then the branch makes
                // only the chosen view visible again.
                showLoading();
                cameraList.setVisibility(View.VISIBLE);
                cameraList.setAdapter(cameraAdapter);
            } else if(MediaLoader.imageFolderOpened){
                showLoading();
               folderImagesGrid.setVisibility(View.VISIBLE);
               folderImagesGrid.setAdapter(folderImagesAdapter);
            }
            else
            {
                showLoading();
                folderGrid.setVisibility(View.VISIBLE);
                folderGrid.setAdapter(folderAdapter);
            }
        }

        // allSelected is a field, so when the view is recreated the label shows the state that was
        // last set.
        if(allSelected) {
            selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
            selectAllText.setText("Unselect All");
        }
        else{
            selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
            selectAllText.setText("Select All");

        }

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!allSelected) {

                    allSelected = true;
                    selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                    // While the folder grid is visible, the toggle only flips the label and the
                    // flag. Whole folders are selected with a long press instead.
                    if(!folderGrid.isShown()) {

                            if(cameraList.isShown()) {

                                List<Map<String, List<Object>>> sections=cameraAdapter.sections;
                                for (Map<String, List<Object>> section : sections) {
                                    for (Object key : section.keySet()) {
                                        List<Object> images = section.get(key);

                                        for (int i = 0; i <images.size() ; i++) {
                                          ImageItem item= (ImageItem)images.get(i);
                                            // Items that are already selected are skipped, so no
                                            // path is added twice and no size is counted twice.
                                            // For example, with 3 images of which 1 is selected, 2
                                            // paths are added and the count grows by 2.
                                            if (!(item.selected)) {

                                                MediaLoader.selectedPaths.add(item.path);
                                                AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                                                // File.length() is 0 for a file that does not exist,
                                                // so a missing file adds nothing to the total size.
                                                FileRecord.selectedSize += (new File(item.path)).length();
                                                item.selected = true;
                                            }
                                        }
                                    }

                                }
                                cameraAdapter.notifyDataSetChanged();
                            }
                            else{

                                // In the folder grid, thumbnailPath holds the full image path read
                                // from the MediaStore DATA column, so it doubles as the selection
                                // key.
                                ImageListAdapter adapter=folderImagesAdapter;
                                for (int i=0;i<adapter.items.size();i++) {

                                    if (!(adapter.items.get(i).selected)) {

                                        MediaLoader.selectedPaths.add(adapter.items.get(i).thumbnailPath);
                                        AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                                        FileRecord.selectedSize += (new File(adapter.items.get(i).thumbnailPath)).length();
                                        adapter.items.get(i).selected=true;
                                    }
                                }
                                folderImagesAdapter.notifyDataSetChanged();
                            }
                        }


                    selectAllText.setText("Unselect All");
                }
                else{

                    // Unselect mirrors select. The same file length is subtracted, which matches
                    // the amount added as long as the file has not changed in between.
                    allSelected=false;
                    selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                    if(!folderGrid.isShown()) {


                            if(cameraList.isShown()) {

                                List<Map<String, List<Object>>> sections=cameraAdapter.sections;
                                for (Map<String, List<Object>> section : sections) {
                                    for (Object key : section.keySet()) {
                                        List<Object> images = section.get(key);
                                        for (int i = 0; i <images.size() ; i++) {
                                            ImageItem item= (ImageItem)images.get(i);
                                            if (item.selected==true) {


                                                FileRecord.selectedSize -= (new File(item.path)).length();
                                                // Removes the first matching entry from the shared
                                                // list. The select paths avoid duplicates, so this
                                                // clears the path completely.
                                                MediaLoader.selectedPaths.remove(item.path);
                                                AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                                                item.selected = false;
                                            }
                                        }
                                    }

                                }
                                cameraAdapter.notifyDataSetChanged();
                            }
                            else{

                                ImageListAdapter adapter=folderImagesAdapter;

                                for (int i=0;i<adapter.items.size();i++) {

                                    if ((adapter.items.get(i).selected)) {

                                        MediaLoader.selectedPaths.remove(adapter.items.get(i).thumbnailPath);
                                        AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                                        FileRecord.selectedSize -= (new File(adapter.items.get(i).thumbnailPath)).length();
                                        adapter.items.get(i).selected=false;
                                    }
                                }
                                folderImagesAdapter.notifyDataSetChanged();
                            }
                        }


                    selectAllText.setText("Select All");

                }




            }
        });
        // Opening a folder sets the MediaLoader flags so that a rebuilt view returns to this image
        // grid. The grid is then built from a fresh MediaStore query.
        folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                MediaLoader.imageFolderOpened=true;
                MediaLoader.imagesPageShown=true;

                Log.e("ssss....", ".................getFloder_name() :: " + folders.get(position).folderName);
                String folderName = folders.get(position).folderName;
                Log.e("ssss....", ".................all_images_adapter :: " + folderName);
                resetSelectAll();
                Context context=getActivity();

                Log.e("ssss....", ".................jzz_GetFolderImages :: " + folderName);
                ArrayList<FolderItem> arrayList = new ArrayList<FolderItem>();

                // Queries every external image, newest first, and filters by folder name in the
                // loop below rather than in the query.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, "datetaken DESC");

                if (cursor != null) {
                    int dataColumn = cursor.getColumnIndexOrThrow("_data");
                    int bucketColumn = cursor.getColumnIndexOrThrow("bucket_display_name");

                    Log.e("Folder_fi", ".............query :: " + cursor.getCount());

                    while (cursor.moveToNext()) {

                        Log.e("Folder_fi", ".............columnIndexOrThrow2 :: " + cursor.getString(bucketColumn));

                        // Rows with no bucket name are skipped so that equals is never called on
                        // null.
                        if (cursor.getString(bucketColumn) != null) {


                            // Buckets are matched by display name only, so folders that share a
                            // name in different parents add their images to the same list.
                            if (cursor.getString(bucketColumn).equals(folderName)) {

                                String path = cursor.getString(dataColumn);
                                Log.e("Column_fi", path);
                                Log.e("Folder_fi", cursor.getString(bucketColumn));

                                FolderItem aibItem = new FolderItem();

                                aibItem.thumbnailPath = path;
                                aibItem.selected = false;
                                arrayList.add(aibItem);

                            }
                        }
                    }
                    cursor.close();
                }


                Log.e("Folder_fi", "......000000000000000000000000000000.......arrayList :: " + arrayList);
                // The static folderImages backs the new adapter, and updateSelectAllState marks
                // its items from selectedPaths.
                folderImages=new ArrayList<>(arrayList);

                 folderImagesAdapter=new ImageListAdapter( getActivity() ,folderImages,ImagesFragment.this);
                folderImagesGrid.setAdapter(folderImagesAdapter);


                folderGrid.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                cameraList.setVisibility(View.GONE);
                folderImagesGrid.setVisibility(View.VISIBLE);
                // This must run after the adapter is set, because it notifies folderImagesAdapter
                // and its task reads that adapter's items.
                updateSelectAllState();
            }
        });




            // A long press selects every image file in the directory that holds the folder's
            // sample image. It reads the directory on disk, not MediaStore.
            folderGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int p, long id) {





                try {
                    File fl=new File(folders.get(p).samplePath);
                    fl=fl.getParentFile();
                    if(fl!=null && fl.exists() && fl.isDirectory()){
                        // listFiles returns null when the directory cannot be read. The loop then
                        // throws before adding anything, and the catch below absorbs it.
                        for (File file : fl.listFiles()){
                            // The contains check keeps the path list and the size total free of
                            // duplicates, even when some images in the folder were picked one by
                            // one.
                            if(!MediaLoader.selectedPaths.contains(file.getAbsolutePath()) && FileUtils.isImage(file)){
                                FileRecord.selectedSize+=file.length();
                                MediaLoader.selectedPaths.add(file.getAbsolutePath());
                            }
                        }

                        AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");

                        // Marks the folder for the adapter to draw. A long press never clears this
                        // mark.
                        folders.get(p).selected = true;
                        folderAdapter.folders = folders;
                        folderAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Returning true consumes the long press, so the item click does not also open the
                // folder.
                return true;
            }
        });

        folderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cameraButton.setBackground( getActivity().getResources().getDrawable(R.drawable.custom_backgound_button_simple));
                folderButton.setBackground( getActivity().getResources().getDrawable(R.drawable.custom_backgound_button));

                folderButton.setTextColor( getActivity().getResources().getColor(R.color.white));
                cameraButton.setTextColor( getActivity().getResources().getColor(R.color.colorPrimary));

                // Clearing both flags makes a rebuilt view restore the folder grid instead of the
                // camera list or an open folder.
                MediaLoader.cameraListShown = false;
                MediaLoader.imageFolderOpened=false;
                showFolders();

            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses the dialog in case a load is still running. The list is then shown
                // with whatever adapter exists.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                folderButton.setBackground( getActivity().getResources().getDrawable(R.drawable.custom_backgound_button_simple));
                cameraButton.setBackground( getActivity().getResources().getDrawable(R.drawable.custom_backgound_button));

                folderButton.setTextColor( getActivity().getResources().getColor(R.color.colorPrimary));
                cameraButton.setTextColor( getActivity().getResources().getColor(R.color.white));
                MediaLoader.cameraListShown = true;



                folderGrid.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                cameraList.setVisibility(View.VISIBLE);
                folderImagesGrid.setVisibility(View.GONE);
                // Flags are rebuilt from selectedPaths before the adapter is attached, so choices
                // made in folder mode appear in the camera list.
                syncSelection();
                cameraList.setAdapter(cameraAdapter);

            }
        });

        //Requesting permission.
        if ((ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // Permissions are requested only when both are missing. Request code 100 is the one
            // handled in onRequestPermissionsResult.
            if (!ActivityCompat.shouldShowRequestPermissionRationale( getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        } else {

            Log.e("Else","Else");
        }



    }



    /**
     * Clears every camera item's flag, then sets it for each item whose path appears in
     * selectedPaths. For example, with selectedPaths [a, c] and items a, b, c, only a and c end up
     * selected. The cost is items times selected paths.
     */
    public  void  syncSelection()
    {


        List<Map<String, List<Object>>> sections=cameraSections;
        for (Map<String, List<Object>> section : sections) {
            for (Object key : section.keySet()) {
                List<Object> images = section.get(key);
                for (int i = 0; i <images.size() ; i++) {
                    ImageItem item= (ImageItem)images.get(i);
                    item.selected=false;

                }
            }

        }

        for (Map<String, List<Object>> section : sections) {
            for (Object key : section.keySet()) {
                List<Object> images = section.get(key);
                for (int i = 0; i <images.size() ; i++) {
                    ImageItem item= (ImageItem)images.get(i);
                    for (int j = 0; j <MediaLoader.selectedPaths.size() ; j++) {
                        if(item.path.equals(MediaLoader.selectedPaths.get(j))) {
                            item.selected=true;
                        }

                    }

                }
            }

        }

        Log.i("doneImages", "onPostExecute: 5555555 ");
        cameraAdapter.notifyDataSetChanged();
        // The task decides the select-all label from the flags just rebuilt.
        new CameraSelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case 100: {
                // One toast is shown for each permission that was not granted.
                for (int i : grantResults) {
                    if (!((grantResults.length > 0) && (i == PackageManager.PERMISSION_GRANTED)))
                    Toast.makeText(getActivity(), "The app was" +
                            " not allowed to read or write to your storage. Hence, it" +
                            " cannot function properly. Please consider granting it" +
                            " this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Groups ImageScanner.imagePaths into one section per distinct date. dates.get(i) is taken to
     * be the date of imagePaths.get(i). For example, dates [a, b, a] with paths [p0, p1, p2] give
     * sections a:[p0, p2] and b:[p1], in order of first appearance. Sections go into a fresh
     * cameraSections, and every item gets the given selected flag.
     */
    public void buildCameraSections(boolean selected) {

       try {
           // A fresh list, so a load that runs again does not add the sections a second time.
           cameraSections = new ArrayList<>();

           // Holds the dates already turned into sections, so each date produces exactly one
           // section.
           ArrayList<String> keys = new ArrayList<String>();

           for (int i = 0; i < ImageScanner.imagePaths.size(); i++) {

               // keys.contains and the inner scan both walk the whole list, so grouping costs
               // quadratic time in the number of images.
               if (keys.contains(ImageScanner.dates.get(i)))
                   continue;

               Map<String, List<Object>> map = new HashMap<>();


               ArrayList<Object> values = new ArrayList<>();
               keys.add(ImageScanner.dates.get(i));
               foldernames.put(ImageScanner.dates.get(i), ImageScanner.dates.get(i));


               for (int j = 0; j <ImageScanner.imagePaths.size() ; j++) {
                   if(ImageScanner.dates.get(i).equals(ImageScanner.dates.get(j))){

                       values.add(new ImageItem(ImageScanner.imagePaths.get(j), selected));
                   }
               }
               map.put(ImageScanner.dates.get(i), values);
               cameraSections.add(map);

           }

           // The adapter is rebuilt over the new list on every call. If an exception happens
           // above, cameraSections may be partly filled while cameraAdapter still holds the
           // adapter from the previous build.
           cameraAdapter = new ImageGridAdapter(getActivity(), R.layout.list_item, cameraSections, foldernames,
                   3, itemClickListener, this);
       }catch (Exception e){

           Log.i("doneImages", "onPostExecute: 66666666 "+e.toString());
           e.printStackTrace();
       }
    }

    //function to have a ProgressDialog continuously popping out while the folders are loaded
    public void showFolders() {



        // A new adapter is built on each call, so getCount reflects the folders list as it is now.
        folderAdapter = new FolderAdapter(getActivity(), folders);

              folderGrid.setAdapter(folderAdapter);


        cameraList.setVisibility(View.GONE);
        folderImagesGrid.setVisibility(View.GONE);
        folderGrid.setVisibility(View.VISIBLE);
        // The container is hidden only in folder-grid mode. The camera list and the folder image
        // grid both show it.
        imageContainer.setVisibility(View.GONE);

        // getCount() reflects the folders list at the time the adapter was built, so each retry
        // builds a fresh adapter. Retries stop once a load has finished (imageFoldersLoaded), even with no
        // folders, or once the fragment is gone.
        if (folderAdapter.getCount() > 0 || MediaLoader.imageFoldersLoaded || !isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // Each retry starts another load and checks again one second later. This repeats until
            // folders appear, a load has finished, or the fragment is detached.
            new LoadImagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showFolders();
                    Log.i("ShareActivity", "runing is fun: ");

                }
            }, 1000);
        }
    }



    /**
     * Hides all three content views and leaves only the container shown. Callers then make one
     * view visible again.
     */
    public void showLoading(){
        cameraList.setVisibility(View.GONE);
        folderGrid.setVisibility(View.GONE);
        folderImagesGrid.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);
    }



    /**
     * When this page becomes visible, the video folder flag and the album flag are cleared and the
     * images page is marked as shown. VideoFragment.instance must already be set at that point.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            VideoFragment.instance.folderOpened = false;
            MediaLoader.imagesPageShown = true;
            MediaLoader.albumOpened = false;
        }
    }

    //The AsyncTask class for loading images and creating ImageGridAdapter
    public static class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        //a weak reference to the fragment.
        public WeakReference<ImagesFragment> fragmentRef;

        /**
         * The weak reference lets a finished or destroyed fragment be collected while the task is
         * still running. Every callback checks or dereferences it again.
         */
        public LoadImagesTask(ImagesFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        /**
         * Runs off the UI thread. It reuses MediaLoader.imageFolders when that list has entries. When it
         * exists but is empty, folders come from FolderLoader. When it is null, fragment.folders
         * is left as it was.
         */
        public Void doInBackground(Void... params) {

            // FolderLoader also runs here, so folder scanning stays off the UI thread.
            try{
                ImagesFragment fragment=fragmentRef.get();
                if (fragment != null && MediaLoader.imageFolders != null && !MediaLoader.imageFolders.isEmpty())  {
                Log.i("doneImages", "onPostExecute: do In not emptyy ");
                fragment.folders = MediaLoader.imageFolders;

            }else {
                Log.i("doneImages", "onPostExecute: do In not emptyy 2222 ");
            }
                if (MediaLoader.imageFolders != null && MediaLoader.imageFolders.isEmpty())  {
                    Log.i("doneImages", "onPostExecute: do In emptyy ");
                    if(fragment!=null){
                        Log.i("doneImages", "onPostExecute: insideeee frag ");

                        fragment.folders = new ArrayList<>(new FolderLoader().loadFolders(fragment.getActivity()));
                    }
                } else {
                    Log.i("doneImages", "onPostExecute: do In emptyy 2222 ");
                }

            } catch (Exception e) {
                Log.i("doneImages", "onPostExecute: do In emptyy 2222 "+e.toString());

                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // If the fragment has been collected, the null dereference is caught and nothing
                // is updated.
                ImagesFragment fragment=fragmentRef.get();
                Log.i("doneImages", "onPostExecute: "+fragment.folders.size());
                fragment.onImagesLoaded();

            }catch (Exception e){
                e.printStackTrace();
            }

                            }

        /**
         * Runs on the UI thread before doInBackground. Sections are built with every item
         * unselected, then the dialog is shown; syncSelection later restores the real flags.
         */
        @Override
        public void onPreExecute() {

            try {
                ImagesFragment fragment=fragmentRef.get();

                if(fragment!=null){
                    fragment.buildCameraSections(false);
                    fragment.showProgress();
                }

            }catch (Exception e){
                e.printStackTrace();
            }


        }
    }

    //Function to execute the actions that should take place when the LoadImagesTask finishes loading
    //the folders
    public void onImagesLoaded() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.i("doneImages", "onPostExecute: 4444444 ");
        // Setting this flag stops the retry loop in showFolders and lets onActivityCreated restore
        // a view when it runs again.
        MediaLoader.imageFoldersLoaded = true;



       cameraList.setAdapter(cameraAdapter);
        // The button labels show the number of folders and the number of camera images.
        folderButton.setText("Folder (" + folders.size() + ")");
        cameraButton.setText("Camera (" + ImageScanner.imagePaths.size() + ")");
        // Runs last, so the flags are applied to the adapter that was just attached.
        syncSelection();
    }

    //function to show the ProgressDialog
    public void showProgress() {
        // A dialog from an earlier load goes before the new one takes its place.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The dialog uses the fragment's context, so showProgress must only run while the fragment
        // is attached.
        progressDialog = new ProgressDialog(getContext(), R.style.AppTheme);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can be cancelled by the user, and the retry loop in showFolders dismisses it
        // once folders arrive.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();
    }

    /**
     * Rebuilds the folder image flags from selectedPaths, then lets FolderSelectAllTask set the
     * final label. The label is reset to Select All first, so it stays there if the task finds an
     * unselected item.
     */
    public void updateSelectAllState() {
        allSelected = false;
        selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
        selectAllText.setText("Select All");

        for (int i = 0; i < folderImages.size(); i++) {
            folderImages.get(i).selected = false;
        }
        for (int i = 0; i < folderImages.size(); i++) {
            for (int j = 0; j < MediaLoader.selectedPaths.size(); j++) {
                if (MediaLoader.selectedPaths.get(j).equals(folderImages.get(i).thumbnailPath)) {
                    folderImages.get(i).selected = true;
                }
            }
        }
        folderImagesAdapter.notifyDataSetChanged();
        new FolderSelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * onPreExecute sets allSelected to true on the UI thread, doInBackground clears it at the
     * first unselected item, and onPostExecute draws the matching label. For an empty folder the
     * flag stays true, so the label reads "Unselect All".
     */
    public class FolderSelectAllTask extends AsyncTask<Void, Void, Void> {
        public FolderSelectAllTask() {
        }

        public Void doInBackground(Void... args) {

            List<FolderItem> folderImages = folderImagesAdapter.items;
            for (FolderItem item : folderImages) {
                if (!item.selected) {
                    ImagesFragment.this.allSelected = false;
                    break;
                }
            }

            return null;
        }

        public void onPreExecute() {
            super.onPreExecute();
            ImagesFragment.this.allSelected = true;

        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (ImagesFragment.this.allSelected) {
                ImagesFragment.this.selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                ImagesFragment.this.selectAllText.setText("Unselect All");
            } else {
                ImagesFragment.this.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                ImagesFragment.this.selectAllText.setText("Select All");
            }
        }
    }

    /**
     * Resets only the flag and the label. The items' selected flags and the shared path list are
     * left unchanged.
     */
    public void resetSelectAll() {
        allSelected = false;
        selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
        selectAllText.setText("Select All");
    }

    /**
     * Works like FolderSelectAllTask but walks every camera section. The break leaves only the
     * innermost loop, so the remaining sections are still scanned; this does not change the result
     * because the flag is only ever cleared here.
     */
    public class CameraSelectAllTask extends AsyncTask<Void, Void, Void> {
        public CameraSelectAllTask() {
        }

        public Void doInBackground(Void... args) {
            List<Map<String, List<Object>>> sections = cameraAdapter.sections;
            for (Map<String, List<Object>> section : sections) {
                for (Object key : section.keySet()) {
                    List<Object> images = section.get(key);
                    for (int i = 0; i < images.size(); i++) {
                        if (!((ImageItem) images.get(i)).selected) {
                            ImagesFragment.this.allSelected = false;
                            break;
                        }
                    }
                }
            }
            return null;
        }

        public void onPreExecute() {
            ImagesFragment.this.allSelected = true;
            super.onPreExecute();
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (ImagesFragment.this.allSelected) {
                ImagesFragment.this.selectAllButton.setBackgroundResource(R.drawable.ic_unselect_all_2x);
                ImagesFragment.this.selectAllText.setText("Unselect All");
            } else {
                ImagesFragment.this.selectAllButton.setBackgroundResource(R.drawable.ic_select_all_2x);
                ImagesFragment.this.selectAllText.setText("Select All");
            }
        }
    }
}
