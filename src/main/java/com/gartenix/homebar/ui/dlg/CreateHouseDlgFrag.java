/*
 * Shows an offer to create a 3D house for the given id, with one substring of the tip text
 * coloured. The create button opens My3dHouseActivity for that house, sets createNow and closes
 * the dialog. Any other close while the fragment is resumed opens the same activity without an id.
 * Every dismissal is passed on to the optional listener after the fragment's own handling.
 */
package com.gartenix.homebar.ui.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.ui.My3dHouseActivity;
import com.jalvenex.homebar.R;

public class CreateHouseDlgFrag extends DialogFragment implements View.OnClickListener {
    private static final String KEY_HOUSE_ID = "house_id";
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set only by the create button; it keeps onDismiss from opening the activity a second time.
     */
    private boolean createNow;

    public static CreateHouseDlgFrag newInstance(String houseId) {
        CreateHouseDlgFrag dlgFrag = new CreateHouseDlgFrag();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOUSE_ID, houseId);
        dlgFrag.setArguments(bundle);
        return dlgFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.ActCustomDialog);
        dialog.getWindow().setWindowAnimations(R.style.WindowAnimFadeInStyle);
        dialog.setContentView(R.layout.dlg_createhouse);
        dialog.findViewById(R.id.button_dlg_createHouse_create).setOnClickListener(this);
        dialog.findViewById(R.id.button_dlg_createHouse_exit).setOnClickListener(this);

        TextView textView = (TextView) dialog.findViewById(R.id.textView_dlg_createHouse_tip);
        String tip = textView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        String target = "300元";
        // The tip must contain the target, or the start index of -1 makes setSpan fail. For
        // example, a target found at index 4 colours characters 4 to 8.
        int idx = tip.indexOf(target);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.choose_red)),
                tip.indexOf(target), idx + target.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // createNow is set after dismissAllowingStateLoss, so this relies on onDismiss running
        // after onClick returns, not within the dismiss call. A dismissal while the host is torn
        // down (a rotation, say) is no choice of the user's.
        if(!createNow && isResumed()) {
            startActivity(new Intent(getContext(), My3dHouseActivity.class));
        }

        // The outside listener runs after the base class has handled the dismissal.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_dlg_createHouse_create) {
            // Arguments exist only when the fragment came from newInstance.
            String houseId = getArguments().getString(KEY_HOUSE_ID);
            My3dHouseActivity.start(getActivity(), houseId);
            dismissAllowingStateLoss();
            createNow = true;
        } else if (id == R.id.button_dlg_createHouse_exit) {
            dismiss();
        }
    }

    public CreateHouseDlgFrag setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
}
