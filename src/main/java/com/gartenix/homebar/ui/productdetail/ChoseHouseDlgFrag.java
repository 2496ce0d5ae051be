/*
 * Dialog listing the user's saved 3D layouts for the current theme. newInstance stores the list in
 * the arguments, and onCreateDialog builds a plain Dialog around it. The close button dismisses
 * the dialog, the search text opens DIYChooseTypeActivity for the theme, and tapping a row asks
 * TbHomeBarNativeBridge to load that layout together with the theme. Both actions read the theme
 * id from the host activity, so the dialog must be shown from a ThemeDetailActivity.
 */
package com.gartenix.homebar.ui.productdetail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartenix.homebar.adapter.My3dHouseListAdapter;
import com.gartenix.homebar.model.My3dHouse;
import com.gartenix.homebar.ui.DIYChooseTypeActivity;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.app.CoreDlgFrag;

import java.util.ArrayList;
import java.util.List;

public class ChoseHouseDlgFrag extends CoreDlgFrag {

    private static final String KEY_MY_3D_HOUSE = My3dHouse.class.getCanonicalName();

    /**
     * 选择布局方案的对话框
     */
    public static ChoseHouseDlgFrag newInstance(List<My3dHouse> my3dHouseList) {
        final Bundle args = new Bundle();
        // Bundle needs a Serializable value, so an ArrayList is stored as is and any other List is
        // first copied into one.
        args.putSerializable(KEY_MY_3D_HOUSE, my3dHouseList instanceof ArrayList ? (ArrayList) my3dHouseList : new ArrayList<>(my3dHouseList)); // 传入设计好的三维方案列表
        final ChoseHouseDlgFrag frag = new ChoseHouseDlgFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<My3dHouse> my3dHouseList = (List<My3dHouse>) getArguments().getSerializable(KEY_MY_3D_HOUSE);
        final Dialog dialog = new Dialog(getContext(), R.style.ActCustomDialog);
        dialog.getWindow().setWindowAnimations(R.style.WindowAnimFadeInStyle);
        dialog.setContentView(R.layout.dlg_chose_house);
        dialog.findViewById(R.id.imageView_dlg_chose_house_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.textView_dlg_chose_house_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the context is cast to ThemeDetailActivity;
                // any other host makes the cast throw ClassCastException.
                dialog.dismiss();
                final ThemeDetailActivity activity = (ThemeDetailActivity) getContext();
                final String themeId = activity.getThemeId(); // 获取当前主题产品ID
                DIYChooseTypeActivity.start(activity, themeId); // 进入自定义方案
            }
        });
        final ListView listView = (ListView) dialog.findViewById(R.id.listView_dlg_chose_house);
        listView.setAdapter(new My3dHouseListAdapter(my3dHouseList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is taken from the adapter attached to the list rather than from
                // the captured list, and the dialog stays open after the load request.
                final My3dHouseListAdapter adapter = (My3dHouseListAdapter) parent.getAdapter();
                final My3dHouse data = adapter.getItem(position);
                final String workId = data.getId(); // 选中的自定义方案workId
                final ThemeDetailActivity activity = (ThemeDetailActivity) getContext();
                final String themeId = activity.getThemeId(); // 获取当前主题产品ID
                // Passes the activity and its class along with the theme id and the selected work
                // id.
                TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_ThemeSet(activity, ThemeDetailActivity.class, themeId, workId); // 进入自定义方案
            }
        });
        return dialog;
    }
}
