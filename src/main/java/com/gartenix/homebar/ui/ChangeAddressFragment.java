/*
 * Lets the user edit their address and returns it to the hosting activity in the "address" extra
 * with RESULT_OK, then closes. The field starts with the stored user's address when that is not
 * empty; the back button closes without setting a result.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

public class ChangeAddressFragment extends BaseFrag {

	private EditText addressET;
	private ImageView backIV;
	private TextView saveTV;
	@Override
	protected View initView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_change_address, null);
		backIV = (ImageView) view.findViewById(R.id.change_address_back);
		addressET = (EditText) view.findViewById(R.id.change_address_edit);
		if (!TextUtil.isEmpty(AIIConstant.user.getUser_address())) {
			// Two spaces are appended after the prefilled address, and they stay in the returned
			// extra because only the emptiness check trims the text.
			addressET.setText(AIIConstant.user.getUser_address() + "  ");
		}
		saveTV = (TextView) view.findViewById(R.id.change_address_save);
		saveTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The length test after trimming is what rejects blank input, so an address made
				// only of spaces shows the toast.
				if (addressET.getText().toString().trim() != null
						&& addressET.getText().toString().trim().length() > 0) {
					Intent intent = new Intent();
					// The untrimmed text is sent, so leading or trailing spaces reach the caller.
					intent.putExtra("address", addressET.getText().toString());
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				} else {
					ToastUtil.show(context, "地址不能为空!");

				}

			}
		});
		backIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	protected void initData() {

	}

}
