/*
 * Lays out image sections as a list whose rows are either a section header or a row of up to
 * columnCount image cells. Each map in sections ties a section key to its items. getCount walks
 * them in order and rebuilds three tables: header positions, each section's inclusive range as
 * "start,end", and each header's position. getItem and getView read these tables, so getCount must
 * run before them. Tapping a cell's image toggles its ImageItem and keeps selectedPaths, the
 * morphButton label and FileRecord.selectedSize in step; tapping the cell itself goes to
 * itemClickListener.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevan.xender.filetransfer.Activities.AllItems_Activity_acty;
import com.telrevan.xender.filetransfer.R;

import app.fileinfo.FileRecord;
import app.filebrowser.ImagesFragment;
import app.media.MediaLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends ArrayAdapter<Map<String, List<Object>>> {

    public Context context;
    public List<Map<String, List<Object>>> sections = new ArrayList<>();
    public LayoutInflater inflater;
    public View.OnClickListener itemClickListener;
    /**
     * Held weakly so the adapter does not keep the fragment alive; it is checked for null before
     * each use.
     */
    public WeakReference<ImagesFragment> selectionListener;
    public int columnCount;
    /**
     * Positions are stored as strings and matched with String.valueOf(position).
     */
    public List<String> headerPositions = new ArrayList<>();
    /**
     * Section key to "start,end", both inclusive, where start is the header's own position.
     */
    public Map<String, String> sectionRanges = new LinkedHashMap<>();
    /**
     * Optional map from section key to header text; when null, the key itself is shown.
     */
    public Map<String, String> sectionTitles;
    /**
     * Section key to the position of its header row.
     */
    public Map<String, Integer> sectionOffsets = new LinkedHashMap<>();

    public ImageGridAdapter(Context context, int resource, List<Map<String, List<Object>>> objects, Map<String, String> osectionTitles, final int columnCount, View.OnClickListener itemClickListener, ImagesFragment mListener) {
        super(context, resource, objects);
        this.context = context;
        this.selectionListener = new WeakReference<>(mListener);
        this.sections = objects;
        this.columnCount = columnCount;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
        sectionTitles = osectionTitles;
    }

    @Override
    public Map<String, List<Object>> getItem(final int position) {
        // Header rows carry no items.
        if (headerPositions.contains(String.valueOf(position)))
            return null;

        String key = sectionForPosition(position);

        List<Object> rowItems = null;

        // Section keys should be distinct across the maps, since each table keeps one entry per
        // key and this loop takes the first map that holds it.
        for (Map<String, List<Object>> m : sections) {
            if (m.containsKey(key)) {
                rowItems = m.get(key);
                break;
            }
        }

        Map<String, List<Object>> rowsMap = null;
        if (rowItems != null) {
            // row index within the section, the section's header row excluded
            int index = position - sectionOffsets.get(key) - 1;
            // Example with columnCount 3 and a first section of 7 items: position 3 gives index 3
            // - 0 - 1 = 2, rowEnd 9, and the row is subList(6, 7), the single last item.
            int rowEnd = columnCount * (index) + columnCount;
            List<Object> rows = rowItems.subList(index * columnCount,
                    (rowEnd < rowItems.size()) ? rowEnd : rowItems.size());

            // The row goes into a new map under its key, so getView takes it out by the same key.
            rowsMap = new HashMap<>();
            rowsMap.put(key, rows);
        }
        return rowsMap;
    }


    /**
     * Returns the first section, in the order getCount added them, whose inclusive range holds the
     * position. It returns "Unknown" when none does, for example past the last row, and getItem
     * then finds no items unless some map uses that key.
     */
    public String sectionForPosition(final int position) {

        for (String section : sectionRanges.keySet()) {
            String ranges = sectionRanges.get(section);
            String[] rang = ranges.split(",");
            int start = Integer.valueOf(rang[0]);
            int end = Integer.valueOf(rang[1]);

            if (position >= start && position <= end) {
                return section;
            }
        }
        return "Unknown";
    }

    @Override
    public int getCount() {
        int count = 0;
        // The tables are built afresh each time, so they follow the sections as they are now.
        headerPositions.clear();
        sectionRanges.clear();
        sectionOffsets.clear();

        int totalRows = 0;
        for (Map<String, List<Object>> map : sections) {
            for (Object objKey : map.keySet()) {
                List<Object> grids = map.get(objKey);
                int extraRow = 0;
                // Rows round up: 7 items in 3 columns give 7 / 3 = 2 full rows plus one, so 3
                // rows, while 6 items give exactly 2.
                if (grids.size() % columnCount == 0) {
                    totalRows = grids.size() / columnCount;
                } else {
                    extraRow = 1;
                    totalRows = (grids.size() / columnCount) + extraRow;
                }

                // a non-empty section takes one header row before its item rows
                if (totalRows > 0) {
                    headerPositions.add(String.valueOf(count));
                    sectionOffsets.put(String.valueOf(objKey), count);
                    // With the 7-item section first, its header is 0, its range "0,3" and its
                    // offset 0, and count becomes 4. A following 3-item section then gets header 4
                    // and range "4,5".
                    sectionRanges.put(String.valueOf(objKey), count + "," + (count + totalRows));
                    count = count + 1;
                }
                // An empty section has zero rows and no header, so it takes no position at all.
                count = count + totalRows;
            }
        }
        return count;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused; each call inflates a new header or a new row.
        if (headerPositions.contains(String.valueOf(position))) {
            View li = inflater.inflate(R.layout.grid_header_view, null);
            TextView headerTitle = li.findViewById(R.id.headerText);


            String key = sectionForPosition(position);
            if (sectionTitles != null)
                key = sectionTitles.get(key);
            headerTitle.setText(key);
            return li;
        } else {
            LinearLayout itemContainer = (LinearLayout) inflater.inflate(R.layout.row_item, null);
            Map<String, List<Object>> o = getItem(position);
            List<Object> objectsForRow = null;
            if (o != null) objectsForRow = o.get(sectionForPosition(position));

            // Always adds columnCount cells; those past the row's items are hidden below.
            for (int i = 0; i < columnCount; i++) {
                FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.grid_item, itemContainer, false);
                if (objectsForRow != null) {

                    if (i < objectsForRow.size()) {
                        // The section lists must hold ImageItem objects, as each one is cast here.
                        final ImageItem imageItem = (ImageItem) objectsForRow.get(i);
                        if (layout != null) {
                            final Button selectButton = layout.findViewById(R.id.btn_selected_camimages);
                            final ImageView gridImage = layout.findViewById(R.id.iv_pic);
                            // Glide shows a tenth-size thumbnail first, then the center-cropped
                            // full image.
                            Glide.with(context).load(imageItem.path).thumbnail(0.1f).centerCrop().into(gridImage);
                            if (imageItem.selected) {
                                selectButton.setVisibility(View.VISIBLE);
                            } else {
                                selectButton.setVisibility(View.GONE);
                            }
                            gridImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // resetSelectAll runs on every tap, whether the tap then
                                    // selects or deselects.
                                    if (selectionListener.get() != null) {
                                        selectionListener.get().resetSelectAll();
                                    }
                                    if (imageItem.selected) {
                                        imageItem.selected = false;
                                        selectButton.setVisibility(View.GONE);
                                        MediaLoader.selectedPaths.remove(imageItem.path);
                                        AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                                        // The total moves by the file's current length;
                                        // deselecting a 2,000-byte file takes 2,000 off
                                        // FileRecord.selectedSize.
                                        FileRecord.selectedSize -= new File(imageItem.path).length();
                                    } else {
                                        imageItem.selected = true;
                                        selectButton.setVisibility(View.VISIBLE);
                                        MediaLoader.selectedPaths.add(imageItem.path);

                                        if (AllItems_Activity_acty.morphButton != null) {
                                            AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");
                                        } else {
                                            // When the button is not set yet, it is looked up in
                                            // the hosting activity. This needs context to be an
                                            // Activity; a failed cast is caught and printed.
                                            try {
                                                AllItems_Activity_acty.morphButton = ((Activity) context).findViewById(R.id.btnMorph1);
                                                if (AllItems_Activity_acty.morphButton != null) {
                                                    AllItems_Activity_acty.morphButton.setText("Send Files  (" + MediaLoader.selectedPaths.size() + ")");

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        FileRecord.selectedSize += new File(imageItem.path).length();
                                    }
                                }
                            });
                            // Row position and column index go on the cell as tags, and taps on
                            // the whole cell go to itemClickListener.
                            layout.setTag(R.id.row, position);
                            layout.setTag(R.id.col, i);
                            layout.setOnClickListener(itemClickListener);
                        }
                    } else {
                        if (layout != null) {
                            // INVISIBLE keeps the empty cell's space in the row, and with no
                            // listener it does nothing when tapped.
                            layout.setVisibility(View.INVISIBLE);
                            layout.setOnClickListener(null);
                        }
                    }
                }
                itemContainer.addView(layout);
            }
            return itemContainer;
        }
    }
}
