/*
 * Lets the user pick a start or end place. Each text change sends a suggestion query for the
 * current city to the Baidu map search. The results fill two parallel lists: the raw suggestions,
 * and their display names shown through an ArrayAdapter. Tapping a suggestion stores its
 * coordinates in the static START_LOCAL or END_LOCAL, chosen by the intent action, and returns the
 * name as the activity result. The current-location entry returns a fixed marker name instead. The
 * search object is created in onCreate and destroyed in onDestroy.
 */
package com.dalritix.lichengbao.core.visitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入地点：在当前城市里按名称找地点，或选“当前位置”。
 * 选中的坐标放进 START_LOCAL / END_LOCAL（由 intent_action 决定），
 * 名称作为 intent_place_name 返回；当前位置返回 "local_address"。
 */
public class InputPlaceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
		OnGetSuggestionResultListener {

	/** 出发地、目的地坐标，VisitorActivity 规划路线时读取 */
	public static LatLng START_LOCAL;
	/**
	 * Static, so the value outlives this screen and stays set until the next pick overwrites it.
	 */
	public static LatLng END_LOCAL;

	private int action;// 4 出发地，5 目的地
	private EditText etPlace;
	private SuggestionSearch mSuggestionSearch;
	private final List<SuggestionResult.SuggestionInfo> places = new ArrayList<SuggestionResult.SuggestionInfo>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_place);
		// A missing action falls back to the start place, so only an explicit end-place action
		// writes END_LOCAL.
		action = getIntent().getIntExtra(Constants.INTENT_ACTION,
				Constants.INTENT_INPUT_START_PLACE);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText(R.string.visitor_input_place);
		ImageView imgBack = (ImageView) findViewById(R.id.img_left_back);
		imgBack.setOnClickListener(this);
		findViewById(R.id.tv_local_place).setOnClickListener(this);
		etPlace = (EditText) findViewById(R.id.et_place);
		etPlace.addTextChangedListener(this);
		ListView lvPlace = (ListView) findViewById(R.id.lv_place);
		lvPlace.setEmptyView(findViewById(R.id.tv_place_none));
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names);
		lvPlace.setAdapter(adapter);
		lvPlace.setOnItemClickListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// Issues one query with an empty keyword right away, before the user types anything.
		search("");
	}

	/** 当前城市中名称含 key 的地点（没有城市时不限城市），结果在 onGetSuggestionResult */
	private void search(String key) {
		mSuggestionSearch.requestSuggest(new SuggestionSearchOption()
				.city(MainApplication.currentCity).keyword(key));
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// Old results are dropped first, so a failed query leaves an empty list and the empty view
		// shows.
		places.clear();
		names.clear();
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
				places.add(info);
				// Both lists share the same index, which onItemClick relies on to map a row back
				// to its suggestion.
				names.add(info.key);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void returnPlace(String name) {
		Intent data = new Intent();
		data.putExtra(Constants.INTENT_PLACE_NAME, name);
		// Only the name goes back in the result; the coordinates travel through the static fields.
		setResult(RESULT_OK, data);
		UITool.closeWindowRightOut(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		case R.id.tv_local_place:
			// 当前位置：VisitorActivity 用最后一次定位点
			returnPlace("local_address");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SuggestionResult.SuggestionInfo place = places.get(position);
		// Any action other than the end-place one is treated as the start place.
		if (action == Constants.INTENT_INPUT_END_PLACE) {
			END_LOCAL = place.pt;
		} else {
			START_LOCAL = place.pt;
		}
		returnPlace(place.key);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit sends a new request with surrounding spaces trimmed, and each response
		// replaces the list when it arrives.
		search(s.toString().trim());
	}

	@Override
	protected void onResume() {
		// Analytics page tracking: the start here is paired with the end in onPause.
		MobclickAgent.onPageStart("输入地点页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("输入地点页");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the suggestion search created in onCreate.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
}
