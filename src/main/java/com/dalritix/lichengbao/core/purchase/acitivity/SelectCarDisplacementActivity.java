/*
 * Last step of a car-picking chain: it receives a series id ("sid") and a path text ("value"),
 * posts the series id to the displacement endpoint, and lists each returned displacement plus one
 * trailing "其他" (Other) row. Tapping a row hands the choice back to the calling screen through
 * setResult and closes this one, with no further screen opened. The response handler and the click
 * listener share mlist, whose rows are maps with the keys "id" and "value"; the handler appends to
 * it and then refreshes the adapter.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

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
import com.dalritix.lichengbao.core.purchase.model.CarExhaustScale;
import com.dalritix.lichengbao.core.purchase.model.CarExhaustScaler;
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

public class SelectCarDisplacementActivity extends BaseActivity {
   ImageView img_left_back;
   TextView tv_title_name;
   TextView tv_right;

   ListView listview;
   MyListAdapter adapter;

   List<HashMap<String, String>>mlist;

   /**
    * The caller's onActivityResult reads these result codes: 0x11 (17) for a listed displacement
    * and 0x111 (273) for the Other row. Neither equals RESULT_OK (-1) or RESULT_CANCELED (0).
    */
   final int RESULT_CAR = 0x11;
   final int RESULT_CAR_OTHER = 0x111;

   /**
    * Both are read in onCreate. If the caller left an extra out, getStringExtra gives null, and a
    * null value shows up as "null" at the start of every result text.
    */
   String sid = "";
   String value = "";
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_car_displacement);
      sid = getIntent().getStringExtra("sid");
      value = getIntent().getStringExtra("value");

      // init must run first because it creates mlist and finds listview, and the lines below use
      // both.
      init();

      getData();

      // After appending rows to mlist, onSuccess calls notifyDataSetChanged on this adapter.
      adapter = new MyListAdapter(mlist,getApplicationContext());
      listview.setAdapter(adapter);

      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            HashMap<String,String> map = mlist.get(i);
            // Only the extra row that the handler adds has an empty id, so this branch means
            // Other. The path grows from "A/B" to "A/B/其他", and type "4" goes back with the series
            // id in place of an eid.
            if("".equals(map.get("id"))){
               Intent intent = new Intent(SelectCarDisplacementActivity.this, SelectCarVehiclesActivity.class);
               intent.putExtra("sid",sid);//系列ID
                intent.putExtra("type","4");
               intent.putExtra("value",value+"/"+map.get("value"));
               // The class named in the Intent plays no part here; setResult only hands the
               // Intent's extras back to whichever screen started this one.
               setResult(RESULT_CAR_OTHER, intent);
               UITool.closeWindowRightOut(SelectCarDisplacementActivity.this);
            }else{
               Intent intent = new Intent(SelectCarDisplacementActivity.this, SelectCarVehiclesActivity.class);
               intent.putExtra("sid",sid);
               intent.putExtra("eid",map.get("id"));
               intent.putExtra("value",value+"/"+map.get("value"));
               // Example: value "A/B" and the row {"id":"12","value":"1.6L"} return sid, eid "12"
               // and value "A/B/1.6L" under code 17.
               setResult(RESULT_CAR, intent);
               UITool.closeWindowRightOut(SelectCarDisplacementActivity.this);
            }

         }
      });
   }

   @Override
   protected void onResume() {
      // Umeng page tracking. onPause must pass the same page name to onPageEnd so that the visit
      // is closed.
      MobclickAgent.onPageStart("汽车排量");
      super.onResume();
   }

   @Override
   protected void onPause() {
      MobclickAgent.onPageEnd("汽车排量");
      super.onPause();
   }

   private void init(){
      tv_title_name = (TextView)this.findViewById(R.id.tv_title_name);
      img_left_back = (ImageView)this.findViewById(R.id.img_left_back);
      img_left_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
		      // finish() sets no result, so the caller gets RESULT_CANCELED, and the previous
		      // screens' switch ignores that code.
		      finish();
         }
      });
      tv_right = (TextView)this.findViewById(R.id.tv_right);
      tv_title_name.setText(R.string.carmodel_select);
      listview = (ListView)this.findViewById(R.id.listview);
      mlist = new ArrayList<HashMap<String, String>>();
   }

   public void getData(){
      JSONObject jsonObject = new JSONObject();
      try {
         // The body is a JSON object sent as the single form field "json". effect is always 1, and
         // seriesId is the id received in onCreate.
         jsonObject.put("effect",1);
         jsonObject.put("seriesId",sid);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      RequestParams params = new RequestParams();
      params.put("json", jsonObject.toString());
      NetClient.post(Constants.CAR_EXHAUSTSCALE,params,new SelectCarDisplacementActivity.GetCareExhaustScalesHander());
   }

   class GetCareExhaustScalesHander extends CustomHttpResponseHandler<CarExhaustScale> {

      @Override
      public void onSuccess(int statusCode, Header[] responseHeaders, CarExhaustScale baseBean) {
         // Rows are added only when status is 1 and datas is not empty. An empty datas leaves the
         // list blank, with no Other row either. Any other status shows the server's errormsg.
         if(1==baseBean.status){
            if(baseBean.datas.size()>0){
               for(CarExhaustScaler car:baseBean.datas){
                  HashMap<String,String> map = new HashMap<String, String>();
                  // Joining with "" turns the id into text (12 becomes "12"), which keeps it apart
                  // from the Other row's empty id.
                  map.put("id",""+car.id);
                  map.put("value",car.value);
                  mlist.add(map);
               }

               // This row is appended after the server rows, so Other always comes last.
               HashMap<String,String> map = new HashMap<String, String>();
               map.put("id","");
               map.put("value","其他");
               mlist.add(map);
               adapter.notifyDataSetChanged();
            }
         }else{
            displayToast(baseBean.errormsg);
         }
      }

      @Override
      public void onFailure(int statusCode, Header[] responseHeaders, Throwable throwable, String errorResponse) {
         displayToast(R.string.network_anomalies);
      }

      @Override
      public CarExhaustScale parseJson(String content) {
         // Returns null when the content does not parse as a CarExhaustScale; the exception is
         // only printed.
         CarExhaustScale baseBean=null;
         try {
			 Gson gson = new Gson();
			 baseBean = gson.fromJson(content, CarExhaustScale.class);
         } catch (JsonSyntaxException e) {
               e.printStackTrace();
         }
         return baseBean;
      }
   }
}
