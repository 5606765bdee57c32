/*
 * Backs a ListView of mileage records by inflating or reusing one row layout through a view
 * holder, filling its texts from each record and loading its image with Glide. Checkbox state is
 * kept per position in a static map. getView restores a row's box from that map while the listener
 * is detached, then attaches a new listener that writes later changes back to the record, the tag
 * and the map. Binding the last row asks the callback for more data, and loadMore appends it and
 * refreshes. setCheckBoxShow stores a flag and invalidates the list.
 */
package com.dalritix.lichengbao.core.milerecord.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.milerecord.model.MileRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MileRecordAdapter_old extends BaseAdapter {
    private Context context;

    private List<MileRecord> mileRecords;
    private ILoadMoreWhenLast iLoadMoreWhenLast;

    //存储checkbox 当前选中状态  因为ListView的ITEM项会滑动，那么必然会出现CheckBox的显示错乱，所以通过HashMap记录每个CheckBox的显示状态问题就解决了
    public static final Map<Integer,Boolean> isSelected = new HashMap<Integer, Boolean>();
    private boolean isCheckBoxVisual =false;

    public MileRecordAdapter_old(List<MileRecord> mileRecords, ILoadMoreWhenLast iLoadMoreWhenLast, Context context) {
        this.mileRecords = mileRecords;
        this.iLoadMoreWhenLast = iLoadMoreWhenLast;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mileRecords==null?0:mileRecords.size();
    }

    public void loadMore(List<MileRecord> moreRecods) {
        // A null or empty batch is ignored and causes no refresh. Appending extends the list
        // passed to the constructor in place, and because existing positions never shift, map keys
        // keep pointing at the same records.
        if (moreRecods!=null && moreRecods.size()>0){
            mileRecords.addAll(moreRecods);
            this.notifyDataSetChanged();
        }

    }

    public void setCheckBoxShow(boolean isVisual){
        isCheckBoxVisual = isVisual;
        // Invalidation makes the ListView rebuild its rows rather than only rebind them.
        this.notifyDataSetInvalidated();
    }

    @Override
    public Object getItem(int position) {
        return mileRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if records are ever reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MileRecord item = mileRecords.get(position);
        Holder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_milerecord_history_item, null);
            holder = new Holder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.imgView = (ImageView) convertView.findViewById(R.id.img_picUrl);
            holder.tvMile = (TextView) convertView.findViewById(R.id.tv_mileage);
            holder.tvCost = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.tvSaveCost = (TextView) convertView.findViewById(R.id.tv_costSaving);
            holder.tvEndTime =(TextView) convertView.findViewById(R.id.tv_endTime);
            holder.rel_meleitem =(FrameLayout) convertView.findViewById(R.id.front);
            // A newly inflated row starts with its tag marked as unchecked.
            holder.checkBox.setTag(R.id.checkbox, false);   //绑定一个checkbox的状态标志,和tag
            convertView.setTag(holder);  //绑定Holder 方便公用holder
        }else{
            holder = (Holder) convertView.getTag();
        }

        // The map is keyed by position and is static, so every instance of this adapter shares it.
        // 先摘掉上一行的监听，下面的 setChecked 才不会改写上一行的状态
        holder.checkBox.setOnCheckedChangeListener(null);
        if(isSelected.containsKey(position)){  //该位置已记录过选中状态：恢复记录的状态
            holder.checkBox.setChecked(isSelected.get(position));
        }else{   //未记录过状态：赋予未选中
            holder.checkBox.setChecked(false);
        }
        // The tag now mirrors the restored state, so the checks below read the value that came
        // from the map.
        holder.checkBox.setTag(R.id.checkbox, holder.checkBox.isChecked());

        // The CheckBox's own tag was just set from the map for this position, so it keeps that
        // state: true keeps the box checked, anything else clears it.
        if (Boolean.parseBoolean(holder.checkBox.getTag(R.id.checkbox).toString())){
            holder.checkBox.setChecked(Boolean.parseBoolean(holder.checkBox.getTag(R.id.checkbox).toString()));
        }else{
            holder.checkBox.setChecked(false);
        }
        //checkbox 状态改变监听
        holder.checkBox.setOnCheckedChangeListener(new MyCheckOnChange(item,position,holder.checkBox));

        holder.tvMile.setText(context.getResources().getString(R.string.distance_mile,String.valueOf(item.mileage)));
        holder.tvCost.setText(context.getResources().getString(R.string.distance_cost,String.valueOf(item.cost)));
        holder.tvSaveCost.setText(context.getResources().getString(R.string.distance_savingcost,String.valueOf(item.costSaving)));
        // substring(0,16) keeps the text up to the minutes, so "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm". Shorter text throws StringIndexOutOfBoundsException.
        holder.tvEndTime.setText(context.getResources().getString(R.string.distance_endtime,String.valueOf(item.endTime).substring(0,16)));  //endtime  显示到分钟
        Glide.with(context).load(item.picUrl).into(holder.imgView);

        // With 20 records, binding position 19 calls loadMore. This runs every time that row is
        // bound, not just the first time.
        if (position==getCount()-1&&iLoadMoreWhenLast!=null)  iLoadMoreWhenLast.loadMore();

        return convertView;
    }


    /**
     * Caches a row's child views in the row's tag so reused rows skip the findViewById lookups.
     */
    class Holder{
        CheckBox checkBox;
        ImageView imgView;
        TextView tvMile;
        TextView tvCost;
        TextView tvSaveCost;
        TextView tvEndTime;
        FrameLayout rel_meleitem;
    }


    class MyCheckOnChange implements CompoundButton.OnCheckedChangeListener{
        MileRecord mileRecord;
        int position;
        CheckBox checkBox;

        public  MyCheckOnChange(MileRecord mileRecord, int position,CheckBox checkBox) {
            this.mileRecord = mileRecord;
            this.position = position;
            this.checkBox=checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Record, tag and map are updated together so any later rebind of this position shows
            // the same state.
            mileRecord.isSelected = isChecked;

            checkBox.setTag(R.id.checkbox, isChecked);
            isSelected.put(position,isChecked);
            Log.e("map", isSelected.toString());
        }
    }

}
