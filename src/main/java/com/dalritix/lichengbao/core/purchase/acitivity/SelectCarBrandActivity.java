/*
 * Shows an alphabetically indexed list of car brands and passes the user's final car choice back
 * to the caller. On creation it requests every brand in one page. On a successful, non-empty
 * reply, setData builds brand rows plus one header row per initial, sorts them, and wires up the
 * list and the side index bar. Tapping a brand opens the model screen for that brand id, and when
 * that screen returns a car, onActivityResult copies its extras into this screen's result and
 * closes it. The loading dialog is dismissed either in setData or in the handler's other branches.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.purchase.adapter.FastIndexAdapter;
import com.dalritix.lichengbao.core.purchase.model.CarBrand;
import com.dalritix.lichengbao.core.purchase.model.CarBrandr;
import com.dalritix.lichengbao.core.purchase.model.IndexModel;
import com.dalritix.lichengbao.core.purchase.view.IndexSideBarView;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.FastIndexUtils;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarBrandActivity extends BaseActivity {
     
	TextView tv_title_name, tv_right;
	ImageView img_left_back;

	IndexSideBarView sideBar;
	TextView textview;
	ListView listView;
	LinearLayout ly_select_progress;

	Dialog progressDialog;
	
	/**
	 * Request code for the model screen; RESULT_CAR and RESULT_CAR_OTHER are the result codes that
	 * onActivityResult forwards.
	 */
	final int GET_CAR = 1;
	final int RESULT_CAR = 17;
	boolean isOtherCar = false;
	
	final int RESULT_CAR_OTHER = 273;
	
	
	String[] nameStr = null;
	/**
	 * itemList holds header and brand rows in display order and backs the adapter, the side-bar
	 * jump and item clicks; initialList records which initials already have a header row.
	 */
	ArrayList<IndexModel> itemList = new ArrayList<IndexModel>();
	ArrayList<String> initialList = new ArrayList<String>();
	
	ArrayList<CarBrandr> mList = new ArrayList<CarBrandr>();
	
	/**
	 * Integer.MAX_VALUE as a string, sent as the page size so one request returns all brands.
	 */
	public static String Max = "2147483647";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);
		init();

		progressDialog.show();
		getData();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("汽车品牌");
		super.onResume(); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("汽车品牌");
	}
	
	public void getData(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("pageIndex", "1");
			jsonObject.put("pageCount", Max);
			jsonObject.put("alphaCode", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.CAR_BRAND, params,
				new GetCarBrandHander()); 
	}

	private void init() {
		progressDialog = getLoadingDialog(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_left_back = (ImageView) findViewById(R.id.img_left_back);
		
		img_left_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(SelectCarBrandActivity.this);
			}
		});
		
		tv_right = (TextView) findViewById(R.id.tv_right);
		sideBar = (IndexSideBarView) findViewById(R.id.sideBar);
		textview = (TextView) findViewById(R.id.textview);
		listView = (ListView) findViewById(R.id.listview);  
		ly_select_progress = (LinearLayout) findViewById(R.id.ly_select_progress); 
        
		tv_title_name.setText(R.string.carmodel_select);
	}

	/**
	 * Splits the "values" string on a literal pipe, escaped because split takes a regex; on a
	 * JSONException it returns nameStr unchanged, which is null until a split succeeds.
	 */
	public String[] jsonToString(JSONObject data) {
		try {
			nameStr = data.getString("values").split("\\|");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nameStr;
	}

	public void setData(ArrayList<CarBrandr> mList) {
		sideBar.setShowChooseText(textview);
		ArrayList<String> strList = new ArrayList<String>();

		for (String str : IndexSideBarView.letters) {
			strList.add(str);
		}
		
		// FastIndexUtils converts each brand name, and the upper-cased first character of the
		// result becomes its initial; the first brand with a new initial also adds a header row
		// whose content is that initial and whose sort key is its lower case.
		for (CarBrandr car : mList) {
			char initial;
			
			String pinyin =  FastIndexUtils.convertWordGroup(car.brandName);
			initial = pinyin.toUpperCase().charAt(0);

            if (!initialList.contains(String.valueOf(initial))) {
				IndexModel item = new IndexModel();
				item.setContent(String.valueOf(initial));
			 	item.setTitle(true);
				item.setPinyin(String.valueOf(initial).toLowerCase());
				itemList.add(item);
				initialList.add(String.valueOf(initial));
			}
            
			// Brand rows keep the brand id for the click handler and use the whole converted name
			// in lower case as their sort key.
			IndexModel item = new IndexModel();
			item.setContent(car.brandName);
			item.setId(car.brandId);
			item.setTitle(false);
			item.setPinyin(pinyin.toLowerCase());
			itemList.add(item);
		}
          
        //按照字母表前后顺序重新
		Collections.sort(itemList, new Comparator<IndexModel>() {

			@Override
			public int compare(IndexModel lhs, IndexModel rhs) {
				// Rows are ordered by their lower-case keys; a header key is a single letter, so
				// it sorts before every longer key starting with that letter, e.g. "a" before
				// "abc"; a left-hand key of "#" always sorts first.
				if (lhs.getPinyin().equals("#")) {
					return -1;
				} else {
					return lhs.getPinyin().compareTo(rhs.getPinyin());
				}
			}
		});

		// On the success path the dialog is dismissed here, since GetCarBrandHander dismisses it
		// only in its other branches.
		progressDialog.dismiss();
		//添加集合适配，listview setOnItemClickListener                                              
		listView.setAdapter(new FastIndexAdapter(itemList,this));
		
		sideBar.setOnTouchingChangedListener(new IndexSideBarView.OnTouchingChangedListener() {

			@Override
			public void onTouchingChanged(String s) {
				// Jumps to the first row whose content equals the touched string, which is that
				// initial's header row when one exists; with no match the list does not move.
				IndexModel item = new IndexModel();
				item.setContent(s);
				item.setTitle(true);
				item.setPinyin(s.toLowerCase());

				for (int i = 0; i < itemList.size(); i++) {
					if (itemList.get(i).getContent().equals(s)) {
						listView.setSelection(i);
						break;
					}
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's id goes to the model screen under request code GET_CAR;
				// onActivityResult looks only at the result code.
				IndexModel mod = itemList.get(position);
				Intent intent = new Intent(SelectCarBrandActivity.this, SelectCarModelsActivity.class);
				intent.putExtra("brandId", mod.getId());
				UITool.openWindowForResultrightin(SelectCarBrandActivity.this, intent, GET_CAR);
			}
		});
		// Only this path makes the list visible; an empty or failed reply never reaches it.
		updataView();
	}
	
	public void updataView(){
		listView.setVisibility(View.VISIBLE);;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code alone; other codes, or a null intent, leave this screen
		// open.
		switch(resultCode){
		case RESULT_CAR:
			if(data != null){
				// This intent only carries sid, eid and value back to the caller through
				// setResult, after which this screen closes.
				Intent intent = new Intent(this, PurchaseSelectActivity.class);
				intent.putExtra("sid", data.getStringExtra("sid"));
				intent.putExtra("eid", data.getStringExtra("eid"));
				intent.putExtra("value", data.getStringExtra("value"));
				setResult(RESULT_CAR, intent);
				UITool.closeWindowRightOut(this);
			}
			break;
			case RESULT_CAR_OTHER:  
			if(data != null){
				// The other-car path returns type instead of eid.
				Intent intent = new Intent(this, PurchaseSelectActivity.class);
				intent.putExtra("sid", data.getStringExtra("sid"));
				intent.putExtra("type", data.getStringExtra("type"));
				intent.putExtra("value", data.getStringExtra("value"));
				setResult(RESULT_CAR_OTHER, intent);
				UITool.closeWindowRightOut(this);
			}
			break;
		}
	}

	/**
	 * Brand list reply: status 1 with a non-empty list goes to setData, an empty list just
	 * dismisses the dialog, and any other status shows the server's error.
	 */
	class GetCarBrandHander extends CustomHttpResponseHandler<CarBrand> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				CarBrand response) {
			if (1 == response.status) {
				mList = response.datas;
				
				if(mList.size() > 0){
					setData(mList);
				} else {
					progressDialog.dismiss();
				}
			} else {
				progressDialog.dismiss();
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		/**
		 * Gson parse into CarBrand; returns null when the body is not valid JSON for that type.
		 */
		public CarBrand parseJson(String src) {
			CarBrand baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, CarBrand.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
	
}
