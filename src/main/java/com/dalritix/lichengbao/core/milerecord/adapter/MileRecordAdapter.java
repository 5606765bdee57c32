/*
 * Backs a list of mileage records whose rows show mileage, cost, saving, end time and an image,
 * with an optional checkbox column for multi-select. Selection is kept twice: in each MileRecord's
 * selected flag and in selectList. holderCheck ties each live row checkbox to its record so the
 * shared listener can find the record and refreshView can resync every visible box. Owners append
 * with loadMore or replace with loadRefresh, toggle the column with setCheckBoxShow, read
 * getSelectList, and call deleteSuccess to drop the selected records.
 */
package com.dalritix.lichengbao.core.milerecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.milerecord.model.MileRecord;
import com.dalritix.lichengbao.core.orderform.orderutils.DotOne;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MileRecordAdapter extends BaseAdapter {
	/**
	 * Stored by reference, so loadMore, loadRefresh and deleteSuccess also change the list the
	 * caller passed in.
	 */
	private List<MileRecord> mileRecords;
	private ILoadMoreWhenLast iLoadMoreWhenLast;
	/**
	 * Maps each row checkbox of this adapter to the record it currently shows. Recycled rows
	 * rebind their checkbox to a new record in getView.
	 */
	public HashMap<CheckBox, MileRecord> holderCheck = new HashMap<CheckBox, MileRecord>();
	private Context context;
	/**
	 * When false, getView sets the checkbox and its back panel to GONE in every row.
	 */
	private boolean isCheckBoxVisual = false;
	private ICheckBoxSize iCheckBoxSize;
	/**
	 * Records in the order they were checked; deleteSuccess removes them from mileRecords and then
	 * empties this list.
	 */
	private ArrayList<MileRecord> selectList = new ArrayList<MileRecord>();

	/**
	 * One listener instance serves every row; it finds its record through holderCheck, not through
	 * position.
	 */
	private MyCheckOnChange myCheckOnChange = new MyCheckOnChange();

	public MileRecordAdapter(List<MileRecord> mileRecords,
			ILoadMoreWhenLast iLoadMoreWhenLast, Context context) {
		this.mileRecords = mileRecords;
		this.iLoadMoreWhenLast = iLoadMoreWhenLast;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mileRecords == null ? 0 : mileRecords.size();
	}

	/**
	 * Null or empty input leaves the list alone and skips the redraw.
	 */
	public void loadMore(List<MileRecord> moreRecods) {
		if (moreRecods != null && moreRecods.size() > 0) {
			mileRecords.addAll(moreRecods);
			notifyDataSetChanged();
		}

	}

	/**
	 * Clears first, so null or empty input leaves an empty list; always redraws.
	 */
	public void loadRefresh(List<MileRecord> moreRecods) {
		mileRecords.clear();
		if (moreRecods != null && moreRecods.size() > 0) {
			mileRecords.addAll(moreRecods);
		}
		notifyDataSetChanged();
	}

	public void setCheckBoxShow(boolean isVisual) {
		this.isCheckBoxVisual = isVisual;
		// Invalidating makes the list rebind every row through getView, where the new visibility
		// is applied.
		this.notifyDataSetInvalidated();
	}

	public boolean isCheckBoxVisual() {
		return isCheckBoxVisual;
	}

	@Override
	public Object getItem(int i) {
		return mileRecords.get(i);
	}

	/**
	 * Returns the live list, so the caller sees later changes.
	 */
	public ArrayList<MileRecord> getSelectList() {
		return selectList;
	}

	/**
	 * Removal uses equals and List.remove(Object), which drops only the first match per selected
	 * record.
	 */
	public void deleteSuccess() {
		for (MileRecord mileRecord : selectList) {
			mileRecords.remove(mileRecord);
		}
		selectList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MileRecord item = mileRecords.get(i);
		Holder holder = null;
		// Holder pattern: inflate and look up subviews once, then reuse them from the view's tag
		// when the row is recycled.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_milerecord_history_item, null);
			holder = new Holder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.imgView = (ImageView) view.findViewById(R.id.img_picUrl);
			holder.tvMile = (TextView) view.findViewById(R.id.tv_mileage);
			holder.tvCost = (TextView) view.findViewById(R.id.tv_cost);
			holder.tvSaveCost = (TextView) view
					.findViewById(R.id.tv_costSaving);
			holder.tvEndTime = (TextView) view.findViewById(R.id.tv_endTime);
			holder.rel_meleitem = (FrameLayout) view.findViewById(R.id.front);
			holder.rel_checkBox = (RelativeLayout) view.findViewById(R.id.back);
			view.setTag(holder);

		} else {
			holder = (Holder) view.getTag();
		}

		if (isCheckBoxVisual) {
			holder.rel_checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.rel_checkBox.setVisibility(View.GONE);
		}

		// A recycled checkbox is the same key, so this overwrites its old record; the map never
		// holds more entries than row views created.
		holderCheck.put(holder.checkBox, item);
		// A record still in selectList is forced back to selected whatever its flag was.
		if (selectList.contains(item)) {
			item.selected = true;
		}
		// holderCheck is updated first so that, when the recycled box's old listener fires here,
		// it finds this item, sees isChecked equal to item.selected and does nothing.
		holder.checkBox.setChecked(item.selected);
		holder.checkBox.setOnCheckedChangeListener(myCheckOnChange);
		holder.tvMile.setText(context.getResources().getString(
				R.string.distance_mile,
				DotOne.dealDot_No(String.valueOf(item.mileage))));
		holder.tvCost.setText(context.getResources().getString(
				R.string.distance_cost,
				DotOne.dealDot_one(String.valueOf(item.cost))));
		holder.tvSaveCost.setText(context.getResources()
				.getString(R.string.distance_savingcost,
						DotOne.dealDot_one(String.valueOf(item.costSaving))));
		holder.tvEndTime.setText(context.getResources()
				.getString(R.string.distance_endtime,
						String.valueOf(item.endTime).substring(0, 16)));
		// Glide loads the image asynchronously and shows the failure drawable if loading fails.
		Glide.with(context).load(item.picUrl)
				.error(R.drawable.mile_hightpic_failed).into(holder.imgView);

		// The context must be a BaseActivity; any other context fails this cast.
		BaseActivity activity = (BaseActivity) context;
		int w = activity.getWindowWidth();
		// The front panel gets the full window width and a fixed height from resources on every
		// bind.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
				(int) context.getResources().getDimension(R.dimen.intro_post_210));
		holder.rel_meleitem.setLayoutParams(params);
		return view;
	}

	/**
	 * Shared by all rows; keeps each record's flag, selectList and the reported count in step with
	 * user taps.
	 */
	class MyCheckOnChange implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isChecked) {
			CheckBox checkBoxView = (CheckBox) compoundButton;
			MileRecord item = holderCheck.get(checkBoxView);
			// Acts only when the box disagrees with its record, so the setChecked calls in getView
			// and refreshView trigger no further changes and refreshView cannot recurse.
			if (isChecked != item.selected) {
				if (item != null) {
					item.selected = isChecked;
				}
				// Checking adds the record and unchecking removes it, e.g. check two rows then
				// uncheck one leaves a size of 1, which is reported.
				if (!selectList.contains(item)) {
					if (isChecked) {
						selectList.add(item);
					}
				} else {
					if (isChecked) {
						selectList.add(item);
					} else {
						selectList.remove(item);
					}
				}
				// The count callback is optional; with none set only the lists update.
				if (iCheckBoxSize != null) {
					iCheckBoxSize.setbuttonSize(selectList.size());
				}
				holderCheck.put(checkBoxView, item);
				refreshView();
			}
		}

		/**
		 * Pushes each record's flag back to its tracked checkbox; boxes that already match fire no
		 * change event.
		 */
		private void refreshView() {
			Iterator<CheckBox> iterator = holderCheck.keySet().iterator();
			while (iterator.hasNext()) {
				CheckBox cb = iterator.next();
				cb.setChecked(holderCheck.get(cb).selected);
			}
		}
	}

	class Holder {
		TextView tvMile;
		TextView tvCost;
		ImageView imgView;
		TextView tvSaveCost;
		TextView tvEndTime;
		CheckBox checkBox;
		FrameLayout rel_meleitem;
		RelativeLayout rel_checkBox;
	}

	/**
	 * Passing null turns off selection-count updates.
	 */
	public void setiCheckBoxSize(ICheckBoxSize iCheckBoxSize) {
		this.iCheckBoxSize = iCheckBoxSize;
	}
}
