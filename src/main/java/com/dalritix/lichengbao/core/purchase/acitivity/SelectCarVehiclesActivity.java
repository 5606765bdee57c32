/*
 * Middle screen of the chain: it receives a model id and name, fetches that model's series, and
 * lists them with a trailing "其他" (Other) row. Choosing a series opens
 * SelectCarDisplacementActivity for a result, passing the series id and a path text built as
 * modelName/seriesName. A result that comes back with code 17 or 273 is repackaged and returned to
 * SelectCarModelsActivity with the same code, and then this screen closes. Choosing Other returns
 * 273 at once with type "3". onCreate, the click listener and the response handler share the list,
 * the adapter and the loading dialog.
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
import com.dalritix.lichengbao.core.purchase.model.CarSeries;
import com.dalritix.lichengbao.core.purchase.model.CarSeriesr;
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

public class SelectCarVehiclesActivity extends BaseActivity {
   ImageView img_left_back;
   TextView tv_title_name;
   TextView tv_right;

   ListView listview;
   MyListAdapter adapter;

   List<HashMap<String, String>>mlist;

   /**
    * This is the request code for the displacement screen. It is not checked on return, since
    * onActivityResult looks only at the result code.
    */
   final int GET_CAR = 0x1;
   final int RESULT_CAR = 0x11;
   final int RESULT_CAR_OTHER = 0x111;
   String modelId = "";
   /**
    * modelName becomes the first segment of every value text built here, for example "M/S".
    */
   String modelName = "";
   Dialog progressDialog;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_car_vehicles);
      // Both extras come from SelectCarModelsActivity. A missing one gives null, which shows as
      // "null" in the value texts.
      modelId = getIntent().getStringExtra("modelId");
      modelName = getIntent().getStringExtra("modelName");
      init();
      // The dialog is shown before the request starts, and both onSuccess and onFailure dismiss
      // it.
      progressDialog.show();
      getData();

      adapter = new MyListAdapter(mlist,getApplicationContext());
      listview.setAdapter(adapter);
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            HashMap<String,String> map = mlist.get(i);
            // The handler gives an empty id only to the extra Other row. Example: modelName "M"
            // gives the value "M/其他", with sid set to the model id and type "3".
            if("".equals(map.get("id"))){
               Intent intent = new Intent(SelectCarVehiclesActivity.this, SelectCarModelsActivity.class);
               intent.putExtra("sid",modelId);//车型
                intent.putExtra("type","3");
               intent.putExtra("value",modelName+"/"+map.get("value"));//车款
               setResult(RESULT_CAR_OTHER, intent);
               UITool.closeWindowRightOut(SelectCarVehiclesActivity.this);
            }else{
               Intent intent = new Intent(SelectCarVehiclesActivity.this, SelectCarDisplacementActivity.class);
               // The series id goes out under the key "sid", and the displacement screen sends it
               // on as seriesId.
               intent.putExtra("sid",map.get("id"));//车款ID
               // Example: modelName "M" and series "S" give "M/S", and the displacement screen
               // appends its own choice to make "M/S/1.6L".
               intent.putExtra("value",modelName+"/"+map.get("value"));//车款
               UITool.openWindowForResultrightin(SelectCarVehiclesActivity.this, intent, GET_CAR);
            }
         }
      });
   }
   @Override
   protected void onResume() {
      MobclickAgent.onPageStart("汽车车款");
      super.onResume();
   }

   @Override
   protected void onPause() {
      MobclickAgent.onPageEnd("汽车车款");
      super.onPause();
   }


   private void init(){
      progressDialog = getLoadingDialog(this);
      tv_title_name = (TextView)this.findViewById(R.id.tv_title_name);
      img_left_back = (ImageView)this.findViewById(R.id.img_left_back);
      img_left_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // This closes without calling setResult, so the models screen gets RESULT_CANCELED and
            // stays open.
            UITool.closeWindowRightOut(SelectCarVehiclesActivity.this);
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
         jsonObject.put("effect",1);
         jsonObject.put("modelId",modelId);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      RequestParams params = new RequestParams();
      params.put("json", jsonObject.toString());
      NetClient.post(Constants.CAR_SERIES,params,new SelectCarVehiclesActivity.GetCarSeriesHander());
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only these two codes are forwarded. The extras are copied one by one into a new Intent, so
      // any extra not named here is dropped. A cancel from the displacement screen falls to
      // default, and this screen stays open.
      switch (resultCode){
         case RESULT_CAR:
            if(data != null){
               Intent intent = new Intent(SelectCarVehiclesActivity.this, PurchaseSelectActivity.class);
               intent.putExtra("sid",data.getStringExtra("sid"));
               intent.putExtra("eid",data.getStringExtra("eid"));
               intent.putExtra("value",data.getStringExtra("value"));
               setResult(RESULT_CAR, intent);
               UITool.closeWindowRightOut(SelectCarVehiclesActivity.this);
            }
            break;
         case RESULT_CAR_OTHER:
            if(data != null){
               Intent intent = new Intent(SelectCarVehiclesActivity.this, SelectCarModelsActivity.class);
               intent.putExtra("sid",data.getStringExtra("sid"));
                intent.putExtra("type",data.getStringExtra("type"));
               intent.putExtra("value",data.getStringExtra("value"));
               setResult(RESULT_CAR_OTHER, intent);
               UITool.closeWindowRightOut(SelectCarVehiclesActivity.this);
            }
            break;
         default:
            break;
      }
   }

   class GetCarSeriesHander extends CustomHttpResponseHandler<CarSeries> {

      @Override
      public void onSuccess(int statusCode, Header[] responseHeaders, CarSeries baseBean) {
         // Dismissing first means the dialog closes whatever the status turns out to be.
         progressDialog.dismiss();
         // The list fills only when status is 1 and at least one row arrives, and the Other row is
         // then added last. Any other status shows errormsg.
         if(1==baseBean.status){
            if(baseBean.datas.size()>0){
               for(CarSeriesr car:baseBean.datas){
                  HashMap<String,String> map = new HashMap<String, String>();
                  // seriesId and seriesName fill the same "id" and "value" keys that the click
                  // handler reads.
                  map.put("id",car.seriesId);
                  map.put("value",car.seriesName);
                  mlist.add(map);
               }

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
         progressDialog.dismiss();
		  displayToast(R.string.network_anomalies);
      }

      @Override
      public CarSeries parseJson(String content) {
         // Returns null when the text does not parse as a CarSeries; the error is only printed.
         CarSeries baseBean=null;
            try {
               Gson gson = new Gson();
               baseBean = gson.fromJson(content, CarSeries.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
         }
         return baseBean;
      }
   }
}
