/*
 * Shows the user's mileage, cost and saving as a scrollable column chart with day, week and month
 * tabs, and loads history from the server one page at a time. Each tab keeps its own record list,
 * calendar, selected index, page counter and more-data flag. All three tabs share one chart, one
 * chart model list and one set of summary text views. A tab click either requests that tab's first
 * page or redraws the chart from the tab's cached list, and onCreate starts on the day tab by
 * requesting its first page. AnalysisInfoHander handles each reply: it puts the records in front
 * of the tab's list, redraws the chart and installs a listener that fills the summary views and,
 * when the first column is selected, asks getAnalysisInfo for the next older page.
 */
package com.dalritix.lichengbao.core.home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.home.model.dayAnalysis;
import com.dalritix.lichengbao.core.home.model.daydata;
import com.dalritix.lichengbao.core.home.view.ColumnChartView;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.ABTextUtil;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The day, week and month paths run in parallel. Each reads and writes only its own *_d, *_w or
 * *_m fields, while the shared chart, mlist and summary views always show whichever tab last
 * redrew them.
 */
public class AnalysisActivity extends BaseActivity {
	TextView day;// 日
	TextView week;// 周
	TextView month;// 月
	TextView tv_title_name;
	ImageView img_left_back;
	ColumnChartView chart;
	TextView line; 
	String d1,d0;// 结束时间、开始时间
	String w1,w0;
	String m1,m0;
	/**
	 * Each tab click sets this before it sends its request. AnalysisInfoHander compares its own
	 * copy against this field to drop replies meant for a tab that is no longer selected.
	 */
	String type;// 类型 1、天 2、周 3、月
	/**
	 * Scratch calendars for building request ranges. Every use first resets them to today, so the
	 * value left by the previous use never matters.
	 */
	Calendar calendar_d,calendar_w,calendar_m;
	/**
	 * Index of the selected column in daylist, weeklist or monthlist. The chart is set back to it
	 * when a tab is shown again from its cached list.
	 */
	int selection_d = 0, selection_w = 0, selection_m = 0;
	/**
	 * Number of non-empty pages received per tab. Zero means the tab has shown nothing yet and 1
	 * means only the first page has arrived. The count also scales how far back the next older
	 * page starts.
	 */
	int count_d = 0, count_w = 0,count_m = 0;
	TextView tv_month, tv_save, tv_mile, tv_fee;
	/**
	 * Page size: each request covers num days, num weeks (num * 7 days) or num months.
	 */
	int num = 10;
	ArrayList<daydata> daylist;// 每天数据
	ArrayList<daydata> weeklist; // 每周数据
	ArrayList<daydata> monthlist; // 每月数据
	/**
	 * Chart model, rebuilt from the current tab's list on every redraw. tv1 and tv2 hold the two
	 * column labels and num holds the mileage string that sets the column value.
	 */
	ArrayList<HashMap<String, String>> mlist;
	FrameLayout frm;
	LinearLayout ly_week, linear_m, linear_chat, linear_none;
	TextView rec;
	ImageView img_grid;
	/**
	 * Per tab, whether selecting the first column may request an older page. It is cleared once a
	 * later page comes back empty and is never set again.
	 */
	boolean isGetDay = true, isGetWeek = true,isGetMonth = true;
	TextView tv_state;// 时间范围
	TextView tv_current;
	int coulumBottomHeight;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis);

		// The day tab is the starting tab. The check at the end of onCreate relies on this value
		// to request the first day page.
		type = "1";
		calendar_d = Calendar.getInstance();
		calendar_w = Calendar.getInstance();
		calendar_m = Calendar.getInstance();
		linear_none = (LinearLayout) findViewById(R.id.linear_none);
		line = (TextView) findViewById(R.id.line);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(R.string.home_analysis);
		img_left_back = (ImageView) findViewById(R.id.img_left_back);
		img_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(AnalysisActivity.this);
			}
		});
		chart = (ColumnChartView) findViewById(R.id.chart);

		img_grid = (ImageView) findViewById(R.id.img_grid);
		daylist = new ArrayList<daydata>();
		weeklist = new ArrayList<daydata>();
		monthlist = new ArrayList<daydata>();
		mlist = new ArrayList<HashMap<String, String>>();
		frm = (FrameLayout) findViewById(R.id.frm);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_current = (TextView) findViewById(R.id.tv_current);
		
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_mile = (TextView) findViewById(R.id.tv_mile);
		rec = (TextView) findViewById(R.id.rec);
		linear_chat = (LinearLayout) findViewById(R.id.linear_chart);
		linear_m = (LinearLayout) findViewById(R.id.linear_m);
		ly_week = (LinearLayout) findViewById(R.id.ly_week);
		// //////////////////////////////////////////日//////////////////////////////////////////////////////////////
		day = (TextView) findViewById(R.id.day);
		// Day tab: restyles all three tabs so only this one looks selected, then either requests
		// data or redraws from daylist without a request.
		day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "1";
				day.setTextColor(getResources().getColor(R.color.white));
				day.setBackgroundResource(R.drawable.analysis_tab_left_clicked);
				week.setTextColor(getResources().getColor(
						R.color.home_analysis));
				week.setBackgroundResource(R.drawable.analysis_tab_mid_unclick);
				month.setTextColor(getResources().getColor(
						R.color.home_analysis));
				month.setBackgroundResource(R.drawable.analysis_tab_right_unclick);
				// No day records yet. The first page runs from num days before today up to today,
				// which is 10 days back with num 10.
				if (daylist.size() == 0) {
					calendar_d.setTime(new Date());
					d1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_d
							.getTime());
					calendar_d.add(Calendar.DATE, -1 * num);
					d0 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_d
							.getTime());
					getAnalysisInfo(d0, d1, type);
				} else {
					linear_m.setVisibility(View.VISIBLE);
					ly_week.setVisibility(View.GONE);
					// mlist is shared by all tabs, so it is cleared before being refilled with day
					// labels, the day on top and the week value beneath.
					mlist.clear();
					for (int i = 0; i < daylist.size(); i++) {
						daydata day = daylist.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tv1", day.day);
						map.put("tv2", day.week);
						map.put("num", day.mileage);
						mlist.add(map);
					}
					// The listener below subtracts this same offset of 3 from the chart's index to
					// reach a daylist index. Chart indexes below 3 give a negative value and are
					// ignored.
					chart.setOffset(3);
					chart.setItems(mlist, type);
					chart.setSeletion(selection_d);
					// A fresh listener is installed on each tab switch. Without it, selections
					// would still read another tab's list and selection field.
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
									Log.d("selectedIndex", selectedIndex + "");
									selection_d = selectedIndex - 3;
									if (selection_d >= 0) {
										daydata day = daylist
												.get(selection_d);
										// Saving and cost are shown to one decimal place, and
										// mileage is rounded to a whole number.
										tv_month.setText(day.month);
										tv_save.setText(DobleToInt(
												day.costSaving, 1));
										tv_mile.setText(DobleToInt(day.mileage,
												0));
										tv_fee
												.setText(DobleToInt(day.cost, 1));
										tv_current.setText(DobleToInt(day.mileage, 0));
										// Selecting the oldest column asks for the next older
										// page, unless an empty page has already cleared isGetDay.
										// The range uses the same arithmetic as the day listener
										// in the reply handler.
										if (selection_d == 0 && isGetDay) {
											calendar_d.setTime(new Date());
											calendar_d.add(Calendar.DATE, -1
													* (num + 1) * count_d);
											d1 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_d
															.getTime());
											calendar_d.add(Calendar.DATE,
													-1 * num);
											d0 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_d
															.getTime());
											getAnalysisInfo(d0, d1, type);
										}
									}

								}
							});
					// The strip under the chart is sized to 19 + 19 + 2 dp, with each term
					// converted to pixels on its own. The day tab also gives linear_m these same
					// params.
					android.widget.LinearLayout.LayoutParams pl = (android.widget.LinearLayout.LayoutParams) linear_none
							.getLayoutParams();
					pl.height = ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2);
					linear_none.setLayoutParams(pl);
					linear_m.setLayoutParams(pl);
					ViewGroup.LayoutParams img_p = img_grid.getLayoutParams();
					// The grid image gets a 40 dp bottom margin, and the divider line is set to 2
					// dp high.
					int top = ABTextUtil.dip2px(getApplicationContext(), 40);
					((ViewGroup.MarginLayoutParams) img_p).setMargins(0, 0, 0,
							top);
					img_grid.setLayoutParams(img_p);
					line.setHeight(ABTextUtil.dip2px(getApplicationContext(),
							2));
					// The translucent rec overlay marks the selected column. It is celwidth (a
					// fortieth of the screen width) narrower than the column, and its left margin
					// is the column's left border plus celwidth / 2. On a 1080 px screen celwidth
					// is 27. With borders 300 and 400 the column is 100 wide, so rec is 73 wide
					// and starts at 313.
					int displaywidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					int celwidth = displaywidth / 40;
					int colwidth = chart.obtainSelectedAreaBorder()[1]
							- chart.obtainSelectedAreaBorder()[0];
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							colwidth - celwidth, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(
							chart.obtainSelectedAreaBorder()[1] - colwidth
									+ celwidth / 2, 0, 0, 0);
					rec.setLayoutParams(params);
					rec.setAlpha(0.7f);
					// The summary fields and label are refilled from this tab's selection.
					if(count_d > 0){
						if(daylist.size()>0){
							daydata day = daylist
									.get(selection_d);
							tv_month.setText(day.month);
							tv_save.setText(DobleToInt(
									day.costSaving, 1));
							tv_mile.setText(DobleToInt(day.mileage,
									0));
							tv_fee
									.setText(DobleToInt(day.cost, 1));
							tv_state.setText(R.string.home_drive_day);
							tv_current.setText(DobleToInt(day.mileage, 0));
						}else{
							linear_m.setVisibility(View.GONE);
							ly_week.setVisibility(View.VISIBLE);
							tv_month.setText("--");
							tv_save.setText("--");
							tv_mile.setText("--");
							tv_fee.setText("--");
							linear_m.setVisibility(View.GONE);
							ly_week.setVisibility(View.VISIBLE);
							tv_state.setText(R.string.home_drive_day);
							tv_current.setText("--");
						}
					}
				}
			}
		});

		// ////////////////////////////////////////////周////////////////////////////////////////////////////
		week = (TextView) findViewById(R.id.week);
		// Week tab: the same flow as the day tab, using weeklist, calendar_w, selection_w, count_w
		// and isGetWeek.
		week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "2";
				day.setTextColor(getResources().getColor(
						R.color.home_analysis));
				day.setBackgroundResource(R.drawable.analysis_tab_left_unclick);
				week.setTextColor(getResources().getColor(R.color.white));
				week
						.setBackgroundResource(R.drawable.analysis_tab_mid_clicked);
				month.setTextColor(getResources().getColor(
						R.color.home_analysis));
				month
						.setBackgroundResource(R.drawable.analysis_tab_right_unclick);
				// No week records yet. The first page runs from num * 7 days before today up to
				// today, which is 70 days with num 10.
				if (weeklist.size() == 0) {
					calendar_w.setTime(new Date());
					w1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_w.getTime());
					calendar_w.add(Calendar.DATE, -1 * num * 7);
					w0 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_w.getTime());
					getAnalysisInfo(w0, w1, type);
				} else {
					// Week and month show ly_week and hide linear_m, the reverse of the day tab.
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					mlist.clear();
					for (int i = 0; i < weeklist.size(); i++) {
						daydata day = weeklist.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// Week columns show the week on top and the month number with the 月 suffix
						// beneath.
						map.put("tv1", day.week);
						map.put("tv2", day.month + "月");
						map.put("num", day.mileage);
						mlist.add(map);
					}
					chart.setOffset(3);
					chart.setItems(mlist, type);
					chart.setSeletion(selection_w);
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
									Log.d("selectedIndex", selectedIndex + "");
									// The offset of 3 set above is removed again to index
									// weeklist.
									selection_w = selectedIndex - 3;
									if (selection_w >= 0) {
										daydata day = weeklist
												.get(selection_w);
										tv_save.setText(DobleToInt(
												day.costSaving, 1));
										tv_mile.setText(DobleToInt(day.mileage,
												0));
										tv_fee
												.setText(DobleToInt(day.cost, 1));
										tv_current.setText(DobleToInt(day.mileage, 0));
										// Same paging rule as the day tab, counted in weeks of
										// seven days. The week listener in the reply handler shows
										// the resulting ranges with numbers.
										if (selection_w == 0 && isGetWeek) {
											calendar_w.setTime(new Date());
											calendar_w.add(Calendar.DATE, -1
													* (num * 7 + 1) * count_w);
											w1 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_w
															.getTime());
											calendar_w.add(Calendar.DATE, -1
													* num * 7);
											w0 = new SimpleDateFormat(
													"yyyy-MM-dd").format(calendar_w
													.getTime());
										getAnalysisInfo(w0, w1, type);
										}
									}
								}
							});
					android.widget.LinearLayout.LayoutParams pl = (android.widget.LinearLayout.LayoutParams) linear_none
							.getLayoutParams();
					pl.height = ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2);
					// Unlike the day tab, linear_m keeps its own layout params here.
					linear_none.setLayoutParams(pl);

					line.setHeight(ABTextUtil.dip2px(getApplicationContext(),
							2));
					ViewGroup.LayoutParams img_p = img_grid.getLayoutParams();
					int top = ABTextUtil.dip2px(getApplicationContext(), 40);
					((ViewGroup.MarginLayoutParams) img_p).setMargins(0, 0, 0,
							top);
					img_grid.setLayoutParams(img_p);
					int displaywidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					int celwidth = displaywidth / 40;
					int colwidth = chart.obtainSelectedAreaBorder()[1]
							- chart.obtainSelectedAreaBorder()[0];
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							colwidth - celwidth, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(
							chart.obtainSelectedAreaBorder()[1] - colwidth
									+ celwidth / 2, 0, 0, 0);
					rec.setLayoutParams(params);
					rec.setAlpha(0.7f);
					// The week and month summaries set saving, mileage, cost and the current
					// value, but leave tv_month as it was.
					if(count_w > 0){
						if(weeklist.size()>0){
							daydata day = weeklist
									.get(selection_w);
							tv_save.setText(DobleToInt(
									day.costSaving, 1));
							tv_mile.setText(DobleToInt(day.mileage,
									0));
							tv_fee
									.setText(DobleToInt(day.cost, 1));
							tv_state.setText(R.string.home_drive_week);
							tv_current.setText(DobleToInt(day.mileage, 0));
						}else{
							tv_save.setText("--");
							tv_mile.setText("--");
							tv_fee.setText("--");
							tv_state.setText(R.string.home_drive_week);
							tv_current.setText("--");
						}
					}
				}
			}
		});

		// /////////////////////////////////////////月////////////////////////////////////////////////////
		month = (TextView) findViewById(R.id.month);
		// Month tab: the same flow again, using monthlist, calendar_m, selection_m, count_m and
		// isGetMonth, with ranges counted in calendar months.
		month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "3";
				day.setTextColor(getResources().getColor(
						R.color.home_analysis));
				day.setBackgroundResource(R.drawable.analysis_tab_left_unclick);
				week.setTextColor(getResources().getColor(
						R.color.home_analysis));
				week
						.setBackgroundResource(R.drawable.analysis_tab_mid_unclick);
				month.setTextColor(getResources().getColor(R.color.white));
				month
						.setBackgroundResource(R.drawable.analysis_tab_right_clicked);
				if (monthlist.size() == 0) {
					calendar_m.setTime(new Date());
					m1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_m.getTime());
					// Calendar.add on MONTH keeps the day of the month where it can, and moves it
					// to the last day of a shorter target month.
					calendar_m.add(Calendar.MONTH, -1 * num);
					m0 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_m.getTime());
					getAnalysisInfo(m0, m1, type);
				} else {
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					mlist.clear();
					for (int i = 0; i < monthlist.size(); i++) {
						daydata day = monthlist.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// Month columns show the month with 月 on top and the year with 年 beneath.
						map.put("tv1", day.month + "月");
						map.put("tv2", day.year + "年");
						map.put("num", day.mileage);
						mlist.add(map);
					}
					chart.setOffset(3);
					chart.setItems(mlist, type);
					chart.setSeletion(selection_m);
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
									Log.d("selectedIndex", selectedIndex + "");
									selection_m = selectedIndex - 3;
									if (selection_m >= 0) {
										daydata day = monthlist
												.get(selection_m);
										tv_save.setText(DobleToInt(
												day.costSaving, 1));
										tv_mile.setText(DobleToInt(day.mileage,
												0));
										tv_fee
												.setText(DobleToInt(day.cost, 1));
										tv_current.setText(DobleToInt(day.mileage, 0));
										if (selection_m == 0 && isGetMonth) {
											calendar_m.setTime(new Date());
											// By operator precedence this moves -(num * count_m) -
											// 1 months. With num 10, count_m 1 puts the end 11
											// months back and the start 21 months back, and
											// count_m 2 gives 21 and 31.
											calendar_m.add(Calendar.MONTH, -1 * num
													* count_m - 1);
											m1 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_m
															.getTime());
											calendar_m.add(Calendar.MONTH,
													-1 * num);
											m0 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_m
															.getTime());
											getAnalysisInfo(m0, m1, type);
										}
									}
								}
							});
					android.widget.LinearLayout.LayoutParams pl = (android.widget.LinearLayout.LayoutParams) linear_none
							.getLayoutParams();
					pl.height = ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2);
					linear_none.setLayoutParams(pl);

					line.setHeight(ABTextUtil.dip2px(getApplicationContext(),
							2));
					ViewGroup.LayoutParams img_p = img_grid.getLayoutParams();
					int top = ABTextUtil.dip2px(getApplicationContext(), 40);
					((ViewGroup.MarginLayoutParams) img_p).setMargins(0, 0, 0,
							top);
					img_grid.setLayoutParams(img_p);
					int displaywidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					int celwidth = displaywidth / 40;
					int colwidth = chart.obtainSelectedAreaBorder()[1]
							- chart.obtainSelectedAreaBorder()[0];
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							colwidth - celwidth, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(
							chart.obtainSelectedAreaBorder()[1] - colwidth
									+ celwidth / 2, 0, 0, 0);
					rec.setLayoutParams(params);
					rec.setAlpha(0.7f);
					if(count_m > 0){
						if(monthlist.size()>0){
							daydata day = monthlist
									.get(selection_m);
							tv_save.setText(DobleToInt(
									day.costSaving, 1));
							tv_mile.setText(DobleToInt(day.mileage,
									0));
							tv_fee
									.setText(DobleToInt(day.cost, 1));
							tv_state.setText(R.string.home_drive_month);
							tv_current.setText(DobleToInt(day.mileage, 0));
						}else{
							tv_save.setText("--");
							tv_mile.setText("--");
							tv_fee.setText("--");
							tv_state.setText(R.string.home_drive_month);
							tv_current.setText("--");
						}
					}
				}
			}
		});
		// Always true here because type was set to "1" above. So opening the screen requests the
		// same first day page a day-tab click would.
		if ("1".equals(type)) {
			calendar_d.setTime(new Date());
			d1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_d.getTime());
			calendar_d.add(Calendar.DATE, -1 * num);
			d0 = new SimpleDateFormat("yyyy-MM-dd").format(calendar_d.getTime());
			getAnalysisInfo(d0, d1, type);
		}
	}
	
	/**
	 * The same page name is used here and in onPause, so the analytics start and end events for
	 * this screen pair up.
	 */
	@Override
	protected void onResume() {
	    MobclickAgent.onPageStart("分析"); 
		super.onResume();
	}
	
	@Override
	protected void onPause() {
	    MobclickAgent.onPageEnd("分析"); 
		super.onPause();
	}

	/**
	 * Reply handler for a single request. It is built with the tab the request was sent for, so
	 * its type can differ from the activity's type if the user switches tabs before the reply
	 * arrives.
	 */
	@SuppressLint("NewApi")
	class AnalysisInfoHander extends CustomHttpResponseHandler<dayAnalysis> {
		// 发请求时的标签
		private String type;

		AnalysisInfoHander(String type) {
			this.type = type;
		}

		/**
		 * A non-empty page for the current tab is merged into that tab's list and redrawn. An
		 * empty reply before any page shows the no-data state, and an empty later page stops
		 * further paging for that tab.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				dayAnalysis response) {
			// 回复到达时已换到别的标签：不记到那个标签下，换回来时再要
			if (!type.equals(AnalysisActivity.this.type)) {
				return;
			}
			// Status 1 marks a successful reply. Any other status only shows errormsg in a toast.
			if (1 == response.status) {
				// With the type values this class sends, "1".endsWith(type) matches only "1", so
				// it acts like equals.
				if ("1".endsWith(type) && response.mileRecords.size() > 0) {// 日
					// count_d is raised before it is read below, so the first page sees 1 and
					// takes the first-page branches.
					count_d++;
					// Each later page asks for an earlier range, so reversing it and inserting it
					// at index 0 keeps the older records ahead of the ones already loaded. If a
					// list of 11 records gets 10 new ones, the new records sit at 0 to 9 and the
					// old ones at 10 to 20.
					Collections.reverse(response.mileRecords);
					daylist.addAll(0, response.mileRecords);
					linear_m.setVisibility(View.VISIBLE);
					ly_week.setVisibility(View.GONE);
					mlist.clear();
					for (int i = 0; i < daylist.size(); i++) {
						daydata day = daylist.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tv1", day.day);
						map.put("tv2", day.week);
						map.put("num", day.mileage);
						mlist.add(map);
					}
					chart.setOffset(3);
					chart.setItems(mlist, type);
					// The first page selects its last column. Later pages select index
					// mileRecords.size(), which after insertion is where the previously first
					// record now sits, so the same column stays selected. With 10 new records, old
					// index 0 becomes 10.
					if(count_d == 1){
						selection_d = daylist.size() - 1;
					}else{
						selection_d = response.mileRecords.size();
					}
					Log.d("selection_d", selection_d+"");
					chart.setSeletion(selection_d);
					// Replaced after every page so selections index the grown daylist and trigger
					// the next page from the new oldest column.
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
									Log.d("selectedIndex", selectedIndex + "");
									// The offset of 3 given to setOffset is removed to get the
									// daylist index.
									selection_d = selectedIndex - 3;
									if (selection_d >= 0) {
										daydata day = daylist
												.get(selection_d);
										tv_current.setText(DobleToInt(day.mileage, 0));
										tv_month.setText(day.month);
										tv_save.setText(DobleToInt(
												day.costSaving, 1));
										tv_mile.setText(DobleToInt(day.mileage,
												0));
										tv_fee
												.setText(DobleToInt(day.cost, 1));
										if (selection_d == 0 && isGetDay) {
											calendar_d.setTime(new Date());
											// The range is recomputed from today each time, not
											// from where the calendar was left. With num 10 and
											// count_d 1, the end is 11 days before today and the
											// start is 21 days before; with count_d 2, 22 and 32.
											// The first page covered 10 days before today up to
											// today, so each page ends the day before the last one's start.
											calendar_d.add(Calendar.DATE, -1
													* (num + 1) * count_d);
											d1 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_d
															.getTime());
											calendar_d.add(Calendar.DATE,
													-1 * num);
											d0 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_d
															.getTime());
											getAnalysisInfo(d0, d1, type);
										}
									}

								}
							});
					// Same strip, divider, grid and overlay layout as the day-tab redraw.
					android.widget.LinearLayout.LayoutParams pl = (android.widget.LinearLayout.LayoutParams) linear_none
							.getLayoutParams();
					pl.height = ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2);
					// Logs the strip height in pixels.
					Log.d("高度",""+(ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2)));
					linear_none.setLayoutParams(pl);
					linear_m.setLayoutParams(pl);
					line.setHeight(ABTextUtil.dip2px(getApplicationContext(),
							2));

					ViewGroup.LayoutParams img_p = img_grid.getLayoutParams();
					int top = ABTextUtil.dip2px(getApplicationContext(), 40);
					((ViewGroup.MarginLayoutParams) img_p).setMargins(0, 0, 0,
							top);
					img_grid.setLayoutParams(img_p);
					int displaywidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					int celwidth = displaywidth / 40;
					int colwidth = chart.obtainSelectedAreaBorder()[1]
							- chart.obtainSelectedAreaBorder()[0];
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							colwidth - celwidth, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(chart.obtainSelectedAreaBorder()[1]
							- colwidth + celwidth / 2, 0, 0, 0);
					rec.setLayoutParams(params);
					rec.setAlpha(0.7f);
					// The summary views are filled only for the first page. After later pages they
					// keep what the listener last wrote.
					if(count_d == 1){
						if(daylist.size()>0){
							daydata day = daylist
									.get(selection_d);
							tv_state.setText(R.string.home_drive_day);
							tv_current.setText(DobleToInt(day.mileage, 0));
							tv_month.setText(day.month);
							tv_save.setText(DobleToInt(day.costSaving, 1));
							tv_mile.setText(DobleToInt(day.mileage, 0));
							tv_fee.setText(DobleToInt(day.cost, 1));
						}else{
							linear_m.setVisibility(View.GONE);
							ly_week.setVisibility(View.VISIBLE);
							tv_month.setText("--");
							tv_save.setText("--");
							tv_mile.setText("--");
							tv_fee.setText("--");
							tv_state.setText(R.string.home_drive_day);
							tv_current.setText("--");
						}
					}
				} else if ("2".endsWith(type)
						&& response.mileRecords.size() > 0) {// 周
					// Week branch: merges the page in the same way, with count_w raised before it
					// is read.
					count_w++;
					Collections.reverse(response.mileRecords);
					weeklist.addAll(0, response.mileRecords);
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					mlist.clear();
					for (int i = 0; i < weeklist.size(); i++) {
						daydata day = weeklist.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tv1", day.week);
						map.put("tv2", day.month + "月");
						map.put("num", day.mileage);
						mlist.add(map);
					}
					chart.setOffset(3);
					chart.setItems(mlist, type);
					// Same selection rule as days: the last column on the first page, otherwise
					// the index the previously first week has moved to.
					if(count_w == 1){
						selection_w = weeklist.size() - 1;
					}else{
						selection_w = response.mileRecords.size();
					}
					chart.setSeletion(selection_w);
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
									Log.d("selectedIndex", selectedIndex + "");
									selection_w = selectedIndex - 3;
									if (selection_w >= 0) {
										daydata day = weeklist
												.get(selection_w);
										tv_save.setText(DobleToInt(
												day.costSaving, 1));
										tv_mile.setText(DobleToInt(day.mileage,
												0));
										tv_fee
												.setText(DobleToInt(day.cost, 1));
										tv_current.setText(DobleToInt(day.mileage, 0));
										// The first week page began 70 days back, so each later
										// page ends one day before the previous start.
										if (selection_w == 0 && isGetWeek) {
											calendar_w.setTime(new Date());
											// With num 10 and count_w 1, the end is 71 days
											// before today and the start is 141 days before; with
											// count_w 2, 142 and 212. The first week page covered
											// the 70 days up to today.
											calendar_w.add(Calendar.DATE, -1
													* (num * 7 + 1) * count_w);
											w1 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_w
															.getTime());
											calendar_w.add(Calendar.DATE, -1
													* num * 7);
											w0 = new SimpleDateFormat(
													"yyyy-MM-dd").format(calendar_w
													.getTime());
										getAnalysisInfo(w0, w1, type);
										}
									}
								}
							});
					android.widget.LinearLayout.LayoutParams pl = (android.widget.LinearLayout.LayoutParams) linear_none
							.getLayoutParams();
					pl.height = ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2);
					linear_none.setLayoutParams(pl);

					line.setHeight(ABTextUtil.dip2px(getApplicationContext(),
							2));
					ViewGroup.LayoutParams img_p = img_grid.getLayoutParams();
					int top = ABTextUtil.dip2px(getApplicationContext(), 40);
					((ViewGroup.MarginLayoutParams) img_p).setMargins(0, 0, 0,
							top);
					img_grid.setLayoutParams(img_p);
					int displaywidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					int celwidth = displaywidth / 40;
					int colwidth = chart.obtainSelectedAreaBorder()[1]
							- chart.obtainSelectedAreaBorder()[0];
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							colwidth - celwidth, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(
							chart.obtainSelectedAreaBorder()[1] - colwidth
									+ celwidth / 2, 0, 0, 0);
					rec.setLayoutParams(params);
					rec.setAlpha(0.7f);
					// As with days, only the first week page fills the summary views here.
					if(count_w == 1){
						if(weeklist.size()>0){
							daydata day = weeklist
									.get(selection_w);
							tv_save.setText(DobleToInt(
									day.costSaving, 1));
							tv_mile.setText(DobleToInt(day.mileage,
									0));
							tv_fee
									.setText(DobleToInt(day.cost, 1));
							tv_state.setText(R.string.home_drive_week);
							tv_current.setText(DobleToInt(day.mileage, 0));
						}else{
							tv_save.setText("--");
							tv_mile.setText("--");
							tv_fee.setText("--");
							tv_state.setText(R.string.home_drive_week);
							tv_current.setText("--");
						}
					}
				}else if ("3".endsWith(type)
						&& response.mileRecords.size() > 0) {// 月
					// Month branch: merges the page in the same way, with count_m raised before it
					// is read.
					count_m++;
					Collections.reverse(response.mileRecords);
					monthlist.addAll(0, response.mileRecords);
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					mlist.clear();
					for (int i = 0; i < monthlist.size(); i++) {
						daydata day = monthlist.get(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("tv1", day.month + "月");
						map.put("tv2", day.year + "年");
						map.put("num", day.mileage);
						mlist.add(map);
					}
					chart.setOffset(3);
					chart.setItems(mlist, type);
					// Same selection rule, applied to monthlist.
					if(count_m == 1){
						selection_m = monthlist.size() - 1;
					}else{
						selection_m = response.mileRecords.size();
					}
					chart.setSeletion(selection_m);
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
									Log.d("selectedIndex", selectedIndex + "");
									selection_m = selectedIndex - 3;
									if (selection_m >= 0) {
										daydata day = monthlist
												.get(selection_m);
										tv_save.setText(DobleToInt(
												day.costSaving, 1));
										tv_mile.setText(DobleToInt(day.mileage,
												0));
										tv_fee
												.setText(DobleToInt(day.cost, 1));
										tv_current.setText(DobleToInt(day.mileage, 0));
										if (selection_m == 0 && isGetMonth) {
											calendar_m.setTime(new Date());
											// Same month arithmetic as the month-tab listener,
											// -(num * count_m) - 1 months for the end, then num
											// more months for the start.
											calendar_m.add(Calendar.MONTH, -1 * num
													* count_m - 1);
											m1 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_m
															.getTime());
											calendar_m.add(Calendar.MONTH,
													-1 * num);
											m0 = new SimpleDateFormat(
													"yyyy-MM-dd")
													.format(calendar_m
															.getTime());
											getAnalysisInfo(m0, m1, type);
										}
									}
								}
							});
					android.widget.LinearLayout.LayoutParams pl = (android.widget.LinearLayout.LayoutParams) linear_none
							.getLayoutParams();
					pl.height = ABTextUtil
							.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 19)
							+ ABTextUtil.dip2px(getApplicationContext(), 2);
					linear_none.setLayoutParams(pl);

					line.setHeight(ABTextUtil.dip2px(getApplicationContext(),
							2));
					ViewGroup.LayoutParams img_p = img_grid.getLayoutParams();
					int top = ABTextUtil.dip2px(getApplicationContext(), 40);
					((ViewGroup.MarginLayoutParams) img_p).setMargins(0, 0, 0,
							top);
					img_grid.setLayoutParams(img_p);
					int displaywidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					int celwidth = displaywidth / 40;
					int colwidth = chart.obtainSelectedAreaBorder()[1]
							- chart.obtainSelectedAreaBorder()[0];
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							colwidth - celwidth, FrameLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(
							chart.obtainSelectedAreaBorder()[1] - colwidth
									+ celwidth / 2, 0, 0, 0);
					rec.setLayoutParams(params);
					rec.setAlpha(0.7f);
					// Only the first month page fills the summary views here.
					if(count_m == 1){
						if(monthlist.size()>0){
							daydata day = monthlist
									.get(selection_m);
							tv_save.setText(DobleToInt(
									day.costSaving, 1));
							tv_mile.setText(DobleToInt(day.mileage,
									0));
							tv_fee
									.setText(DobleToInt(day.cost, 1));
							tv_state.setText(R.string.home_drive_month);
							tv_current.setText(DobleToInt(day.mileage, 0));
						}else{
							tv_save.setText("--");
							tv_mile.setText("--");
							tv_fee.setText("--");
							tv_state.setText(R.string.home_drive_month);
							tv_current.setText("--");
						}
					}
				}else if (count_d == 0
						&& "1".equals(type)) {// 日
					displayToast("没数据");
					linear_m.setVisibility(View.VISIBLE);
					ly_week.setVisibility(View.GONE);
					tv_save.setText("--");
					tv_mile.setText("--");
					tv_fee.setText("--");
					// The second pair of visibility calls sets the final state: linear_m hidden
					// and ly_week shown.
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					tv_state.setText(R.string.home_drive_day);
					tv_current.setText("--");
					mlist.clear();
					chart.setOffset(3);
					chart.setItems(mlist, type);
					chart.setSeletion(0);
					// Replaces whatever listener the chart held, which could belong to another
					// tab's list, with one that ignores selections on the empty chart.
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
								}
							});
				}else if (count_w == 0
						&& "2".equals(type)) {// 周
					displayToast("没数据");
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					tv_save.setText("--");
					tv_mile.setText("--");
					tv_fee.setText("--");
					tv_state.setText(R.string.home_drive_week);
					tv_current.setText("--");
					mlist.clear();
					chart.setOffset(3);
					chart.setItems(mlist, type);
					chart.setSeletion(0);
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
								}
							});
				}else if (count_m == 0
						&& "3".equals(type)) {// 月
					displayToast("没数据");
					linear_m.setVisibility(View.GONE);
					ly_week.setVisibility(View.VISIBLE);
					tv_save.setText("--");
					tv_mile.setText("--");
					tv_fee.setText("--");
					tv_state.setText(R.string.home_drive_month);
					tv_current.setText("--");
					mlist.clear();
					chart.setOffset(3);
					chart.setItems(mlist, type);
					chart.setSeletion(0);
					chart
							.setOnColumnChartViewListener(new ColumnChartView.OnColumnChartViewListener() {

								@Override
								public void onSelected(int selectedIndex,
										HashMap<String, String> item) {
								}
							});
				} else {
					// Reached only for an empty page on a tab that already has records. Clearing
					// the tab's flag stops its first column from requesting again.
					displayToast("没有更多数据");
					// type is the tab the request was sent for, which is still the selected one.
					if ("1".endsWith(type)) {
						isGetDay = false;
					} else if ("2".endsWith(type)) {
						isGetWeek = false;
					}else if ("3".endsWith(type)) {
						isGetMonth = false;
					}
				}
			} else {
				// Status other than 1: nothing is merged, and the counters and flags stay as they
				// were.
				displayToast(response.errormsg);
			}
		}

		/**
		 * Network failure changes no counters or flags, so the same page is requested again the
		 * next time the listener reports the first column.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			displayToast(R.string.network_anomalies);

		}

		@Override
		public dayAnalysis parseJson(String src) {
			// Returns null when Gson rejects the text. The stack trace is only printed.
			dayAnalysis baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, dayAnalysis.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}

	}

	public void getAnalysisInfo(String startTime, String endTime, String type) {
		// The token comes from the login data cached under login_data, so a session must have been
		// stored before this screen requests data.
		LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			jsonObject.put("startTime", startTime);
			jsonObject.put("endTime", endTime);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object is sent as a single form field named json.
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		// The handler gets the type this request was built for, which it later compares with the
		// selected tab.
		NetClient.post(Constants.ANALYSIS_DATA, params,
				new AnalysisInfoHander(type));
	}
	// 按指定小数位数四舍五入，空串原样返回
	private String DobleToInt(String value, int num) {
		// value must not be null. Whitespace-only text is also returned as given, untrimmed. Any
		// other non-numeric text makes the BigDecimal constructor throw NumberFormatException. For
		// example, "12.35" with num 1 gives "12.4", and "7.5" with num 0 gives "8".
		if (!"".equals(value.trim()))
			value = new BigDecimal(value).setScale(num, BigDecimal.ROUND_HALF_UP)
					+ "";
		return value;
	}
}
