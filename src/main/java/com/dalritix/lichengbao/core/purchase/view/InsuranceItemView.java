/*
 * Builds, in code, the rows that edit one insurance item, and writes every user change straight
 * back into the bound InsuranceModel. setInsurance clears any previous rows and adds a check box
 * for taking the cover and an optional description. It also adds a single-choice row of amounts
 * when the model has values, and an extra-deduction check box when partDeductionId is set. The
 * main check box enables or disables the deduction box through its tag. Each change is also
 * reported to the optional InsuranceControlListener, keyed by the model's fieldName.
 */
package com.dalritix.lichengbao.core.purchase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalritix.lichengbao.core.purchase.model.InsuranceModel;

/**
 * 套餐编辑里的一个险种：勾选投保（必选项不能取消）、选保额（有 values 时）、
 * 不计免赔（有 partDeductionId 时）。每次改动写回 InsuranceModel 并通知监听者
 */
public class InsuranceItemView extends LinearLayout {

	public interface InsuranceControlListener {
		void onCheckedChanged(String fieldName, boolean isChecked);

		void onTextChanged(String fieldName, String value);
	}

	private InsuranceModel insurance;
	private InsuranceControlListener insuranceControlListener;

	public InsuranceItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = dp(10);
		setPadding(pad, pad, pad, pad);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setInsuranceControlListener(InsuranceControlListener listener) {
		this.insuranceControlListener = listener;
	}

	public void setInsurance(InsuranceModel model) {
		this.insurance = model;
		// Rebinding replaces all earlier child views, so one view can be reused for another model.
		removeAllViews();
		Context context = getContext();

		// 投保勾选：必选项固定勾上
		final CheckBox check = new CheckBox(context);
		check.setText(model.name);
		check.setTextColor(0xff333333);
		// The item counts as covered when it is mandatory, flagged selected, or already holds a
		// selection mark. A mandatory item is then locked by disabling the box.
		boolean checked = model.mustChoose || model.selecteded || model.getMySelected() != null;
		check.setChecked(checked);
		check.setEnabled(!model.mustChoose);
		// Makes the model agree with a shown tick; for example, a mandatory item arriving with
		// mySelected null gets "1" here.
		if (checked && model.getMySelected() == null) {
			model.setMySelected("1");
		}
		addView(check);

		if (!TextUtils.isEmpty(model.desc)) {
			TextView desc = new TextView(context);
			desc.setText(model.desc);
			desc.setTextColor(0xffa0a0a0);
			addView(desc);
		}

		// 保额：单选
		if (model.values != null && model.values.size() > 0) {
			// 没选过保额时用默认值
			String valueId = model.getMyValueId();
			if (TextUtils.isEmpty(valueId)) {
				// The fallback is the first value, but the first one flagged isDefault overrides
				// it. The choice is stored so the model matches the ticked button.
				valueId = model.values.get(0).id;
				for (InsuranceModel.InsuranceValue value : model.values) {
					if (value.isDefault) {
						valueId = value.id;
						break;
					}
				}
				model.setMyValueId(valueId);
			}
			RadioGroup group = new RadioGroup(context);
			group.setOrientation(RadioGroup.HORIZONTAL);
			for (final InsuranceModel.InsuranceValue value : model.values) {
				RadioButton radio = new RadioButton(context);
				radio.setText(value.value);
				radio.setTextColor(0xff333333);
				group.addView(radio);
				if (value.id.equals(valueId)) {
					radio.setChecked(true);
				}
				radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only the newly checked button reports. The group also fires an unchecked
						// event for the previously checked button, and that event is ignored.
						if (isChecked) {
							insurance.setMyValueId(value.id);
							if (insuranceControlListener != null) {
								insuranceControlListener.onTextChanged(insurance.fieldName, value.id);
							}
						}
					}
				});
			}
			addView(group);
		}

		// 不计免赔
		if (!TextUtils.isEmpty(model.partDeductionId)) {
			final CheckBox deduction = new CheckBox(context);
			deduction.setText("不计免赔");
			deduction.setTextColor(0xff333333);
			deduction.setChecked(model.getMyPartOfDeductionSelected() != null);
			// The deduction option is usable only while the item itself is covered.
			deduction.setEnabled(checked);
			deduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					insurance.setMyPartOfDeductionSelected(isChecked ? "1" : null);
					if (insuranceControlListener != null) {
						insuranceControlListener.onCheckedChanged(insurance.fieldName, isChecked);
					}
				}
			});
			addView(deduction);
			// The main check box finds the deduction box through this tag to enable or disable it.
			check.setTag(deduction);
		}

		// Attached last, after the initial setChecked calls, so building the rows fires no
		// callbacks.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				insurance.selecteded = isChecked;
				insurance.setMySelected(isChecked ? "1" : null);
				if (buttonView.getTag() instanceof View) {
					((View) buttonView.getTag()).setEnabled(isChecked);
				}
				if (insuranceControlListener != null) {
					insuranceControlListener.onCheckedChanged(insurance.fieldName, isChecked);
				}
			}
		});
	}
}
