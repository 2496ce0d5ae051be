/*
 * Shows one of two lists of the user's collected items, themes in mode 0 or goods in mode 1, with
 * the mode taken from the fragment arguments. onCreateView picks the layout and the action link
 * for that mode. It fills the list from CacheHelper and also starts a request for the same list. A
 * pull to refresh runs that request again, and on success the list, its adapter and the cached
 * JSON are replaced. A swipe menu on each row sends a delete request and removes that row, and
 * tapping a row opens the matching detail screen.
 */
package com.gartenix.homebar.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.adapter.CollectionGoodAdapter;
import com.gartenix.homebar.adapter.CollectionThemeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.CollectTheme;
import com.gartenix.homebar.model.CollectWork;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.packet.CollectGoodResponse;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.ThemeCollectionResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.openapi.utils.ToastUtil;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;

import java.util.HashMap;
import java.util.List;

public class CollectionWorksFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Arguments key for the mode, so the mode is kept when the system re-creates the fragment
     * through the no-argument constructor.
     */
    private static final String KEY_POSITION = "position";
    private int mPosition; // 0: 收藏主题, 1: 收藏商品
    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuListView listView;
    private TextView toshouyeTextView;

    private CollectionThemeAdapter collectionThemeAdapter;
    private List<CollectWork> collectWorks;
    private List<CollectTheme> collectThemes;
    /**
     * Ids sent by the last swipe delete; they are only stored, and each request gets its id as a
     * parameter.
     */
    private long deleteThemeId;
    private long deleteGoodId;
    /**
     * Row index of the last swipe delete, read later by the delete callbacks to remove that row
     * from the adapter; the listener parameter of the same name hides it, so the listener writes
     * it through CollectionWorksFragment.this.
     */
    private int position;
    private CollectionGoodAdapter collectionGoodAdapter;
    private List<Goods> collectGoods;
    private LinearLayout noCollectTV;



    /** For the system, which makes the fragment anew from its arguments. */
    public CollectionWorksFragment() {
    }

    /**
     * Puts the mode in the arguments instead of a field, so a fragment re-created without this
     * constructor still finds its mode in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CollectionWorksFragment(int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is read again each time the view is built; only 0 and 1 are handled, and any
        // other value leaves view null for the lookups below.
        mPosition = getArguments().getInt(KEY_POSITION);
        View view = null;
        if (mPosition == 0) {
            view = inflater.inflate(R.layout.fragment_collection_works_1, container, false);
        } else if (mPosition == 1) {
            view = inflater.inflate(R.layout.fragment_collection_works_2, container, false);

        }

        // Each layout has its own link view; both links open MainActivity, but each passes a
        // different index.
        if (mPosition==0){
            toshouyeTextView = (TextView) view.findViewById(R.id.tv_shouye_to_theme);
            toshouyeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.start(getContext(), 1);
                }
            });
        }else if (mPosition==1){
            toshouyeTextView = (TextView) view.findViewById(R.id.tv_shouye_to_single_product);
            toshouyeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.start(getContext(), MainActivity.INDEX_MALL);
                }
            });
        }

        // Both layouts must contain collection_refresh, no_collect and listview, since these
        // lookups run for either mode.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.collection_refresh);
        noCollectTV = (LinearLayout) view.findViewById(R.id.no_collect);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        // A pull to refresh sends the list request for the current mode; the finally block in that
        // request's onSuccess turns off the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPosition == 0) {
                    requestCollectionThemeList();
                } else if (mPosition == 1) {
                requestCollectionGoodsList();
                }
            }
        });
        listView = (SwipeMenuListView) view.findViewById(R.id.listview);
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds one menu item per row, so index 0 is the only index the click listener
            // receives; the item is as wide in pixels as the decoded delete icon bitmap.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.WHITE));
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.collection_delete);
                // set item width
                openItem.setWidth(bitmap.getWidth());
                openItem.setIcon(R.drawable.collection_delete);

                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // The fresh request and the cached list further down both set an adapter on the same
        // listView, and whichever sets it last is what is shown.
        if (mPosition == 0) {
            requestCollectionThemeList();
        } else if (mPosition == 1) {
            requestCollectionGoodsList();
        }
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Theme ids arrive as strings and go through Long.parseLong, which throws
                // NumberFormatException on a non-numeric id; goods ids are used as they are.
                switch (index) {
                    case 0:
                        // delete
                        if (mPosition == 0) {
                            deleteThemeId = Long.parseLong(collectThemes.get(position).getId());
                            requestDeleteCollectTheme(deleteThemeId);
                        } else if (mPosition == 1) {
                            deleteGoodId = collectGoods.get(position).getGoods_id();
                            requestDeleteGood(deleteGoodId);
                        }
                        // Saved for the delete callback, which removes this row only after the
                        // server confirms the delete.
                        CollectionWorksFragment.this.position = position;
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        listView.setOnItemClickListener(this);
        // A null cache means nothing is stored, so the list has no adapter until a request
        // succeeds.
        if (mPosition == 0) {
            collectThemes = CacheHelper.getCollectionThemeResponseCache();
            if (collectThemes != null) {
                collectionThemeAdapter = new CollectionThemeAdapter(getContext(), collectThemes);
                listView.setAdapter(collectionThemeAdapter);
            }
        } else if (mPosition == 1) {
            collectGoods = CacheHelper.getCollectionGoodsResponseCache();
            if (collectGoods != null) {
                collectionGoodAdapter = new CollectionGoodAdapter(getContext(), collectGoods);
                listView.setAdapter(collectionGoodAdapter);
            }
        }

        return view;
    }

    /**
     * position indexes the same list that backs the current adapter, so collectThemes or
     * collectGoods must match what is on screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mPosition) {
            case 0:
                ThemeDetailActivity.start(getContext(), String.valueOf(collectThemes.get(position).getId()));
                break;
            case 1:
                ProductDetailActivity.start(getActivity(), collectGoods.get(position).getGoods_id());
                break;
        }
    }

    /*
    收藏商品
     */
    private void requestCollectionGoodsList() {
        // The act parameter picks the server action; the third argument to get is passed through
        // as is.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "collected_goods");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int statusCode) {
                super.onSuccess(content, statusCode);
                try {
                    CollectGoodResponse collectionGoodResponse = com.gartenix.openapi.json.JSON.parseObject(content, CollectGoodResponse.class);
                    // Error 0 with rows shows the list and caches the raw response text rather
                    // than the parsed list; error 0 with a null or empty result hides the refresh
                    // layout.
                    if (collectionGoodResponse.getError() == 0) {
                        collectGoods = collectionGoodResponse.getResult();

                        if (collectGoods != null && collectGoods.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            collectionGoodAdapter = new CollectionGoodAdapter(getActivity(), collectGoods);
                            listView.setAdapter(collectionGoodAdapter);
                            CacheHelper.putCollectionGoodsResponseCache(content);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                        }
                    } else if (collectionGoodResponse.getError() == 2004) {
                        if (collectionGoodAdapter != null) {
                            collectGoods.clear();
                            collectionGoodAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        if (collectionGoodResponse.getMessage().trim() != null && collectionGoodResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(getActivity(), collectionGoodResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    stopRefresh();
                }
            }

            @Override
            public void onFinished(int statusCode) {
                super.onFinished(statusCode);
                int visible = collectionGoodAdapter != null && !collectionGoodAdapter.isEmpty() ? View.INVISIBLE:View.VISIBLE;
                noCollectTV.setVisibility(visible);
            }
        }, 0);
    }

    /**
     * 收藏主题
     */
    private void requestCollectionThemeList() {
        // Works like the goods request but for themes, with its own act value, cache entry and
        // adapter.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "collected_themes");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int statusCode) {
                super.onSuccess(content, statusCode);
                try {
                    ThemeCollectionResponse collectThemeResponse = com.gartenix.openapi.json.JSON.parseObject(content, ThemeCollectionResponse.class);
                    // On success the theme list and adapter are replaced and the raw JSON is
                    // cached for the next onCreateView.
                    if (collectThemeResponse.getError() == 0) {
                        collectThemes = collectThemeResponse.getResult();
                        if (collectThemes != null && collectThemes.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);

                            collectionThemeAdapter = new CollectionThemeAdapter(getActivity(), collectThemes);
                            listView.setAdapter(collectionThemeAdapter);
                            CacheHelper.putCollectionThemeResponseCache(content);
                        } else {
                            refreshLayout.setVisibility(View.GONE);

                        }


                    } else if (collectThemeResponse.getError() == 2004) {
                        if (collectionThemeAdapter != null) {
                            collectThemes.clear();
                            collectionThemeAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        if (collectThemeResponse.getMessage().trim() != null && collectThemeResponse.getMessage().trim().length() > 0) {
                            ToastUtil.show(getActivity(), collectThemeResponse.getMessage());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    stopRefresh();
                }
            }

            @Override
            public void onFinished(int statusCode) {
                super.onFinished(statusCode);
                // Same empty-state rule as for goods, applied to the theme adapter.
                int visible = collectionThemeAdapter != null && !collectionThemeAdapter.isEmpty() ? View.INVISIBLE:View.VISIBLE;
                noCollectTV.setVisibility(visible);
            }
        }, 1);
    }

    /*
	 * 删除收藏主题
	 */
    private void requestDeleteCollectTheme(long themeId) {
        // Sends the theme id as a string; on success it also asks for the whole theme list again,
        // apart from removing the row here.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "delete_collected_theme");
        map.put("theme_id", themeId + "");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int statusCode) {
                super.onSuccess(content, statusCode);
                requestCollectionThemeList();
                try {
                    Default2Response result = com.gartenix.openapi.json.JSON.parseObject(content, Default2Response.class);
                    // Only error 0 together with result 1 counts as a deleted row; error 0 with
                    // any other result shows the failure toast.
                    if (result.getError() == 0) {
                        if (result.getResult() == 1) {
                            refreshLayout.setVisibility(View.VISIBLE);

                            // Removes the row saved in the position field when the swipe happened,
                            // not a row looked up by themeId.
                            collectionThemeAdapter.remove(position);
                            collectionThemeAdapter.notifyDataSetChanged();
                            ToastUtil.show(getActivity(), "删除收藏成功！");
                        } else {

                            ToastUtil.show(getActivity(), "删除收藏失败！");

                        }
                    } else {
                        if (result.getMessage().trim() != null && result.getMessage().trim().length() > 0) {
                            ToastUtil.show(getActivity(), result.getMessage());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int statusCode) {
                super.onFinished(statusCode);
                // Sets the empty-state view from the theme adapter, which may be one row shorter
                // after the removal above.
                int visible = collectionThemeAdapter != null && !collectionThemeAdapter.isEmpty() ? View.INVISIBLE:View.VISIBLE;
                noCollectTV.setVisibility(visible);
            }
        }, 2);
    }
    /*
	 * 删除收藏商品
	 */
    private void requestDeleteGood(long goodId) {
        // Goods version of the theme delete: it sends goods_id, asks for the goods list again and
        // removes the saved row when result is 1.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "delete_collected_goods");
        map.put("goods_id", goodId + "");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int statusCode) {
                super.onSuccess(content, statusCode);
                requestCollectionGoodsList();
                try {
                    Default2Response result = com.gartenix.openapi.json.JSON.parseObject(content, Default2Response.class);
                    if (result.getError() == 0) {
                        if (result.getResult() == 1) {
                            refreshLayout.setVisibility(View.VISIBLE);

                            // Uses the same saved row index as the theme delete, here applied to
                            // the goods adapter.
                            collectionGoodAdapter.remove(position);
                            collectionGoodAdapter.notifyDataSetChanged();
                            ToastUtil.show(getActivity(), "删除收藏成功！");
                        } else {

                            ToastUtil.show(getActivity(), "删除收藏失败！");

                        }
                    } else {
                        if (result.getMessage().trim() != null && result.getMessage().trim().length() > 0) {
                            ToastUtil.show(getActivity(), result.getMessage());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int statusCode) {
                super.onFinished(statusCode);
                // Sets the empty-state view from the goods adapter after the delete reply.
                int visible = collectionGoodAdapter != null && !collectionGoodAdapter.isEmpty() ? View.INVISIBLE:View.VISIBLE;
                noCollectTV.setVisibility(visible);
            }
        }, 0);
    }

    /**
     * Changes the refresh state only if it differs, so calling it when no refresh is running does
     * nothing.
     */
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Turns the spinner on only if it is not already showing; it mirrors stopRefresh.
     */
    private void startRefresh() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }
}
