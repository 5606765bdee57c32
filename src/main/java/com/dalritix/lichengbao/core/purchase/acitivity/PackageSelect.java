/*
 * Screen for adjusting a mileage insurance package. It takes a parceled LCBPackageResut and the
 * quote parameters from the launching intent, then fills a company wheel and adds one
 * InsuranceItemView per insurance line. Every checkbox or text change from an item view calls
 * submitPrice, which marks the screen changed, builds a JSON request from the stored ids plus each
 * insurance's current choice, and posts it. PriceResponseHandler writes the returned price into
 * both the package and the price label. Confirm hands the package back as the activity result, and
 * back shows a save prompt once anything has changed.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.PublicWebView;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.core.purchase.model.CommerialPrice;
import com.dalritix.lichengbao.core.purchase.model.CompanyModel;
import com.dalritix.lichengbao.core.purchase.model.InsuranceModel;
import com.dalritix.lichengbao.core.purchase.model.LCBPackageResut;
import com.dalritix.lichengbao.core.purchase.view.InsuranceItemView;
import com.dalritix.lichengbao.core.purchase.view.WheelView;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import lib.niftymodaldialogeffects.Effectstype;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageSelect extends BaseActivity implements View.OnClickListener, InsuranceItemView.InsuranceControlListener {

	private ImageView backImage;

	private TextView titleText;
	private TextView priceText;
	private TextView companyText;
	private Button confirmButton;

	private LinearLayout mainLayout;

	private ScrollView contentScroll;

	/**
	 * Set by submitPrice on the first edit and never cleared in this class; it decides whether
	 * back closes at once or goes through showSaveDialog.
	 */
	private boolean hasChanged = false;

	String companyId;
	/**
	 * Quote parameters copied from intent extras and resent with every price request; a null one
	 * is left out of the JSON, because JSONObject.put with a null value removes the key.
	 */
	private String mileageId, exhaustScaleId, cityId, seriesId, claimTimeId, year, month, price;

	private LoginData userData;
	/**
	 * Shared, mutable state: submitPrice reads the current choices from its InsuranceModel
	 * entries, which are the same instances given to the item views, the price handler overwrites
	 * commericalPrice, and confirm returns this same object.
	 */
	LCBPackageResut packageResult;
	private Dialog loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_select);

		// The extras bundle and the package extra must both be present, since the package is
		// dereferenced right away in initViews.
		Bundle data = getIntent().getExtras();
		packageResult = data.getParcelable("lcbPackageResut");
		seriesId      = data.getString("seriesId");
		claimTimeId   = data.getString("claimTimeId");
		cityId        = data.getString("cityId");
		mileageId     = data.getString("mileageId");
		companyId     = data.getString("companyId");
		exhaustScaleId= data.getString("exhaustScaleId");
		year          = data.getString("year");
		month         = data.getString("month");
		price         = data.getString("price");

		// Order matters: initViews needs packageResult set, and loadData must finish before any
		// edit reaches submitPrice, which uses the token and the loading dialog it prepares.
		initViews();
		bindListeners();
		loadData();
	}

	private void initViews() {
		titleText 		= (TextView)     findViewById(R.id.tv_title_name);
		priceText 		= (TextView)     findViewById(R.id.tv_price);
		companyText 	= (TextView)     findViewById(R.id.companyText);
		confirmButton 	= (Button)       findViewById(R.id.btn_confirm);
		backImage 		= (ImageView)    findViewById(R.id.img_left_back);
		mainLayout      = (LinearLayout) findViewById(R.id.mainLinearLayout);
		contentScroll   = (ScrollView)   findViewById(R.id.contextScrollView);
		titleText.setText(getString(R.string.lichengbao_package));
		// Shows the price shipped with the package until the first successful repricing replaces
		// it.
		priceText.setText(packageResult.commericalPrice);

		/**
		 * Insurance Companies option
		 */
		WheelView wheel = (WheelView) findViewById(R.id.wheelview);
		wheel.setParentScrollView(contentScroll);

		// Picks the wheel's starting row. A saved company wins when present, matched by companyId;
		// otherwise the last company flagged isDefault is used. For example, with companies A, B,
		// C and saved company B the row is 1; with no saved company and no default the row stays
		// 0.
		List<String> companyList = new ArrayList<String>();
		CompanyModel myCompany = packageResult.getCompany();
		int selectedPosition = 0;
		int currentPosition = 0;

		for(CompanyModel c : packageResult.companyList) {
			if(myCompany != null) {
				if(c.companyId.equals(myCompany.companyId)) {
					selectedPosition = currentPosition;
				}
			} else if(c.isDefault) {
				selectedPosition = currentPosition;
			}
			currentPosition++;
			companyList.add(c.companyName);
		}

		wheel.setOffset(2);
		wheel.setItems(companyList);
		wheel.setSeletion(selectedPosition);
		wheel.setOnWheelViewListener(new WheelListener(this));

		/**
		 * Create insurance view
		 */
		for(InsuranceModel insurance : packageResult.insurances) {
			// Item views are appended after whatever the layout already holds, in the package's
			// insurance order, and report edits back through this activity's listener methods.
			InsuranceItemView insuranceView = new InsuranceItemView(this);
			insuranceView.setInsurance(insurance);
			insuranceView.setInsuranceControlListener(this);
			mainLayout.addView(insuranceView);
		}
	}

	private void bindListeners() {
		backImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		companyText.setOnClickListener(this);
	}

	private void loadData() {
		userData = (LoginData) getmCache().getAsObject("login_data");
		loadingDialog = getLoadingDialog(this);
	}

	/**
	 * Both callbacks ignore which field changed and reprice the whole package.
	 */
	@Override
	public void onCheckedChanged(String fieldName, boolean isChecked) {
		submitPrice();
	}

	@Override
	public void onTextChanged(String fieldName, String value) {
		submitPrice();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.img_left_back:
			if(hasChanged) {
				showSaveDialog();
			} else {
				UITool.closeWindowRightOut(this);
			}
			break;
		case R.id.btn_confirm:
			// Returns the same package object, with its edited choices and latest price, under the
			// extra key it arrived with.
			Intent intent = new Intent();
			intent.putExtra("lcbPackageResut", (Parcelable) packageResult);
			setResult(Activity.RESULT_OK,intent);
			UITool.closeWindowRightOut(this);
			break;
		case R.id.companyText:
			Intent i = new Intent(PackageSelect.this,PublicWebView.class);
			i.putExtra("URL", "http://www.mileage-app.example/app/company");
			i.putExtra("describe","保险公司介绍");
			i.putExtra("titleName","保险公司介绍");
			UITool.openWindowRightIn(PackageSelect.this, i);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the first back event is handled here; auto-repeat events go to the base
		// implementation. Returning true keeps the base class from also handling the press.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(hasChanged) {
				showSaveDialog();
			} else {
				UITool.closeWindowRightOut(this);
			}
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}


	/**
	 * The prompt cannot be dismissed by back or by touching outside it, so it closes only through
	 * one of its two buttons.
	 */
	private void showSaveDialog() {
		NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
		dialog.setCancelable(false);
		dialog.isCancelableOnTouchOutside(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.withMessage("数据更改，是否保存？");
		dialog.withTitle("提示")
				.withEffect(Effectstype.RotateBottom).withDuration(200)
				.withButton1Text("是").withButton1Bg(getResources().getColor(R.color.common_orange)).withButton1TextColor(getResources().getColor(R.color.white))
				.setButton1Click(new ConfirmListener(this, dialog))
				.withButton2Text("否").withButton2Bg(getResources().getColor(R.color.common_orange)).withButton2TextColor(getResources().getColor(R.color.white))
				.setButton2Click(new CancelListener(this, dialog))
			.show();
	}

	/**
	 * Runs once per edit and sends the whole package state each time, not just the changed field.
	 */
	final void submitPrice() {
		hasChanged = true;
		loadingDialog.show();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("effect", "1");
			jsonObj.put("token",userData.token);
			jsonObj.put("companyId",companyId);
			jsonObj.put("mileageId",mileageId);
			jsonObj.put("claimTimesId",claimTimeId);
			jsonObj.put("exhaustScaleId",exhaustScaleId);
			jsonObj.put("cityId",cityId);
			jsonObj.put("year", year);
			jsonObj.put("month", month);
			jsonObj.put("price", price);

			if(packageResult != null) {
				String deductibleIds = "";
				for(InsuranceModel insurance : packageResult.insurances) {
					// Insurances that have option values send the chosen option id under their own
					// fieldName, and the others send their selection string. Either is omitted
					// while its getter returns null, so optional lines that are not selected are
					// left out.
					if(insurance.values != null && insurance.values.size() != 0) {
						if(insurance.getMyValueId() != null) {
							jsonObj.put(insurance.fieldName, insurance.getMyValueId());
						}
					} else {
						if(insurance.getMySelected() != null) {
							jsonObj.put(insurance.fieldName, insurance.getMySelected());
						}
					}

					// Collects partDeductionId values for compulsory insurances and for any with a
					// deduction selected, each followed by a pipe; for example, ids 7 and 9 give
					// "7|9|", which is trimmed to "7|9" below.
					if(insurance.mustChoose || insurance.getMyPartOfDeductionSelected() != null) {
						deductibleIds += insurance.partDeductionId + "|";
					}
				}

				// The key is sent only when at least one id was collected; the substring drops the
				// trailing pipe.
				if(!TextUtils.isEmpty(deductibleIds)) {
					jsonObj.put("sdewPartIds", deductibleIds.substring(0, deductibleIds.length() - 1));
				}
			}
		} catch (JSONException e) {
			// A JSON error is only logged; the request still goes out with whatever keys were
			// added before it.
			e.printStackTrace();
		}

		RequestParams param = new RequestParams();
		// The server receives the whole payload as a single form field named json.
		param.put("json", jsonObj.toString());
		NetClient.post(Constants.COMMERICAL_PRICE, param, new PriceResponseHandler());
	}


	/**
	 * The body is parsed into a CommerialPrice by parseJson and handed to onPriceLoaded.
	 */
	class PriceResponseHandler extends CustomHttpResponseHandler<CommerialPrice> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, CommerialPrice data) {
			onPriceLoaded(statusCode,headers, data);
		}

		@Override
		public CommerialPrice parseJson(String rawJsonData) {
			return parsePrice(rawJsonData);
		}

		/**
		 * Dismisses the loader first. Status 1 means a valid quote, which is stored on the package
		 * so confirm returns it and is shown on screen; any other status shows the server's
		 * errormsg.
		 */
		public void onPriceLoaded(int statusCode, Header[] headers, CommerialPrice commerialPrice) {
			loadingDialog.dismiss();
			if(1 == commerialPrice.status) {
				packageResult.commericalPrice = commerialPrice.commericalPrice;
				priceText.setText(commerialPrice.commericalPrice);
			} else {
				displayToast(commerialPrice.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable error, String content) {
			// Network failures only dismiss the loader and show a toast; the last price shown and
			// the package price stay as they were.
			loadingDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		/**
		 * Logs the raw body, then returns null when it is not valid JSON for CommerialPrice.
		 */
		public CommerialPrice parsePrice(String rawJsonResponse) {
			Log.d("返回",rawJsonResponse);
			CommerialPrice result = null;
			try {
				result = new Gson().fromJson(rawJsonResponse, CommerialPrice.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
