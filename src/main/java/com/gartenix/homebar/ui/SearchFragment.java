/*
 * Reads a search keyword and, when it is not blank, puts a SearchResultFragment with the text
 * under "keywords" into the search_content container. The transaction is added to the back stack,
 * so Back returns to the input. The back image closes the hosting activity.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartenix.homebar.packet.WorksListResponse;
import com.jalvenex.homebar.R;

/**
 * 页面：搜索界面<br />
 * <p/>
 * 描述：输入关键字，显示搜索结果<br />
 */
public class SearchFragment extends BaseFrag implements View.OnClickListener {

    private ImageView backIV;                   // 返回按钮
    private ImageView searchIV;                 // 搜索按钮
    private EditText searchET;                  // 输入框
    private WorksListResponse worksListResponse;
    private static final int CODE_WORK_LIST = 1;
    private FragmentManager fragmentManager;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters that depend on a parent are not applied.
        View view = inflater.inflate(R.layout.fragment_search, null);
        fragmentManager = getFragmentManager();

        backIV = (ImageView) view.findViewById(R.id.back_image);
        searchIV = (ImageView) view.findViewById(R.id.search_bt);

        searchET = (EditText) view.findViewById(R.id.search_edit);

        backIV.setOnClickListener(this);
        searchIV.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image) {
            getActivity().finish();
        } else if (v.getId() == R.id.search_bt) {
            // An empty or whitespace-only input only shows a toast and opens nothing.
            if ("".equals(searchET.getText().toString().trim()) || !(searchET.getText().toString().length() > 0)) {
                Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                SearchResultFragment resultFragment = new SearchResultFragment();
                Bundle bundle = new Bundle();
                // The untrimmed text is passed on, so leading and trailing spaces reach the result
                // fragment.
                bundle.putString("keywords",searchET.getText().toString());

                FragmentTransaction ft = fragmentManager.beginTransaction();
                resultFragment.setArguments(bundle);
                ft.replace(R.id.search_content, resultFragment);
                // Kept on the back stack so Back removes the results and shows this input screen
                // again.
                ft.addToBackStack(null);
                ft.commit();
            }
        }
    }
}
