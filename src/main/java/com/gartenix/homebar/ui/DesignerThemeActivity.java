/*
 * Declares no members, so it behaves exactly as BaseActivity does.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseActivity;

public class DesignerThemeActivity extends BaseActivity {

}
