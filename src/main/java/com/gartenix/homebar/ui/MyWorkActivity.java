/*
 * Hosts the user's works screen, switching between an own-works fragment and a received-works
 * fragment with two check boxes that act as tabs. The check listener swaps fragments through
 * FragHelper, keeps the current one in fragment, and clears the received count when the second tab
 * opens. The goToUnity3d overloads fill in default values and hand a JSON command to the native
 * bridge.
 */
package com.gartenix.homebar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.WorkHelper;
import com.gartenix.openapi.utils.LogUtil;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.app.FragHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkActivity extends BaseActivity {
	/**
	 * "我的作品"标题栏，后退按钮
	 */
	private ImageView backIV;

	/**
	 * Badge for the received-works count. refreshCount fills it in onCreate, and hideReceivedCount
	 * hides it.
	 */
	private TextView countTxtView;

    /** 当前显示的界面 */
	private Fragment fragment;
	private FragHelper fragHelper;

    private CheckBox myWorkTab, receiveWorkTab;

	public void hideReceivedCount() {
		countTxtView.setVisibility(View.GONE);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 setContentView(R.layout.activity_my_work);
    	backIV = (ImageView) findViewById(R.id.my_work_back);
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

    	fragHelper = new FragHelper(getSupportFragmentManager());
		// Fragments restored by the FragmentManager are hidden first, because fragment is null
		// again and only the tab checked below should be shown.
		if (savedInstanceState != null) {
			fragHelper.hideFrag(MyWorkFragment.class, WorkCaseFragment.class);
		}

		countTxtView = (TextView) findViewById(R.id.textView_my_work_receiveCount);
        myWorkTab = (CheckBox) findViewById(R.id.check_my_work_work);
		receiveWorkTab = (CheckBox) findViewById(R.id.check_my_work_case);
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			private CompoundButton lastCheck;
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if (buttonView == myWorkTab){
						switchFrag(MyWorkFragment.class);
					}else{
						switchFrag(WorkCaseFragment.class);
						WorkHelper.getInstance().clearCount();
					}
				}
				// Makes the two boxes exclusive: checking receiveWorkTab after myWorkTab unchecks
				// myWorkTab. That nested callback sees isChecked false and lastCheck already
				// unchecked, so the chain stops there.
				if(lastCheck != null){
					lastCheck.setChecked(false);
				}
				lastCheck = buttonView;
			}
		};
		myWorkTab.setOnCheckedChangeListener(onCheckedChangeListener);
		receiveWorkTab.setOnCheckedChangeListener(onCheckedChangeListener);
        // Checked after both listeners are set, so the first tab's fragment is shown on start.
        myWorkTab.setChecked(true);

		WorkHelper.getInstance().refreshCount(countTxtView);
    }
    
    public void goToUnity3d(long workId , String name){
        goToUnity3d(String.valueOf(workId) , name);
    }
    public void goToUnity3d(String workId , String name){
        goToUnity3d(workId , name , 2);
    }
    public void goToUnity3d(String workId, String name, int sceneOption) {
        goToUnity3d(workId, name, "1", sceneOption);
    }

    /**
     * The shorter overloads default sceneOption to 2 and canEdit to "1". A JSONException is only
     * printed, so the bridge gets whatever keys were set before it.
     */
    public void goToUnity3d(String workId, String name, String canEdit, int sceneOption) {
        LogUtil.d("goToUnity3d", sceneOption + "");
        JSONObject params = new JSONObject();
        try {
            params.put("c_edit", canEdit);
            params.put("cmd", 0);
            params.put("id", workId);
            params.put("sceneOption", sceneOption);
            params.put("isHall", "0");
            params.put("work_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(this, this.getClass(), params);
    }

	public void switchFrag(Class clz){
		try {
			fragment = fragHelper.switchFrag(R.id.frameLayout_my_work_conainer, fragment, clz);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
