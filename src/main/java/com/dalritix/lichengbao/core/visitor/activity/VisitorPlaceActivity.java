/*
 * Lets the user choose a start place and an end place, each through InputPlaceActivity, and hands
 * both back to the activity that opened this screen. Tapping either place field starts
 * InputPlaceActivity for a result, tagged with its own request code. onActivityResult stores the
 * returned name, shows it in the matching field and calls checkEnable to update the button.
 * Pressing the premiums button returns startPlace and endPlace as extras with RESULT_OK and closes
 * the screen; the back arrow closes it without setting a result.
 */
package com.dalritix.lichengbao.core.visitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.PlanNode;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class VisitorPlaceActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    ImageView imgBack;
    TextView tvStartPlace;
    TextView tvEndPlace;
    Button btnViewPremiums;
    /**
     * Raw names from InputPlaceActivity, kept apart from the shown text because the marker value
     * "local_address" is displayed as a localized label instead.
     */
    String startPlace;
    String endPlace;

    /**
     * Request codes that onActivityResult uses to tell which field a returned place belongs to.
     */
    public static final int ACTION_INPUT_START_PLACE =10;
    public static final int ACTION_INPUT_END_PLACE =11;
    PlanNode stNode;
    PlanNode enNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_place);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        tvStartPlace = (TextView) findViewById(R.id.tv_start_place);
        tvEndPlace = (TextView) findViewById(R.id.tv_end_place);
        btnViewPremiums = (Button) findViewById(R.id.btn_view_premiums);

        imgBack.setOnClickListener(this);
        tvStartPlace.setOnClickListener(this);
        tvEndPlace.setOnClickListener(this);
        btnViewPremiums.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.visitor_input_place));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back: {
                UITool.closeWindowRightOut(this);
            }
            break;
            case R.id.tv_start_place: {
                Intent startIntent = new Intent(this, InputPlaceActivity.class);
                startIntent.putExtra("intent_action", Constants.INTENT_INPUT_START_PLACE);
                startActivityForResult(startIntent,ACTION_INPUT_START_PLACE);
            }
            break;
            case R.id.tv_end_place: {
                Intent endIntent = new Intent(this, InputPlaceActivity.class);
                endIntent.putExtra("intent_action", Constants.INTENT_INPUT_END_PLACE);
                startActivityForResult(endIntent, ACTION_INPUT_END_PLACE);
            }
            break;
            case R.id.btn_view_premiums: {
                Intent resultIntent = new Intent();
                // The raw values are returned, so a caller may receive the "local_address" marker
                // rather than the label the user saw.
                resultIntent.putExtra("intent_start_place", startPlace);
                resultIntent.putExtra("intent_end_place", endPlace);
                setResult(RESULT_OK, resultIntent);
                UITool.closeWindowRightOut(this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // A cancelled pick, meaning any result other than RESULT_OK, keeps the previous selection
        // and button state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_INPUT_START_PLACE:
                    startPlace = intentData.getStringExtra("intent_place_name");
                    if ("local_address".equals(startPlace)) {
                        tvStartPlace.setText(getString(R.string.visitor_current_position));
                    } else {
                        tvStartPlace.setText(startPlace);
                    }
                    checkEnable();
                    break;
                case ACTION_INPUT_END_PLACE:
                    endPlace = intentData.getStringExtra("intent_place_name");
                    if ("local_address".equals(endPlace)) {
                        tvEndPlace.setText(getString(R.string.visitor_current_position));
                    } else {
                        tvEndPlace.setText(endPlace);
                    }
                    checkEnable();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Enables the premiums button only when both places are non-empty and differ. Emptiness is
     * tested on the raw strings, but sameness is judged on the trimmed text shown in the two
     * fields. Picking "local_address" for both puts the same current-position label on each side,
     * so the button is disabled and the visitor_err1 toast appears. This runs after every pick, so
     * changing either side later can enable the button again.
     */
    private void checkEnable(){
        if (TextUtils.isEmpty(startPlace) || TextUtils.isEmpty(endPlace)) {
            btnViewPremiums.setEnabled(false);
        } else {
            /*如果出发点和目的地相同，提示重新选择*/
            if (tvEndPlace.getText().toString().trim().equals(tvStartPlace.getText().toString().trim())){
                btnViewPremiums.setEnabled(false);
                displayToast(getString(R.string.visitor_err1));
            }else{
                btnViewPremiums.setEnabled(true);
            }
        }
    }

    @Override
    protected void onResume() {
        // Umeng page timing starts here and ends in onPause under the same page name, so each
        // visible stretch of the page is counted.
        MobclickAgent.onPageStart("试玩规划地址页");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("试玩规划地址页");
        super.onPause();
    }
}
