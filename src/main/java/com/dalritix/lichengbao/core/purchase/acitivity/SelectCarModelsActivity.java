/*
 * Takes a brand id, fetches that brand's car models, and lists them with a trailing "其他" (Other)
 * row. Picking a model opens SelectCarVehiclesActivity for a result. Whatever comes back from that
 * screen, including what SelectCarDisplacementActivity passes up through it, is copied into a new
 * Intent and returned with the same result code, and then this screen closes. Picking Other
 * returns code 0x111 at once with type "2". A loading dialog is shown when the request starts, and
 * either response callback dismisses it.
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
import com.dalritix.lichengbao.core.purchase.model.CarModel;
import com.dalritix.lichengbao.core.purchase.model.CarModelr;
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

public class SelectCarModelsActivity extends BaseActivity {
   ImageView img_left_back;
   TextView tv_title_name;
   TextView tv_right;
   ListView listview;
   MyListAdapter adapter;

   List<HashMap<String, String>>mlist;

   /**
    * GET_CAR is the request code for the series screen. onActivityResult switches only on the
    * result code, so this value is not checked when the result comes back.
    */
   final int GET_CAR = 0x1;
   /**
    * These match the values in the series and displacement screens, which lets a result code pass
    * up the chain unchanged: 17 for a full choice, 273 for Other.
    */
   final int RESULT_CAR = 0x11;
   final int RESULT_CAR_OTHER = 0x111;
   String brandId = "";
   Dialog progressDialog;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_car_model);
      // This is null if the extra is missing, and it is then sent as brandId in the request.
      brandId = getIntent().getStringExtra("brandId");
      // init creates progressDialog, so it has to run before show().
      init();
      progressDialog.show();
      getData();

      adapter = new MyListAdapter(mlist,getApplicationContext());
      listview.setAdapter(adapter);
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            HashMap<String,String> map = mlist.get(i);
            if("".equals(map.get("id"))){
               Intent intent = new Intent(SelectCarModelsActivity.this, SelectCarBrandActivity.class);
               intent.putExtra("sid",brandId);//品牌ID
                intent.putExtra("type","2");
               // Unlike the deeper screens, the value here is just "其他" with no prefix, because no
               // name has been chosen yet.
               intent.putExtra("value",map.get("value"));
               setResult(RESULT_CAR_OTHER, intent);
               UITool.closeWindowRightOut(SelectCarModelsActivity.this);
            }else{
               Intent intent = new Intent(SelectCarModelsActivity.this, SelectCarVehiclesActivity.class);
               // The model's name travels with its id, and the series screen uses it as the first
               // part of the result text.
               intent.putExtra("modelId",map.get("id"));//车型ID
               intent.putExtra("modelName",map.get("value"));
               UITool.openWindowForResultrightin(SelectCarModelsActivity.this, intent, GET_CAR);
            }
         }
      });
   }

   @Override
   protected void onResume() {
      MobclickAgent.onPageStart("汽车车型");
      super.onResume();
   }

   @Override
   protected void onPause() {
      MobclickAgent.onPageEnd("汽车车型");
      super.onPause();
   }

   private void init(){
      progressDialog = getLoadingDialog(this);
      tv_title_name = (TextView)this.findViewById(R.id.tv_title_name);
      img_left_back = (ImageView)this.findViewById(R.id.img_left_back);
      img_left_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // This closes without calling setResult, so the caller gets RESULT_CANCELED.
            UITool.closeWindowRightOut(SelectCarModelsActivity.this);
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
         jsonObject.put("brandId",brandId);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      RequestParams params = new RequestParams();
      params.put("json", jsonObject.toString());
      NetClient.post(Constants.CAR_MODEL,params,new SelectCarModelsActivity.GetCarModelHander());
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Example: the displacement screen returns 17 with value "M/S/1.6L", and the series screen
      // forwards it. Here sid, eid and value are copied again and returned with 17, so the screen
      // above sees the same three extras. Any other code, including a cancelled child, is ignored
      // and this screen stays open.
      switch (resultCode){
         case RESULT_CAR:
            if(data != null){
               Intent intent = new Intent(SelectCarModelsActivity.this, PurchaseSelectActivity.class);
               intent.putExtra("sid",data.getStringExtra("sid"));
               intent.putExtra("eid",data.getStringExtra("eid"));
               intent.putExtra("value",data.getStringExtra("value"));
               setResult(RESULT_CAR, intent);
               UITool.closeWindowRightOut(SelectCarModelsActivity.this);
            }
            break;
         case RESULT_CAR_OTHER:
            // For Other, type tells which level it came from ("3" for series, "4" for
            // displacement), and sid is the id of the level above that one.
            if(data != null){
               Intent intent = new Intent(SelectCarModelsActivity.this, SelectCarBrandActivity.class);
               intent.putExtra("sid",data.getStringExtra("sid"));
                intent.putExtra("type",data.getStringExtra("type"));
               intent.putExtra("value",data.getStringExtra("value"));
               setResult(RESULT_CAR_OTHER, intent);
               UITool.closeWindowRightOut(SelectCarModelsActivity.this);
            }
            break;
         default:
            break;
      }
   }

   class GetCarModelHander extends CustomHttpResponseHandler<CarModel> {

      @Override
      public void onSuccess(int statusCode, Header[] responseHeaders, CarModel baseBean) {
         // The dialog is dismissed before the status check, so it also closes on an error status;
         // onFailure does the same.
         progressDialog.dismiss();
         // status must be 1; otherwise the server message is shown and the list stays empty. An
         // empty datas adds nothing, not even the Other row.
         if(1==baseBean.status){
            if(baseBean.datas.size()>0){
               for(CarModelr car:baseBean.datas){
                  HashMap<String,String> map = new HashMap<String, String>();
                  // modelId is used as sent, and the click handler treats an empty id as the Other
                  // row.
                  map.put("id",car.modelId);
                  map.put("value",car.modelName);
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
      public CarModel parseJson(String content) {
         // Returns null when the content does not parse as a CarModel; the exception is only
         // printed.
         CarModel baseBean=null;
            try {
               Gson gson = new Gson();
               baseBean = gson.fromJson(content, CarModel.class);
            } catch (JsonSyntaxException e) {
               e.printStackTrace();
         }
         return baseBean;
      }
   }
}
