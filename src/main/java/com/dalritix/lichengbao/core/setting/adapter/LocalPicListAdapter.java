/*
 * Backs a grid of local photos in which at most one photo can be picked. Each cell shows a
 * thumbnail that Glide loads from the item's file path, sized to a third of the screen width, with
 * a checkbox over it. All checkboxes share one listener. It clears every item's flag, marks the
 * touched item, and rebuilds the selection list with at most one entry. It then tells the hosting
 * SelectPicActivity whether a pick exists and re-syncs every bound checkbox.
 */
package com.dalritix.lichengbao.core.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.setting.activity.SelectPicActivity;
import com.dalritix.lichengbao.core.setting.model.ImportImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unchecked"})
public class LocalPicListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;

    private List<ImportImageItem> resultList;
    // Holds the current pick; the listener keeps it at zero or one item.
    private ArrayList<ImportImageItem> selectList = new ArrayList<>();

    private float screenWidth;
    private int picWidth;

    public HashMap<TextView, String> headMap = new HashMap<TextView, String>();
    // Maps each bound checkbox to the item it currently shows. A recycled cell's checkbox is
    // rebound to its new item, so the map grows only with the number of cells ever inflated.
    public HashMap<CheckBox, ImportImageItem> checkBoxMap = new HashMap<>();

    private CheckBoxListener mCheckBoxListener = new CheckBoxListener();
    private GridView gvFromLocal;

    public LocalPicListAdapter(Context mContext, GridView gridView, List<ImportImageItem> dataList) {
        this.context = mContext;
        this.gvFromLocal = gridView;
        this.resultList = dataList;
        inflater = LayoutInflater.from(context);


        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Three columns, each minus a 20px margin. A 1080px-wide screen gives 1080 / 3 - 20 =
        // 340px square thumbnails.
        picWidth = (int) (screenWidth / 3 - 20);

    }

    public ArrayList<ImportImageItem> getSelectList() {
        return selectList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_localpic, parent, false);
            holder.imgLocalPic = (ImageView) convertView.findViewById(R.id.img_local_pic);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImportImageItem imageItem = (ImportImageItem) getItem(position);

        // Rebinding before setChecked below lets the already-attached listener find this
        // position's item. setChecked then fires with a value equal to item.selected, so the
        // listener does nothing.
        checkBoxMap.put(holder.cbSelect, imageItem);
        holder.cbSelect.setOnCheckedChangeListener(mCheckBoxListener);

        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(picWidth,picWidth);

        holder.imgLocalPic.setLayoutParams(imageParam);

        // Restores the flag for the picked item; items not in the list keep whatever flag they
        // already have.
        if (selectList.contains(imageItem)) {
            imageItem.selected = true;
        }

        holder.cbSelect.setChecked(imageItem.selected);

        // 图片
        String url = "file://" + imageItem.getImage();

        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_image)
                .crossFade()
                .into(holder.imgLocalPic);



        return convertView;
    }

    static class ViewHolder {
        ImageView imgLocalPic;
        CheckBox cbSelect;
    }

    private final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CheckBox cb = (CheckBox) buttonView;
            ImportImageItem item = checkBoxMap.get(cb);
            // Skips calls where the box already matches the item, such as setChecked during
            // binding and the re-sync in refreshView, so no feedback loop forms.
            if (isChecked != item.selected) {
                List<ImportImageItem> mList = resultList;
                // Clearing every item first makes the selection single, so checking a second photo
                // unchecks the first.
                for (int i = 0; i < mList.size(); i++) {
                    ImportImageItem imageItem = mList.get(i);
                    imageItem.selected = false;
                }
                if (item != null) {
                    item.selected = isChecked;
                }
                selectList.clear();
                if (item.selected)
                    selectList.add(item);
                // The context must be a SelectPicActivity; its pick action is enabled only while a
                // photo is chosen.
                if(selectList.isEmpty())
                    ((SelectPicActivity)context).selectEnable(false);
                else
                    ((SelectPicActivity)context).selectEnable(true);
                checkBoxMap.put(cb, item);
                gvFromLocal.invalidate();
                refreshView();
            }
        }

        /**
         * Pushes each item's flag back to every bound checkbox, so the previously checked box
         * visibly clears.
         */
        private void refreshView() {
            for (CheckBox cb : checkBoxMap.keySet()) {
                cb.setChecked(checkBoxMap.get(cb).selected);
            }
        }
    }


}
