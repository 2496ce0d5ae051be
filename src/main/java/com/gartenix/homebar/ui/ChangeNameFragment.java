/*
 * Lets the user type a new name and returns it to the hosting activity in the "name" extra with
 * RESULT_OK before closing; blank input shows a toast instead, and the back button closes without
 * a result.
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

import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

public class ChangeNameFragment extends BaseFrag {

	private TextView saveTV;
	private EditText nameET;
	private ImageView backIV;

	@Override
	protected View initView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_change_name,
				null);
		saveTV = (TextView) view.findViewById(R.id.save_name);
		nameET = (EditText) view.findViewById(R.id.name_edit);
		backIV = (ImageView) view.findViewById(R.id.change_name_back);
		saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is empty after trimming is rejected, so a name made only of spaces
				// counts as empty.
				if ( nameET.getText().toString().trim()!=null
						&& nameET.getText().toString().trim().length()>0) {
                    Intent intent = new Intent();
					// The extra carries the untrimmed text, so surrounding spaces are kept.
					intent.putExtra("name",nameET.getText().toString());
					getActivity().setResult(getActivity().RESULT_OK,intent);
					getActivity().finish();
				} else {
					ToastUtil.show(context, "用户名不能为空!");
				}
			}
		});
		backIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No setResult is called, so the caller receives RESULT_CANCELED.
				getActivity().finish();
			}
		});
		return view;
	}

	@Override
	protected void initData() {

	}

}
