/*
 * Lets the user pick a province-level region from a list fetched from the server, then either
 * returns that region at once or opens a city picker for it. onCreate builds the views, shows a
 * loading dialog, starts the POST request and attaches an adapter over mlist. The
 * GetProvinceHander callback fills mlist and then refreshes the adapter. datas and mlist are
 * filled in the same order from one response, so a tapped list position indexes both. The chosen
 * id and value go back to the caller with result code RESULT_CITY, either directly or by relaying
 * the city picker's result in onActivityResult.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.purchase.adapter.MyListAdapter;
import com.dalritix.lichengbao.core.purchase.model.Province;
import com.dalritix.lichengbao.core.purchase.model.Provincer;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProvinceActivity extends BaseActivity{
	ImageView img_left_back;
	TextView tv_title_name,tv_right;
	ListView listview;
	List<HashMap<String,String>> mlist;
	MyListAdapter adapter;
	Dialog progressDialog;
	ArrayList<Provincer> datas;
	
	/**
	 * GET_CITY is the request code for the city picker; RESULT_CITY is the result code this screen
	 * sets when a region is chosen and the one onActivityResult waits for.
	 */
	final int GET_CITY = 2;
	final int RESULT_CITY = 18;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_province);
		init();
		progressDialog.show();
		// getData only starts the request, and the adapter built on the next lines wraps the
		// still-empty mlist; onSuccess calls notifyDataSetChanged on this adapter once rows are
		// added.
		getData();
		adapter = new MyListAdapter(mlist, getApplicationContext());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A regionStatus of "0" opens the city picker for that province, "1" returns the
				// province itself, and any other value does nothing.
				Provincer p = datas.get(position);
				if ("0".equals(p.regionStatus)) {
					HashMap<String, String> map = mlist.get(position);
					Intent intent = new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
					intent.putExtra("provinceId", map.get("id"));
					UITool.openWindowForResultrightin(SelectProvinceActivity.this, intent, GET_CITY);
				} else if ("1".equals(p.regionStatus)) {
					HashMap<String, String> map = mlist.get(position);
					Intent intent = new Intent(SelectProvinceActivity.this,PurchaseSelectActivity.class);
					intent.putExtra("id", map.get("id"));
					intent.putExtra("value", map.get("value"));
					// Only the id and value extras matter to the caller; setResult does not use
					// the target class set on this Intent.
					setResult(RESULT_CITY, intent);
					UITool.closeWindowRightOut(SelectProvinceActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// The page start and page end calls pair up around each visible period, under the same
		// page name.
		MobclickAgent.onPageStart("省、直辖市选择");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("省、直辖市选择");
		super.onPause();
	}

	private void init() {
		progressDialog = getLoadingDialog(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_left_back = (ImageView)findViewById(R.id.img_left_back);
		img_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(SelectProvinceActivity.this);
			}
		});
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title_name.setText(R.string.area_select);
		listview = (ListView) findViewById(R.id.listview);
		// Both lists start empty, so the adapter and the click handler have valid lists before any
		// response arrives.
		mlist = new ArrayList<HashMap<String, String>>();
		datas = new ArrayList<Provincer>();
	}
	
	
	public void getData(){
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body is the JSON {"effect":1}, sent as the form field json; the catch
			// only satisfies the checked exception that put declares.
			jsonObject.put("effect",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.GET_PROVINCE, params, new GetProvinceHander());
	}
	
	
	class GetProvinceHander extends CustomHttpResponseHandler<Province>{

		@Override
		public void onSuccess(int arg0, Header[] arg1, Province response) {
			progressDialog.dismiss();
			if (1 == response.status) {
				// datas is replaced by the response list while mlist is appended to; getData runs
				// once per screen, so both start empty and their positions line up.
				datas = response.datas;
				if (response.datas.size() > 0) {
					for (Provincer p : response.datas) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", p.provinceId);
						map.put("value", p.provinceName);
						mlist.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, Throwable arg2,
				String arg3) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public Province parseJson(String arg0) {
			Province baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(arg0, Province.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return baseBean;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any child that returns RESULT_CITY with data
		// is relayed: its id and value are copied into a new Intent and this screen closes,
		// passing the city choice up to its own caller.
		switch(resultCode){
			case RESULT_CITY:
				if(data != null){
                    Intent intent = new Intent(this,PurchaseSelectActivity.class);
					intent.putExtra("id", data.getStringExtra("id"));
					intent.putExtra("value", data.getStringExtra("value"));
					setResult(RESULT_CITY, intent);
					UITool.closeWindowRightOut(this);
				}
				break;
		}
	}
	
	

}
