/*
 * Runs a multi-step flow in which each step is a fragment placed in one container and pushed on
 * the back stack. Each step is tagged with its class's canonical name. The boolean intent extra
 * picks the start: true opens ApproveDoneFrag directly, while false opens ApproveTipFrag and
 * creates a DesignerProve. Steps reach that DesignerProve through getProve, and it is saved across
 * recreation. Steps move forward with next. They move back with back: given a class, it pops to
 * that step; given none, it goes through onBackPressed, which pops only when 2 or 3 entries exist
 * and otherwise finishes.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.DesignerProve;
import com.gartenix.homebar.ui.appovedesigner.ApproveDoneFrag;
import com.gartenix.homebar.ui.appovedesigner.ApproveTipFrag;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.jalvenex.homebar.R;

public class ApproveDesignerActivity extends BaseActivity{
    private static final String KEY_PROVING = "KEY_PROVING";
	/**
	 * Uses the application instance as the context, so callers need no Activity of their own to
	 * build the intent.
	 */
	public static Intent newIntent(boolean proving) {
		return new Intent(HomebarApplication.getInstance(), ApproveDesignerActivity.class).putExtra(KEY_PROVING, proving);
	}
	

    /**
     * Stays null in the proving case, because onCreate only fills it when the extra is false.
     */
    private DesignerProve prove;

    public DesignerProve getProve() {
        return prove;
    }

    public boolean isProving(){
        return getIntent().getBooleanExtra(KEY_PROVING,false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DesignerProve.class.getCanonicalName(),prove);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so the restored steps and their back stack are kept.
        setPopFragAfterCreateEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvedesigner);

        if (isProving()){
            FragmentManager fragMgr = getSupportFragmentManager();
            // On recreation the fragment manager restores the done step under its class tag, so
            // this check keeps a second copy from being pushed.
            if (fragMgr.findFragmentByTag(ApproveDoneFrag.class.getCanonicalName()) == null)
                next(ApproveDoneFrag.newInstance(true));
        }else{
            if (savedInstanceState != null){
                prove = (DesignerProve) savedInstanceState.getSerializable(DesignerProve.class.getCanonicalName());
            }else{
                prove = new DesignerProve();
            }
            // After recreation the restored back stack already holds the current step, so the
            // first step is pushed only on a fresh start.
            if (savedInstanceState == null)
                next(ApproveTipFrag.class);
        }

    }

    @Override
    public void onBackPressed() {
        int fragCount = getSupportFragmentManager().getBackStackEntryCount();
        // With 2 or 3 entries one step is popped. With 1 entry popping would leave an empty
        // container, so the activity finishes, and 4 or more also finishes. For example, a count
        // of 3 pops to 2, and a count of 1 finishes.
        if (fragCount > 1 && fragCount < 4)
            super.onBackPressed();
        else
            finish();
    }

    private void next(Fragment frag) {
        String tag = frag.getClass().getCanonicalName();
        // The tag and the back-stack name are both the class's canonical name, which back(Class)
        // and the findFragmentByTag check in onCreate depend on.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_approveDesigner_container, frag, tag).addToBackStack(tag).commit();
    }

    public void next(Class frag){
        try {
            // Needs a public no-argument constructor; any failure is only printed and no step is
            // shown.
            next((Fragment) frag.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(){back(null);}

    public void back(Class frag){
        if (frag != null){
            String tag = frag.getCanonicalName();
            // Flag 0 pops the entries above the named one and leaves it on top; if no entry has
            // that name, nothing is popped.
            getSupportFragmentManager().popBackStack(tag, 0);
        }else{
            onBackPressed();
        }
    }

}
