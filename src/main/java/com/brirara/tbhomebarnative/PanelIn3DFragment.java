/*
 * Slides a panel in and out from the right edge of the screen. An image button toggles it, and
 * tapping a click mask closes it. A subclass supplies the panel's inner fragment, which is created
 * on the first expand, and the button's icon. setPanelVisible is the single path for every state
 * change: it records the target state, adds the inner fragment once, shows or hides the mask,
 * moves the container's X (animated or at once) and, for user actions, notifies Unity through the
 * bridge.
 */
package com.brirara.tbhomebarnative;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

public abstract class PanelIn3DFragment extends BaseFrag implements View
        .OnClickListener {
    private ImageButton imgBtn;

    /**
     * Logical target state; it is set before any animation runs, so isExpand() already reports the
     * new state while the container is still moving.
     */
    private boolean isExpand = false;

    /**
     * At most one animator is kept; setPanelVisible cancels it before starting another.
     */
    private ValueAnimator anim;

    public static final int SCREEN_HEIGHT;//当作屏幕宽度用
    static {
        int height=Math.max(ViewUtil.getScreenHeight(),ViewUtil
                .getScreenWidth());

        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager winMgr = (WindowManager) HomebarApplication
                    .getInstance().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics mertics = new DisplayMetrics();
            winMgr.getDefaultDisplay().getRealMetrics(mertics);
            int max=Math.max(mertics.heightPixels, mertics.widthPixels);
            height=Math.max(height,max);
        }
        SCREEN_HEIGHT=height;
    }

    public static final int PANEL_WIDTH = ViewUtil.dpToPx(320);

    public static final int BTN_WIDTH = ViewUtil.dpToPx(27);

    /**
     * Container X when expanded. For example, with a longer side of 1920 px at density 3,
     * PANEL_WIDTH is 960 and BTN_WIDTH is 81, so this is 1920 - 960 - 81 = 879.
     */
    public static final int VISIBLE_X = SCREEN_HEIGHT- PANEL_WIDTH- BTN_WIDTH;

    /**
     * Container X when collapsed: only BTN_WIDTH pixels of the container stay on screen, e.g. 1920
     * - 81 = 1839.
     */
    public static final int HIDE_X = SCREEN_HEIGHT- BTN_WIDTH;

    /**
     * Milliseconds, applied to every animated move whatever the distance.
     */
    private static final long ANIM_DURATION = 1000;

    private FrameLayout panel;
    private View clickMask;
    private BaseFrag panelFrag;
    private View containerView;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup
            container,
                            @Nullable Bundle savedInstanceState) {

        // The mask starts GONE so it catches taps only while expanded. An icon id of 0 keeps
        // whatever image the layout sets.
        View view = inflater.inflate(R.layout.fragment_panel_in3d, container,
                false);
        panel = (FrameLayout) view.findViewById(R.id.panel);
        clickMask = view.findViewById(R.id.view_fragment_panel_clickMask);
        clickMask.setVisibility(View.GONE);
        clickMask.setOnClickListener(this);

        imgBtn = (ImageButton) view.findViewById(R.id
                .imageButton_fragment_panel_toggle);
        imgBtn.setOnClickListener(this);
        if (getImageBtn() != 0) {
            imgBtn.setImageResource(getImageBtn());
        }

        containerView = view.findViewById(R.id.view_fragment_panel_container);
        // Hiding the panel is posted, so it runs later on the UI thread rather than during
        // inflation.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                panel.setVisibility(View.GONE);
            }
        });
        return view;
    }

    private void togglePanel() {
        setPanelVisible(!isExpand());
    }

    public void setPanelVisible(boolean isExpand) {
        setPanelVisible(isExpand, true, true);
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Starting from the container's current X lets a reversal in the middle of a move continue
     * smoothly. If a collapse arrives halfway through an expand, it runs from that point back to
     * HIDE_X, still over the full duration. The panel is made VISIBLE only when the inner fragment
     * is first added; nothing here hides it again.
     */
    public void setPanelVisible(final boolean isExpand, boolean animated,
                               final boolean isClickedByUser) {

        this.isExpand = isExpand;

        // panelFrag is cached, so getInnerFragment is called at most once per fragment instance.
        if (isExpand && panelFrag == null) {
            panelFrag = getInnerFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(panel.getId(),
                            panelFrag)
                    .commit();
            panel.setVisibility(View.VISIBLE);
        }

        clickMask.setVisibility(isExpand ? View.VISIBLE : View.GONE);

        // Without this cancel, two animators would call setX on the same view and fight over it.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }

        float x = containerView.getX();
        int endX = isExpand ? VISIBLE_X : HIDE_X;

        if (animated) {
            anim = ValueAnimator.ofFloat(x, endX);
            anim.setDuration(ANIM_DURATION).addUpdateListener(new
                                                                      ValueAnimator
                                                                              .AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float x = (Float) animation.getAnimatedValue();
                    containerView.setX(x);
                }
            });
            anim.start();
        } else {
            containerView.setX(endX);
        }

        // Callers that pass false change the panel without telling Unity. Any Throwable from the
        // bridge is only logged, so the local state change still stands.
        if (isClickedByUser) {
            try {
                TbHomeBarNativeBridge.GetInstance()
                        .A2U_OnShowOrHideDetail(isExpand);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The mask always collapses the panel; the button flips its state. Both go through the
        // animated, user-notifying path.
        int id = v.getId();
        if (id == R.id.view_fragment_panel_clickMask) {
            setPanelVisible(false);
        } else if (id == R.id.imageButton_fragment_panel_toggle) {
            togglePanel();
        }
    }

    /**
     * Adds another fragment to the same panel container. It does not change panelFrag or the
     * panel's visibility, and it needs initView to have run so that panel is set.
     */
    public void addInnerFrag(BaseFrag innerFrag) {
        getChildFragmentManager()
                .beginTransaction()
                .add(panel.getId(),
                        innerFrag)
                .commit();
    }

    /**
     * Called on the first expand only; its result stays in the panel for the fragment's lifetime.
     */
    public abstract BaseFrag getInnerFragment();

    /**
     * Drawable resource id for the toggle button, or 0 to keep the layout's image.
     */
    public abstract int getImageBtn();
}
