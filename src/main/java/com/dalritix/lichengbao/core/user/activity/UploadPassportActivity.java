/*
 * Lets a logged-in user see and upload photos for six document slots, numbered as in cardType's
 * comment, each with its own image tile. On creation the token is posted to the card-info
 * endpoint, and GetCardHander parses the reply into cardInfoData before setData2View fills the
 * tiles. Tapping a tile either opens its image full screen or, for a slot still open to upload,
 * records cardType and shows a camera or gallery chooser. The picture is compressed to the file at
 * capturePath and posted with cardType, and showCard then updates that slot. On leaving, the
 * result says whether all six URLs are present.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.dalritix.lichengbao.core.user.mode.CardInfoData;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.core.user.mode.UploadCardData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.ImageCompress;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPassportActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    private TextView tvUpdateCancle;
    private TextView tvFromLocal, tvFromTake;
    ImageView imgDriverLicense, imgDrivingLicense, imgDrivingLicenseSled, imgIdCard, imgIdCardSled, imgPolicyLicense;
    ImageView imgBack;
    TextView tvRight;
    /**
     * Request codes that route onActivityResult: 5 for a gallery pick through SelectPicActivity, 6
     * for a camera shot.
     */
    public static final int FROM_LOCAL_CODE = 5;
    public static final int TAKE_PHOTO_CODE = 6;
    /**
     * Path of the file currently in play: first the camera's output target, then, once a picture
     * is chosen, the fresh destination that the compressed copy is written to, that uploadPic
     * sends, and that UploadCardHandler deletes after a successful upload.
     */
    String capturePath;
    /**
     * Chooser dialog, built lazily on the first tap by showUpdateDialog and reused afterwards; its
     * three buttons route back into onClick.
     */
    private Dialog updateDialog = null;
    LoginData loginData;
    Dialog progressDialog;
    /**
     * Server URLs per slot, filled by setData2View or showCard; the back handlers report the set
     * as complete only when all six are non-null and non-empty.
     */
    String uriDriver;
    String uriDrivingN;
    String uriDrivingSled;
    String uriIdCardN;
    String uriIdCardSled;
    String uriPolicy;
    /**
     * Per-slot text views that show the server's describes message for a slot whose status is 3;
     * showCard hides them again after a successful re-upload.
     */
    TextView imgDriverLicenseText;
    TextView imgDrivingLicenseText;
    TextView imgDrivingSledLicenseText;
    TextView imgIdCardLicenseText;
    TextView imgIdCardSledLicenseText;
    TextView imgPolicyLicenseText;
    /**
     * When true, tapping the slot opens the stored image full screen instead of the upload
     * chooser; set for any fetched slot whose status is not 3 and after each successful upload to
     * that slot.
     */
    boolean isDriverShow = false;
    boolean isDrivingNShow = false;
    boolean isDrivingSledShow = false;
    boolean isIdCardNShow = false;
    boolean isIdCardSledShow = false;
    boolean isPolicyShow = false;
    /**
     * Written by GetCardHander.parseJson and read by setData2View, so it holds the most recently
     * parsed card-info reply.
     */
    CardInfoData cardInfoData = null;
    /**
     * 证件类型
     * 0=驾驶证，1=行驶证，2=行驶证副本，3=身份证，4=身份证副本，5=保单
     */
    int cardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_passport);
        initView();
        // Must follow initView, since the request uses the progressDialog and loginData that
        // initView sets up.
        getCardInfo();

    }

    private void getCardInfo() {
        progressDialog.show();
        // The request body is this JSON object sent as a single form field named json.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        // The reply arrives in GetCardHander, which dismisses the loading dialog shown above on
        // both success and failure.
        NetClient.post(Constants.URL_USER_GET_CARDINFO, params, new GetCardHander());
    }

    private void initView() {
        progressDialog = getLoadingDialog(this);
        // The cached login supplies the token and userId used by every request in this screen, so
        // it has to be read before any tap or request.
        loginData = (LoginData) getmCache().getAsObject("login_data");
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvRight = (TextView) findViewById(R.id.tv_right);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        tvRight.setText(R.string.forexample);
        imgDriverLicense = (ImageView) findViewById(R.id.img_driver_license);
        imgDrivingLicense = (ImageView) findViewById(R.id.img_driving_license);
        imgDrivingLicenseSled = (ImageView) findViewById(R.id.img_driving_license_sled);
        imgIdCard = (ImageView) findViewById(R.id.img_id_card);
        imgIdCardSled = (ImageView) findViewById(R.id.img_id_card_sled);
        imgPolicyLicense = (ImageView) findViewById(R.id.img_policy_license);
        imgDriverLicenseText = (TextView) findViewById(R.id.tv_img_driver_license_failure);
        imgDrivingLicenseText = (TextView) findViewById(R.id.tv_img_driving_license_failure);
        imgDrivingSledLicenseText = (TextView) findViewById(R.id.tv_img_driving_license_sled_failure);
        imgIdCardLicenseText = (TextView) findViewById(R.id.tv_img_id_card_failure);
        imgIdCardSledLicenseText = (TextView) findViewById(R.id.tv_img_id_card_sled_failure);
        imgPolicyLicenseText = (TextView) findViewById(R.id.tv_img_policy_license_failure);
        tvRight.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.setting_upload));
        imgBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        imgDriverLicense.setOnClickListener(this);
        imgDrivingLicense.setOnClickListener(this);
        imgDrivingLicenseSled.setOnClickListener(this);
        imgIdCard.setOnClickListener(this);
        imgIdCardSled.setOnClickListener(this);
        imgPolicyLicense.setOnClickListener(this);
        initViewSize();
    }

    /**
     * Sizes the tiles from the stored screen width: each half-width tile is 30 px narrower than
     * half the screen, with height two thirds of its width. For width 1080, left = 540 - 30 = 510
     * and rightHeight = (510 / 3) * 2 = 170 * 2 = 340, and the policy tile spans 1080 - 20 = 1060
     * by 340. Integer division truncates before the multiply.
     */
    private void initViewSize() {
        int left = (mainApplication.width / 2) - 30;
        int rightHeight = (left / 3) * 2;
        imgDriverLicense.setLayoutParams(new RelativeLayout.LayoutParams(left, rightHeight));
        imgDrivingLicense.setLayoutParams(new RelativeLayout.LayoutParams(left, rightHeight));
        imgDrivingLicenseSled.setLayoutParams(new RelativeLayout.LayoutParams(left, rightHeight));
        imgIdCard.setLayoutParams(new RelativeLayout.LayoutParams(left, rightHeight));
        imgIdCardSled.setLayoutParams(new RelativeLayout.LayoutParams(left, rightHeight));
        imgPolicyLicense.setLayoutParams(new RelativeLayout.LayoutParams(mainApplication.width - 20, rightHeight));
    }

    @Override
    public void onResume() {
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("上传证件页");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("上传证件页");
        super.onPause();
    }

    /**
     * Copies the fetched card list onto the tiles; entries with an empty URL are skipped, and ids
     * outside 0 to 5 match no case. For each slot it stores the URL and loads it into the tile. By
     * status, it either marks the slot view-only or, for status 3, shows the server's describes
     * text and leaves the slot open for re-upload.
     */
    public void setData2View() {
        ArrayList<CardInfoData.CardInfo> cardInfoList = cardInfoData.datas;
        for (CardInfoData.CardInfo cardInfo : cardInfoList) {
            String url;
            int id = cardInfo.id;
            url = cardInfo.url;
            int status = cardInfo.status;
            if (!TextUtils.isEmpty(url)) {
                switch (id) {
                    case 0:
                        uriDriver = url;
                        if (status != 3) {
                            isDriverShow = true;
                        } else {
                            imgDriverLicenseText.setText(cardInfo.describes);
                            imgDriverLicenseText.setVisibility(View.VISIBLE);
                        }
                        // Both Glide caches are bypassed, so every load fetches the URL again
                        // rather than reusing an earlier image for that address.
                        Glide.with(UploadPassportActivity.this).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgDriverLicense);
                        break;
                    case 1:
                        uriDrivingN = url;
                        if (status != 3) {
                            isDrivingNShow = true;
                        } else {
                            imgDrivingLicenseText.setText(cardInfo.describes);
                            imgDrivingLicenseText.setVisibility(View.VISIBLE);
                        }
                        Glide.with(UploadPassportActivity.this).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgDrivingLicense);
                        break;
                    case 2:
                        uriDrivingSled = url;
                        if (status != 3) {
                            isDrivingSledShow = true;
                        } else {
                            imgDrivingSledLicenseText.setText(cardInfo.describes);
                            imgDrivingSledLicenseText.setVisibility(View.VISIBLE);
                        }
                        Glide.with(UploadPassportActivity.this).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgDrivingLicenseSled);
                        break;
                    case 3:
                        uriIdCardN = url;
                        if (status != 3) {
                            isIdCardNShow = true;
                        } else {
                            imgIdCardLicenseText.setText(cardInfo.describes);
                            imgIdCardLicenseText.setVisibility(View.VISIBLE);
                        }
                        Glide.with(UploadPassportActivity.this).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgIdCard);
                        break;
                    case 4:
                        uriIdCardSled = url;
                        if (status != 3) {
                            isIdCardSledShow = true;
                        } else {
                            imgIdCardSledLicenseText.setText(cardInfo.describes);
                            imgIdCardSledLicenseText.setVisibility(View.VISIBLE);
                        }
                        Glide.with(UploadPassportActivity.this).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgIdCardSled);
                        break;
                    case 5:
                        uriPolicy = url;
                        if (status != 3) {
                            isPolicyShow = true;
                        } else {
                            imgPolicyLicenseText.setText(cardInfo.describes);
                            imgPolicyLicenseText.setVisibility(View.VISIBLE);
                        }
                        // Once a policy image exists, its tile is enlarged: on a 1080-pixel screen
                        // it becomes 1060 wide and (1060 / 2) * 3 = 1590 high, replacing the
                        // 340-pixel height from initViewSize.
                        imgPolicyLicense.setLayoutParams(new RelativeLayout.LayoutParams(mainApplication.width - 20,
                                ((mainApplication.width - 20) / 2) * 3));
                        Glide.with(UploadPassportActivity.this).load(url)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(imgPolicyLicense);
                        break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back:

                // The result extra is false if any of the six URLs is null or empty, and true only
                // when all are set; onKeyDown repeats the same check.
                Intent intent = new Intent();
                if (uriDriver == null || uriDrivingN == null || uriDrivingSled == null || uriIdCardN == null
                        || uriIdCardSled == null || uriPolicy == null || TextUtils.isEmpty(uriDriver.toString())|| TextUtils.isEmpty(uriDrivingN.toString())
                        || TextUtils.isEmpty(uriDrivingSled.toString())|| TextUtils.isEmpty(uriIdCardN.toString()) ||TextUtils.isEmpty(uriIdCardSled.toString()) || TextUtils.isEmpty(uriPolicy.toString())) {
                    intent.putExtra("action_userinfo_referesh", false);
                } else {
                    intent.putExtra("action_userinfo_referesh", true);
                }
                setResult(RESULT_OK, intent);
                UITool.closeWindowRightOut(UploadPassportActivity.this);
                break;
            case R.id.tv_right:
                Intent exIntent = new Intent(UploadPassportActivity.this, UploadPassportExActivity.class);
                UITool.openWindowRightIn(UploadPassportActivity.this, exIntent);
                break;
            // Camera path: the photo is written straight to a fresh file whose path is kept in
            // capturePath, since handleFromCamera reads that path rather than anything in the
            // returned intent.
            case R.id.tv_from_take:
                updateDialog.dismiss();
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = getNextFileName();
                    capturePath = file.getAbsolutePath();
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    startActivityForResult(getImageByCamera,
                            TAKE_PHOTO_CODE);
                } else {
                    displayToast("请确认已经插入SD卡");
                }
                break;
            // Gallery path: SelectPicActivity returns an ImportImageItem under imageItem, which
            // onActivityResult handles.
            case R.id.tv_from_local:
                updateDialog.dismiss();
                Intent localIntent = new Intent(UploadPassportActivity.this, SelectPicActivity.class);
                startActivityForResult(localIntent, FROM_LOCAL_CODE);
                break;
            case R.id.tv_cancle:
                updateDialog.dismiss();
                break;
            // Every tile follows one pattern. A view-only slot opens ImageCardBigActivity with its
            // URL under imageCard_url. Otherwise the slot's cardType is stored for the later
            // upload and the chooser opens.
            case R.id.img_id_card:
                if (isIdCardNShow) {
                    Intent uriDriverIntent = new Intent(UploadPassportActivity.this, ImageCardBigActivity.class);
                    uriDriverIntent.putExtra("imageCard_url", uriIdCardN);
                    UITool.opneWindowDefault(UploadPassportActivity.this, uriDriverIntent);
                } else {
                    //身份证
                    cardType = 3;
                    showUpdateDialog();
                }

                break;
            case R.id.img_id_card_sled:

                if (isIdCardSledShow) {
                    Intent uriDriverIntent = new Intent(UploadPassportActivity.this, ImageCardBigActivity.class);
                    uriDriverIntent.putExtra("imageCard_url", uriIdCardSled);
                    UITool.opneWindowDefault(UploadPassportActivity.this, uriDriverIntent);
                } else {
                    //身份证副本
                    cardType = 4;
                    showUpdateDialog();
                }
                break;
            case R.id.img_driver_license:
                if (isDriverShow) {
                    Intent uriDriverIntent = new Intent(UploadPassportActivity.this, ImageCardBigActivity.class);
                    uriDriverIntent.putExtra("imageCard_url", uriDriver);
                    UITool.opneWindowDefault(UploadPassportActivity.this, uriDriverIntent);
                } else {
                    //点击驾驶证
                    cardType = 0;
                    showUpdateDialog();
                }

                break;
            case R.id.img_driving_license:
                if (isDrivingNShow) {
                    Intent uriDriverIntent = new Intent(UploadPassportActivity.this, ImageCardBigActivity.class);
                    uriDriverIntent.putExtra("imageCard_url", uriDrivingN);
                    UITool.opneWindowDefault(UploadPassportActivity.this, uriDriverIntent);
                } else {
                    //点击行驶证
                    cardType = 1;
                    showUpdateDialog();
                }

                break;
            case R.id.img_driving_license_sled:
                if (isDrivingSledShow) {
                    Intent uriDriverIntent = new Intent(UploadPassportActivity.this, ImageCardBigActivity.class);
                    uriDriverIntent.putExtra("imageCard_url", uriDrivingSled);
                    UITool.opneWindowDefault(UploadPassportActivity.this, uriDriverIntent);
                } else {
                    //点击行驶证副本
                    cardType = 2;
                    showUpdateDialog();
                }

                break;
            case R.id.img_policy_license:
                if (isPolicyShow) {
                    Intent uriDriverIntent = new Intent(UploadPassportActivity.this, ImageCardBigActivity.class);
                    uriDriverIntent.putExtra("imageCard_url", uriPolicy);
                    UITool.opneWindowDefault(UploadPassportActivity.this, uriDriverIntent);
                } else {
                    //点击保单
                    cardType = 5;
                    showUpdateDialog();
                }
                break;
        }
    }


    /**
     * Handles only RESULT_OK; a cancelled camera or gallery screen leaves cardType and capturePath
     * as they were and uploads nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        if (resultCode == RESULT_OK) {
            String selectPicPath;
            switch (requestCode) {
                case FROM_LOCAL_CODE:
                    ImportImageItem imageItem = (ImportImageItem) intentData.getSerializableExtra("imageItem");
                    selectPicPath = imageItem.getImage();
                    // capturePath is repointed to a fresh file before compressing, because
                    // uploadPic reads capturePath to find the compressed copy.
                    File file = getNextFileName();
                    capturePath = file.getAbsolutePath();
                    if (!TextUtils.isEmpty(capturePath)) {
                        compressFile(file, selectPicPath);
                        uploadPic();
                    }
                    break;
                case TAKE_PHOTO_CODE:
                    handleFromCamera(intentData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes a copy of the picture at selectPicPath into slelctFile via ImageCompress, bounded by
     * the screen width and height; that file is what uploadPic then sends.
     */
    private void compressFile(File slelctFile, String selectPicPath) {
        ImageCompress compress = new ImageCompress(UploadPassportActivity.this);
        ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
        options.filepath = selectPicPath;
        options.destFile = slelctFile;
        options.maxWidth = mainApplication.width;
        options.maxHeight = mainApplication.height;
        compress.compressFromPath(UploadPassportActivity.this, options);
    }

    /**
     * Keeps the raw camera file path and asks the media scanner to index it, then moves
     * capturePath to a new file for the compressed copy. The compression and upload run only if
     * the camera actually wrote the raw file.
     */
    private void handleFromCamera(Intent intentData) {
        if (!TextUtils.isEmpty(capturePath)) {

            File imageFile = new File(capturePath);
            String filePath = capturePath;

            MediaScannerConnection.scanFile(UploadPassportActivity.this, new String[]{capturePath}, null, null);

            File file = getNextFileName();
            capturePath = file.getAbsolutePath();
            if (imageFile.exists()) {
                compressFile(file, filePath);
                uploadPic();
            }
        }
    }

    /**
     * Posts the compressed file as a multipart form with the token, a file name built from userId,
     * and the cardType set by the last tile tap, so cardType must still name the tapped slot when
     * this runs.
     */
    private void uploadPic() {
        progressDialog.show();
        RequestParams params = new RequestParams();
        try {
            params.put("effect", "1");
            params.put("token", loginData.token);
            params.put("file", new File(capturePath));
            params.put("fileName", loginData.userId + ".jpg");
            params.put("cardType", cardType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // 压缩没写出图片：不上传
            progressDialog.dismiss();
            displayToast("图片获取失败");
            return;
        }
        NetClient.post(Constants.URL_USER_UPLOADCARD, params, new UploadCardHandler());
    }

    /**
     * Builds the chooser once, sized to 90% by 85% of the screen (972 by 1632 on a 1080 by 1920
     * screen after int truncation), and wires its buttons to this activity's onClick; later calls
     * only show it again.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = initDialog(UploadPassportActivity.this, R.style.MyDialog, R.layout.dialog_select_head);
            WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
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
     * Reply to uploadPic: status 1 means success, after which the local compressed file is deleted
     * and the returned card URL is shown in the slot named by cardType.
     */
    class UploadCardHandler extends CustomHttpResponseHandler<UploadCardData> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, UploadCardData uploadCardData) {
            progressDialog.dismiss();
            if (uploadCardData.status == 1) {
                displayToast("证件上传成功");
                File headFile = new File(capturePath);
                if (headFile.exists()) {
                    headFile.delete();
                }
                showCard(uploadCardData.cardUrl);

            } else {
                displayToast(uploadCardData.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        /**
         * Returns null when the body is not valid JSON for UploadCardData.
         */
        @Override
        public UploadCardData parseJson(String src) {

            UploadCardData uploadCardData = null;
            try {
                Gson gson = new Gson();
                uploadCardData = gson.fromJson(src, UploadCardData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return uploadCardData;
        }
    }


    /**
     * Applies an uploaded URL to the slot named by cardType: it stores the URL, marks the slot
     * view-only, reloads the tile and hides its failure text. An empty URL changes nothing.
     */
    public void showCard(String url) {
        if (!TextUtils.isEmpty(url)) {
            switch (cardType) {
                //点击驾驶证
                case 0:
                    uriDriver = url;
                    isDriverShow = true;
                    Glide.with(UploadPassportActivity.this).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(imgDriverLicense);
                    imgDriverLicenseText.setVisibility(View.GONE);
                    break;
                //点击行驶证
                case 1:
                    uriDrivingN = url;
                    isDrivingNShow = true;
                    Glide.with(UploadPassportActivity.this).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(imgDrivingLicense);
                    imgDrivingLicenseText.setVisibility(View.GONE);
                    break;
                case 2:
                    uriDrivingSled = url;
                    isDrivingSledShow = true;
                    Glide.with(UploadPassportActivity.this).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(imgDrivingLicenseSled);
                    imgDrivingSledLicenseText.setVisibility(View.GONE);
                    break;
                case 3:
                    uriIdCardN = url;
                    isIdCardNShow = true;
                    Glide.with(UploadPassportActivity.this).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(imgIdCard);
                    imgIdCardLicenseText.setVisibility(View.GONE);
                    break;
                case 4:
                    uriIdCardSled = url;
                    isIdCardSledShow = true;
                    Glide.with(UploadPassportActivity.this).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(imgIdCardSled);
                    imgIdCardSledLicenseText.setVisibility(View.GONE);
                    break;
                case 5:
                    uriPolicy = url;
                    isPolicyShow = true;
                    // Same enlarged policy height as in setData2View, applied only once a policy
                    // URL is present.
                    imgPolicyLicense.setLayoutParams(new RelativeLayout.LayoutParams(mainApplication.width - 20,
                            ((mainApplication.width - 20) / 2) * 3));
                    Glide.with(UploadPassportActivity.this).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(imgPolicyLicense);
                    imgPolicyLicenseText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Handles the card-info reply from getCardInfo; on status 1 it calls setData2View, which reads
     * the cardInfoData field set during parsing rather than the onSuccess argument.
     */
    class GetCardHander extends CustomHttpResponseHandler<CardInfoData> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, CardInfoData cardInfoData) {
            progressDialog.dismiss();
            if (cardInfoData.status == 1) {
                setData2View();
            } else {
                displayToast(cardInfoData.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        /**
         * Stores into the outer cardInfoData field; if parsing throws, the field keeps its earlier
         * value, and that value is returned.
         */
        @Override
        public CardInfoData parseJson(String src) {

            try {
                Gson gson = new Gson();
                cardInfoData = gson.fromJson(src, CardInfoData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return cardInfoData;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sets the same completeness result as the back arrow for every key press delivered here, then
     * passes the key on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        if (uriDriver == null || uriDrivingN == null || uriDrivingSled == null || uriIdCardN == null
                || uriIdCardSled == null || uriPolicy == null || TextUtils.isEmpty(uriDriver.toString())|| TextUtils.isEmpty(uriDrivingN.toString())
                || TextUtils.isEmpty(uriDrivingSled.toString())|| TextUtils.isEmpty(uriIdCardN.toString()) ||TextUtils.isEmpty(uriIdCardSled.toString()) || TextUtils.isEmpty(uriPolicy.toString())) {
            intent.putExtra("action_userinfo_referesh", false);
        } else {
            intent.putExtra("action_userinfo_referesh", true);
        }
        setResult(RESULT_OK, intent);
        return super.onKeyDown(keyCode, event);
    }


}
