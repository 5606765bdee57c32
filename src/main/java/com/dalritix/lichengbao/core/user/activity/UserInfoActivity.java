/*
 * Shows the signed-in user's profile and lets the user change the avatar, nickname, address and ID
 * documents. On start it posts the cached login token to the user-info endpoint, and
 * UserInfoHander stores the parsed reply and renders it. Nickname, address and document edits open
 * child screens, and onActivityResult applies what each returns. A new avatar moves through a
 * chain of results: camera or gallery pick, then the system crop screen writing to capturePath,
 * then an upload whose handler updates the cache and broadcasts the change. capturePath is the
 * state that carries the image file from one step to the next.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.setting.activity.SelectPicActivity;
import com.dalritix.lichengbao.core.setting.model.ImportImageItem;
import com.dalritix.lichengbao.core.setting.model.UploadHeadData;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.core.user.mode.UserInfoData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.dalritix.lichengbao.view.GlideCircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：用户个人中心
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgBack,imgHead;
    TextView tvTitle;
    RelativeLayout rlHead,rlPolicy;
    TextView tvNickname;
    TextView tvAddress;
    TextView tvCredentials;
    TextView tvPolicy;

    /**
     * Request codes passed to child screens; onActivityResult tells results apart by these values,
     * so each must stay distinct from the others and from the photo and crop codes below.
     */
    public static final int ACTION_UPDATE_HEAD = 1;
    public static final int ACTION_UPDATE_NICK = 2;
    public static final int ACTION_UPDATE_ADDRESS = 3;
    public static final int ACTION_UPDATE_CARD = 4;

    public static final int FROM_LOCAL_CODE = 5; // 来自本地
    public static final int TAKE_PHOTO_CODE = 6; // 来自相机

    public static final int REQUEST_CROP_IMAGE = 7;

    /**
     * Shared by both network calls: shown before each request and dismissed in every handler
     * callback.
     */
    Dialog progressDialog;
    LoginData loginData;
    /**
     * Path of the current avatar image: first the camera photo, then the crop output that
     * uploadPic sends and that UploadPicHandler deletes after a successful upload.
     */
    private String capturePath = null;

    UserInfoData userInfoData = new UserInfoData(); // 资料取到前为空，昵称、地址、头像的结果照样记下
    /**
     * Built lazily on the first tap, then reused, so its listeners are only attached once.
     */
    private Dialog updateDialog = null;

    private TextView tvFromTake,tvFromLocal;
    private TextView tvUpdateCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        // initView must run first because getUserInfo uses progressDialog and loginData, which
        // initView assigns.
        initView();
        getUserInfo();

    }

    @Override
    public void onResume() {
        // Analytics page timing; the same page name must be passed to onPageEnd in onPause so the
        // two calls pair up.
        MobclickAgent.onPageStart("个人信息页");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("个人信息页");
        super.onPause();
    }

    /**
     * Sends the token inside a single "json" form field; a JSONException is only printed, and the
     * request still goes out with whatever fields were put.
     */
    private void getUserInfo() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect",1);
            jsonObject.put("token",loginData.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json",jsonObject.toString());
        NetClient.post(Constants.URL_USER_GET_USERINFO,params,new UserInfoHander());
    }

    private void initView() {

        progressDialog = getLoadingDialog(this);
        // Login data comes from the app's object cache under "login_data", the same key that the
        // nickname result and the upload handler read or write.
        loginData = (LoginData) getmCache().getAsObject("login_data");

        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);

        imgHead = (ImageView) findViewById(R.id.img_head);

        rlHead = (RelativeLayout) findViewById(R.id.rl_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvCredentials = (TextView) findViewById(R.id.tv_credentials);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);
        rlPolicy = (RelativeLayout) findViewById(R.id.rl_policy);

        tvTitle.setText("个人信息");
        imgBack.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvCredentials.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
    }

    /**
     * Called only after a successful fetch, when userInfoData holds the server's reply.
     */
    public void setData2View() {
        showHead();
        showNickName();
        showAddress();
        showCard();
        showPolicy();
    }

    private void showPolicy() {
        String policyURL = userInfoData.policyURL;
        // The policy row is shown only when the server supplied a URL, because the policy screen
        // opens that URL.
        if(TextUtils.isEmpty(policyURL)) { // 查看保书
            rlPolicy.setVisibility(View.GONE);
        } else {
            rlPolicy.setVisibility(View.VISIBLE);
            tvPolicy.setText(R.string.user_update_policy);
        }
    }

    /*
        0：未上传 1:审核通过 2：正在审核 3：未通过
     */
    private void showCard() {
        // A state other than the four listed codes leaves the label's existing text unchanged.
        String cardState = userInfoData.cardState;
        if(cardState.equals("0")) {
            tvCredentials.setText(R.string.user_update_credentials);
        } else if(cardState.equals("1")) {
            tvCredentials.setText("审核通过");
        } else if(cardState.equals("2")) {
            tvCredentials.setText(R.string.user_update_credenting);
        } else if(cardState.equals("3")) {
            tvCredentials.setText("未通过");
        }
    }

    private void showAddress() {
        String address = userInfoData.address;
        // Empty values keep whatever text the layout already shows rather than blanking the field.
        if(!TextUtils.isEmpty(address)){
            tvAddress.setText(address);
        }
    }

    private void showNickName() {
        String nickName = userInfoData.nickName;
        if(!TextUtils.isEmpty(nickName)) {
            tvNickname.setText(userInfoData.nickName);
        }
    }

    private void showHead() {

        // Disk and memory caches are both skipped, so each call loads the image again; a new
        // avatar served from the same URL therefore shows instead of a cached old one.
        Glide.with(this)
                .load(userInfoData.headURL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new GlideCircleTransform(this))
                .into(imgHead);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the head row or the image itself opens the same source dialog.
            case R.id.rl_head:
            case R.id.img_head:
                showUpdateDialog();
                break;
            case R.id.tv_nickname:
                Intent nickIntent = new Intent(this,EditNicknameActivity.class);
                UITool.openWindowForResult(this,nickIntent,ACTION_UPDATE_NICK); // 编辑昵称
                break;
            case R.id.tv_address:
                Intent addressIntent = new Intent(this,AddOrEditAddressActivity.class);
                UITool.openWindowForResult(this,addressIntent,ACTION_UPDATE_ADDRESS);
                break;
            case R.id.tv_credentials:
                Intent cradIntent = new Intent(this,UploadPassportActivity.class);
                UITool.openWindowForResult(this,cradIntent,ACTION_UPDATE_CARD);
                break;
            case R.id.tv_policy:
                Intent policyIntent = new Intent(this, PolicyPicActivity.class);
                policyIntent.putExtra("intent_action",userInfoData.policyURL);
                UITool.openWindowRightIn(this,policyIntent);
                break;
            case R.id.img_left_back:
                UITool.closeWindowRightOut(this);
                break;
            // The dialog's three buttons also use this listener, attached in showUpdateDialog, and
            // each one closes the dialog first.
            case R.id.tv_from_take:
                updateDialog.dismiss();
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    File file = getNextFileName();
                    // The path is stored before the camera starts because the camera returns no
                    // path; EXTRA_OUTPUT makes it write the full photo there, and handleFromCamera
                    // reads it back from capturePath.
                    capturePath = file.getAbsolutePath();
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(getImageByCamera,TAKE_PHOTO_CODE);
                } else {
                    displayToast("请确认已经插入SD卡");
                }

                break;
            case R.id.tv_from_local:
                updateDialog.dismiss();
                Intent localIntent = new Intent(this,SelectPicActivity.class);
                startActivityForResult(localIntent,FROM_LOCAL_CODE);
                break;
            case R.id.tv_cancle:
                updateDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen changes nothing here.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_UPDATE_NICK:
                    // The nickname is not returned as an extra; it is re-read from the cached
                    // login data.
                    loginData = (LoginData) getmCache().getAsObject("login_data");
                    userInfoData.nickName = loginData.nickName;
                    showNickName();
                    break;
                case ACTION_UPDATE_ADDRESS:
                    // The address screen returns the new address text in the "intent_action"
                    // extra.
                    userInfoData.address = data.getStringExtra("intent_action");
                    showAddress();
                    break;
                case ACTION_UPDATE_CARD:
                    // The document screen asks for a full refetch only when its flag is true;
                    // otherwise the shown state stays as is.
                    boolean isReferesh = data.getBooleanExtra("action_userinfo_referesh",false);
                    if(isReferesh) {
                        getUserInfo();
                    }
                    break;
                case FROM_LOCAL_CODE: // 来自本地
                    ImportImageItem imageItem = (ImportImageItem) data.getSerializableExtra("imageItem");
                    String existPicPath = imageItem.getImage();
                    // The picked gallery file is the crop source, and capturePath is moved to a
                    // new file that receives the crop output, so the gallery original is never the
                    // file that is uploaded.
                    File file = getNextFileName();
                    capturePath = file.getAbsolutePath();
                    File selectedFile = new File(existPicPath);
                    if(!TextUtils.isEmpty(capturePath)){
                        cropImg(selectedFile,file);
                    }
                    break;
                case TAKE_PHOTO_CODE: // 来自相机
                    handleFromCamera(data);
                    break;
                case REQUEST_CROP_IMAGE:// 上传图片到服务器
                    // Reached only after a crop, so capturePath names the crop output file.
                    uploadPic();
                    break;
                default:
                    break;
            }
        }

    }

    private void uploadPic() {
        progressDialog.show();

        RequestParams params = new RequestParams();
        try {
            params.put("effect","1");
            params.put("token",loginData.token);
            // Putting a File fails with FileNotFoundException when the crop wrote nothing at
            // capturePath.
            params.put("file",new File(capturePath));
            // The server receives the file under the user id as its name, for example "1024.jpg"
            // for user id 1024.
            params.put("fileName",loginData.userId + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // 裁剪没写出图片：不上传
            progressDialog.dismiss();
            displayToast("图片获取失败");
            return;
        }
        NetClient.post(Constants.URL_USER_UPLOADHEAD,params,new UploadPicHandler());
    }

    /**
     * The data intent is not read, because with EXTRA_OUTPUT the photo is found through the path
     * saved before the camera started.
     */
    private void handleFromCamera(Intent data) {
        if(!TextUtils.isEmpty(capturePath)){
            File imageFile = new File(capturePath);
            // Registers the new photo with the media store so it appears in the device gallery.
            updateMedia(capturePath);

            File file = getNextFileName();
            // capturePath now points to the crop output even if the photo is missing, in which
            // case no crop is started and nothing is uploaded.
            capturePath = file.getAbsolutePath();
            if(imageFile.exists()){
                cropImg(imageFile,file);
            }
        }
    }

    private void cropImg(File source,File outfile){

        Uri srcUri = Uri.fromFile(source);
        Uri outUri = Uri.fromFile(outfile);

        // Starts the system crop screen with a 1:1 aspect ratio and a 200×200 JPEG written to
        // outfile; its result arrives as REQUEST_CROP_IMAGE, which triggers the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,outUri);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    private void updateMedia(String filepath) {
        // Null MIME types and a null callback let the scanner infer the type and finish without
        // telling this screen.
        MediaScannerConnection.scanFile(this, new String[]{filepath}, null, null);
    }

    private void showUpdateDialog() {
        if(updateDialog == null) {
            updateDialog = initDialog(this,R.style.MyDialog,R.layout.dialog_select_head);
            WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
            // The dialog is sized from the app's stored screen size; for example, a 1080×1920
            // screen gives 972×1632.
            lp.width = (int) (mainApplication.width * 0.9);
            lp.height = (int) (mainApplication.height * 0.85);
            updateDialog.getWindow().setAttributes(lp);

            tvFromTake = (TextView) updateDialog.findViewById(R.id.tv_from_take);
            tvFromLocal = (TextView) updateDialog.findViewById(R.id.tv_from_local);
            tvUpdateCancle = (TextView) updateDialog.findViewById(R.id.tv_cancle);

            tvFromTake.setOnClickListener(this);
            tvFromLocal.setOnClickListener(this);
            tvUpdateCancle.setOnClickListener(this);
        }

        updateDialog.show();
    }

    /**
     * Parses the profile reply into the activity's userInfoData field; the onSuccess parameter is
     * that same parsed object.
     */
    class UserInfoHander extends CustomHttpResponseHandler<UserInfoData> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, UserInfoData userInfoData) {
            progressDialog.dismiss();

            // Status 1 means the server accepted the request; any other status shows the server's
            // error message and leaves the views unchanged.
            if(userInfoData.status == 1){
                setData2View();
            } else {
                displayToast(userInfoData.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public UserInfoData parseJson(String src) {
            UserInfoData data = null;
            try {
                Gson gson = new Gson();
                data = gson.fromJson(src, UserInfoData.class);
            } catch (JsonSyntaxException jsonSyntaxException) {
                jsonSyntaxException.printStackTrace();
            }
            // Only parsed data replaces the activity's field, which setData2View reads. A body that
            // does not parse returns null, so it goes to onFailure and the shown data stays.
            if (data != null) {
                userInfoData = data;
            }
            return data;
        }
    }

    class UploadPicHandler extends CustomHttpResponseHandler<UploadHeadData>{
        @Override
        public void onSuccess(int statusCode, Header[] headers, UploadHeadData uploadHeadData) {
            progressDialog.dismiss();
            if(uploadHeadData.status == 1){
                displayToast("头像上传成功");
                // The uploaded crop file is deleted because the avatar is now shown from the
                // returned URL.
                File headFile = new File(capturePath);
                if(headFile.exists()) {
                    headFile.delete();
                }
                // The new URL is stored both in the cached login data, so other screens reading
                // "login_data" see it, and in userInfoData, which showHead reads.
                loginData.headPic = uploadHeadData.headUrl;
                userInfoData.headURL = uploadHeadData.headUrl;

                getmCache().put("login_data",loginData);

                // Broadcasts "action_update_head" so that any receiver registered for that action
                // can refresh its own copy of the avatar.
                Intent intent = new Intent("action_update_head");
                sendBroadcast(intent);
                showHead();
            } else {
                displayToast(uploadHeadData.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public UploadHeadData parseJson(String src) {
            // Returns null when the body is not valid JSON for UploadHeadData; unlike the profile
            // parser, it sets no activity field.
            UploadHeadData uploadHeadData = null;
            try {
                Gson gson = new Gson();
                uploadHeadData = gson.fromJson(src, UploadHeadData.class);

            } catch (JsonSyntaxException jsonSyntaxException) {
                jsonSyntaxException.printStackTrace();
            }
            return uploadHeadData;
        }
    }
}
