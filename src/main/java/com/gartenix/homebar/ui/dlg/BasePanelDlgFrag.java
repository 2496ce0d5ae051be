/*
 * Base dialog fragment that switches to the panel style as soon as it is created.
 */
package com.gartenix.homebar.ui.dlg;

import android.os.Bundle;

public class BasePanelDlgFrag extends BaseDlgFrag {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPanelStyle();
	}
}
