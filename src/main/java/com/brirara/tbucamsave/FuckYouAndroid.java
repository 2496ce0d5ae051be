/*
 * Activity whose only work is to set one fixed layout as its content on creation.
 */
package com.brirara.tbucamsave;

import android.app.Activity;
import android.os.Bundle;

public class FuckYouAndroid extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//显示一个空白页面
		setContentView(R.layout.fuckyouandroidagain);
	}
}
