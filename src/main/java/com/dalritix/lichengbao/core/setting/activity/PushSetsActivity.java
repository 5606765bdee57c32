/*
 * Shows the user's push-notification settings as a checkbox list and flips one setting on the
 * server per tap. onCreate must call initViews before loadSettings, because loading uses the
 * dialog and login token set up there. loadSettings posts the cached token, and
 * LoadSettingsHandler appends the returned datas to the settings list that SettingsAdapter
 * renders. A tap leaves the box unchanged and posts the flipped btnState through toggleSetting. On
 * status 1 ToggleHandler clears the list and reloads it, so the boxes show the state the server
 * returns.
 */
package com.dalritix.lichengbao.core.setting.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.network.NetClient;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.setting.model.PushSettingsResponse;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSetsActivity extends BaseActivity{
    TextView titleView;
    ImageView backButton;

    ListView settingsList;
    SettingsAdapter settingsAdapter;
    /**
     * Backing list shared by the adapter and both handlers: LoadSettingsHandler only appends to it
     * and ToggleHandler only clears it.
     */
    ArrayList<PushSettingsResponse.PushSetting> settings = new ArrayList<>();
    Dialog loadingDialog;

    /**
     * Read from the cache in initViews; its token goes into every request this screen sends.
     */
    LoginData loginData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushset);
        // Must come first: loadSettings calls loadingDialog.show() and reads loginData.token, and
        // both are set only in initViews.
        initViews();
        loadSettings();
    }

    /**
     * Handles the settings-list response. It closes the loading dialog on both outcomes before
     * reporting.
     */
    class LoadSettingsHandler extends CustomHttpResponseHandler<PushSettingsResponse>{

        @Override
        public void onSuccess(int statusCode, Header[] headers, PushSettingsResponse response) {
            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            // Status 1 means success; on any other status the server's errormsg is shown and the
            // list stays as it was.
            if(response.status == 1){
                // Appends rather than replaces, so a caller reloading the list must clear settings
                // first or every row appears twice.
                settings.addAll(response.datas);
                settingsAdapter.notifyDataSetChanged();
            } else {
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            // Failures while closing the dialog or showing the toast are caught, so a failed
            // request never throws out of the callback.
            try {
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                displayToast(R.string.network_anomalies);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }

        @Override
        public PushSettingsResponse parseJson(String rawJsonData) {
            // Stays null when the body is not valid JSON for PushSettingsResponse.
            PushSettingsResponse response = null;
            try {
                Gson gson = new Gson();
                response = gson.fromJson(rawJsonData, PushSettingsResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Shows the dialog, then posts {"effect":1,"token":…} as the "json" form field to the
     * settings-list endpoint. The reply arrives later in LoadSettingsHandler.
     */
    private void loadSettings() {
        loadingDialog.show();
        LoadSettingsHandler handler = new LoadSettingsHandler();
        JSONObject object = new JSONObject();
        try {
            object.put("effect", 1);
            object.put("token", loginData.token);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", object.toString());
        NetClient.post(Constants.PUSH_SETTINGS_LIST, params, handler);
    }

    private void initViews() {
        loadingDialog = getLoadingDialog(this, "数据加载中...", true);
        // Reads the same "login_data" cache entry the push receiver uses.
        loginData = (LoginData)getmCache().getAsObject("login_data");
        titleView =  (TextView) findViewById(R.id.tv_title_name);
        backButton =  (ImageView) findViewById(R.id.img_left_back);
        settingsList = (ListView) findViewById(R.id.list_push_setttings);

        titleView.setText("推送设置");
        settingsAdapter = new SettingsAdapter();
        settingsList.setAdapter(settingsAdapter);

        backButton.setOnClickListener(new BackClickListener(this));
    }

    private void toggleSetting(PushSettingsResponse.PushSetting setting) {
        ToggleHandler handler = new ToggleHandler();
        JSONObject object = new JSONObject();
        // btnState is sent flipped: "1" becomes "0", and any other value, including null, becomes
        // "1". The local setting object is not changed; the new state comes back only through the
        // reload.
        try {
            object.put("effect", 1);
            object.put("token", loginData.token);
            object.put("id", setting.id);
            //1-勾选 0-不勾选
            object.put("btnState", "1".equals(setting.btnState) ? "0" : "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", object.toString());
        NetClient.post(Constants.PUSH_SETTING_TOGGLE, params, handler);

    }

    /**
     * Renders one row per entry of settings; a row's checkbox is checked exactly when its btnState
     * is "1".
     */
    class SettingsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int i) {
            return settings.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids change when the list is cleared and
            // reloaded.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final SettingViewHolder holder;
            // Rows are inflated once and then recycled; the holder stored in the view's tag avoids
            // repeated findViewById calls.
            if(convertView == null){
                convertView = LayoutInflater.from(PushSetsActivity.this).inflate(R.layout.item_list_push,null);
                holder = new SettingViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_push_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.push_checkbox);
                holder.descText = (TextView) convertView.findViewById(R.id.item_push_desc);
                convertView.setTag(holder);
            } else {
                holder = (SettingViewHolder) convertView.getTag();
            }

            PushSettingsResponse.PushSetting data = (PushSettingsResponse.PushSetting) getItem(i);
            holder.titleText.setText(data.message);
            holder.checkBox.setChecked("1".equals(data.btnState));
            // The row's setting is stored on the checkbox itself, so the listener reads the item
            // that is bound now, not one from before the view was recycled.
            holder.checkBox.setTag(R.id.push_checkbox, data);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    PushSettingsResponse.PushSetting data = (PushSettingsResponse.PushSetting) view.getTag(R.id.push_checkbox);
                    // A CheckBox has already toggled itself when onClick runs, so this sets it
                    // back; the box changes only after the server confirms and the list reloads.
                    holder.checkBox.setChecked(!checkBox.isChecked());
                    toggleSetting(data);

                }
            });
            holder.descText.setText(data.desc);

            return convertView;
        }
    }

    static class SettingViewHolder{
        TextView titleText;
        TextView descText;
        CheckBox checkBox;
    }

    /**
     * Handles the toggle response. On success it reloads the whole list instead of patching one
     * row.
     */
    class ToggleHandler extends CustomHttpResponseHandler<BaseBean>{

        @Override
        public void onSuccess(int statusCode, Header[] headers, BaseBean response) {
            if(response.status == 1){
                // Clearing first is required because LoadSettingsHandler appends; loadSettings
                // also shows the loading dialog again.
                settings.clear();
                loadSettings();
            } else {
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            try {
                // On failure no reload happens, and the checkbox keeps its previous state because
                // the click handler reverted it.
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                displayToast(R.string.network_anomalies);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public BaseBean parseJson(String rawJsonData) {
            // Stays null when the body is not valid JSON for BaseBean.
            BaseBean response = null;
            try {
                Gson gson = new Gson();
                response = gson.fromJson(rawJsonData, BaseBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return response;
        }
    }
}
