/*
 * Asks for payment confirmation for a house id carried in the arguments. The pay button closes the
 * dialog and, when the host context is My3dHouseActivity, calls its payHouse with that id; under
 * any other host it only closes. The exit button just dismisses.
 */
package com.gartenix.homebar.ui.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.gartenix.homebar.ui.My3dHouseActivity;
import com.jalvenex.homebar.R;

public class PayHouseDlgFrag extends DialogFragment implements View.OnClickListener {
    private static final String KEY_HOUSE_ID = "house_id";

    public static PayHouseDlgFrag newInstance(String houseId) {
        PayHouseDlgFrag dlgFrag = new PayHouseDlgFrag();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOUSE_ID, houseId);
        dlgFrag.setArguments(bundle);
        return dlgFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.ActCustomDialog);
        dialog.getWindow().setWindowAnimations(R.style.WindowAnimFadeInStyle);
        dialog.setContentView(R.layout.dlg_payhouse);
        dialog.findViewById(R.id.button_dlg_payHouse_pay).setOnClickListener(this);
        dialog.findViewById(R.id.button_dlg_payHouse_exit).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_dlg_payHouse_pay) {
            // The dismissal is committed even if the host has already saved its state.
            dismissAllowingStateLoss();
            // getContext() is the hosting activity, so the cast applies only under
            // My3dHouseActivity.
            if (getContext() instanceof My3dHouseActivity) {
                My3dHouseActivity activity = (My3dHouseActivity) getContext();
                String houseId = getArguments().getString(KEY_HOUSE_ID);
                activity.payHouse(houseId);
            }
        } else if (id == R.id.button_dlg_payHouse_exit) {
            dismiss();
        }
    }
}
