/*
 * Declares a CoordinatorLayout behavior that adds nothing to the default one.
 */
package com.gartenix.homebar.ui.productdetail;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public class CoverBehavior extends CoordinatorLayout.Behavior<View> {
}
