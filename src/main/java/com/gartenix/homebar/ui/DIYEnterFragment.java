/*
 * Entry screen for DIY, with five buttons: custom house upload, house type choice, loading a saved
 * design, loading a collection, and a quick start in the 3D engine. The upload, saved-design and
 * collection routes first check login and send guests to NoLoginActivity with request code 1
 * instead. goChoseTypeFrag lets a caller swap this screen for the type chooser inside a
 * transaction it supplies.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.ui.diy.LoadCollectionDlgFrag;
import com.gartenix.homebar.ui.diy.LoadSaveDlgFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class DIYEnterFragment extends BaseFrag implements View.OnClickListener {
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy_enter, container, false);
        view.findViewById(R.id.diy_choose_custom).setOnClickListener(this);
        view.findViewById(R.id.diy_fast_begin).setOnClickListener(this);
        view.findViewById(R.id.diy_choose_type).setOnClickListener(this);
        view.findViewById(R.id.diy_load_save).setOnClickListener(this);
        view.findViewById(R.id.diy_load_collection).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diy_choose_custom:
                if(!ConfigHelper.isUserLogin()){
                    Intent intent = new Intent(context, NoLoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    startActivity(new Intent(getContext(), CustomHouseActivity.class));
                }
                break;
            case R.id.diy_choose_type:
                // House type choice is not login-gated and sends no theme id, so the chooser reads
                // a null theme id.
                startActivity(new Intent(getContext(), DIYChooseTypeActivity.class));
                break;
            case R.id.diy_load_save:
                if(!ConfigHelper.isUserLogin()){
                    Intent intent = new Intent(context, NoLoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    new LoadSaveDlgFrag().show(DIYEnterFragment.this);
                }

                break;
            case R.id.diy_load_collection:
                if(!ConfigHelper.isUserLogin()){
                    Intent intent = new Intent(context, NoLoginActivity.class);
                    startActivityForResult(intent, 1);
                }else{
                    new LoadCollectionDlgFrag().show(DIYEnterFragment.this);
                }

                break;
            case R.id.diy_fast_begin:
                // The quick-start command object is built on every click, but it reaches the
                // native bridge only when Constant.isOpen3d is true; otherwise the click does
                // nothing.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Constant.isOpen3d) {
                    TbHomeBarNativeBridge.GetInstance().A2U_NativeWant_QuickStartWithRandomEmptyScene(
                            getActivity(), getActivity().getClass(), obj);
                }
                break;
        }
    }

    /**
     * Moves the DIY host on to the house type chooser; back returns here.
     */
    public void goChoseTypeFrag(FragmentTransaction transaction) {
        // The caller hands in an uncommitted transaction; this method adds the replace and commits
        // it, so the caller must not commit it again. The target container is R.id.diy_content in
        // the host layout, not a view inside this fragment.
        transaction.replace(R.id.diy_content, new DIYChooseTypeFragment()).addToBackStack(null).commit();
    }
}
