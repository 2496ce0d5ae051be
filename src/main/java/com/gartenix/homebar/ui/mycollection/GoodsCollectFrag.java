/*
 * Shows the user's collected goods in a swipeable, pull-to-refresh list where each row can be
 * opened or deleted. onCreateView builds the views and starts a server load through the shared
 * HomebarApplication.aiiRequest client with act=collected_goods. Meanwhile it fills the adapter
 * from the locally cached list. A successful reply replaces the adapter contents and is written
 * back to the cache. The swipe menu's single delete button sends act=delete_collected_goods and
 * drops the row locally once the server confirms. The adapter, refresh layout and state view are
 * fields that every network callback updates.
 */
package com.gartenix.homebar.ui.mycollection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.CollectionGoodAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.packet.CollectGoodResponse;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.widget.StateView;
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

public class GoodsCollectFrag extends Fragment implements AdapterView.OnItemClickListener
{

    /**
     * List whose rows each get the delete button built by the SwipeMenuCreator set in
     * onCreateView.
     */
    private SwipeMenuListView    listView;
    private CollectionGoodAdapter adapter;

    /**
     * Its spinner is cleared in onFinished of every list load, whether the load came from
     * pull-to-refresh or from onCreateView.
     */
    private SwipeRefreshLayout   refreshLayout;
    /**
     * Wraps refreshLayout via merge and is switched after every list load and after every delete
     * reply.
     */
    private StateView            stateView;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View view = inflater.inflate(R.layout.frag_goodscollect, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.collection_refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        // Pull-to-refresh reruns the same list request; onFinished stops the spinner again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                                             {

                                                 @Override
                                                 public void onRefresh ()
                                                 {

                                                     requestCollectionGoodsList();
                                                 }
                                             }
        );
        listView = (SwipeMenuListView) view.findViewById(R.id.listview);

        // The same adapter instance is kept in a field so the cache fill, the network callbacks
        // and the click handlers all read and change one list.
        listView.setAdapter(adapter = new CollectionGoodAdapter());

        // Every row gets exactly one menu item, so index 0 in onMenuItemClick always means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {

            @Override
            public void create (SwipeMenu menu)
            {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // The bitmap is decoded only to read its pixel width, so the button is exactly as
                // wide as its icon; this runs each time the creator builds a menu.
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
                // set item width
                deleteItem.setWidth(bm.getWidth());
                // set a icon
                deleteItem.setIcon(R.drawable.collection_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

        };


        listView.setMenuCreator(creator);

        // Loads on every view creation; a successful reply overrides whatever the cache put into
        // the adapter below.
        requestCollectionGoodsList();

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick (final int position, SwipeMenu menu, int index)
            {

                // index is the position of the tapped item inside the swipe menu, and position is
                // the swiped row.
                switch (index)
                {
                    case 0:

                        requestDeleteGood(position);
                        break;
                    default:
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        listView.setOnItemClickListener(this);


        // Gives the list content while the request is pending; when the getter returns null, the
        // adapter is left untouched.
        List<Goods> collectGoods = CacheHelper.getCollectionGoodsResponseCache();
        if (collectGoods != null)
        {
            adapter.display(collectGoods);
        }

        // The empty-state button opens MainActivity on its mall index.
        stateView = new StateView(getContext(), new StateView.State(R.drawable.img_state_collect, "去商城看看", new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                MainActivity.start(getContext(), MainActivity.INDEX_MALL);
            }
        })).merge(refreshLayout);

        return view;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        // The row position indexes the adapter directly, which holds because no header views are
        // added to this list.
        Goods goods = adapter.getItem(position);
        ProductDetailActivity.start(getActivity(), goods.getGoods_id());
    }


    /**
     * Fetches the full collected-goods list and routes the reply into the adapter, the cache and
     * the state view.
     */
    private void requestCollectionGoodsList ()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "collected_goods");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>()
        {
            @Override
            public void onError (Throwable arg0, boolean arg1, int index)
            {
                super.onError(arg0, arg1, index);
                // The error path passes false, where every successful reply passes true.
                stateView.showBy(false, adapter);
            }

            @Override
            public void onSuccess (String content, int index)
            {
                super.onSuccess(content, index);
                try
                {
                    CollectGoodResponse collectionGoodResponse = JSON.parseObject(content, CollectGoodResponse.class);

                    // Error code 0 means the result list is valid.
                    if (collectionGoodResponse.getError() == 0)
                    {
                        List<Goods> goods = collectionGoodResponse.getResult();
                        adapter.display(goods);

                        // The raw JSON string is cached, not the parsed list, so the cache getter
                        // has to parse it again to return a List of Goods.
                        CacheHelper.putCollectionGoodsResponseCache(content);
                    }
                    else if (collectionGoodResponse.getError() == 2004)
                    {
                        // Error 2004 empties the list and overwrites the cache with an empty
                        // string, so the previously cached goods are not shown again.
                        adapter.clear();
                        CacheHelper.putCollectionGoodsResponseCache("");
                    }
                    else
                    {
                        // Any other code leaves the list as it is and shows the server message
                        // only when it has non-whitespace text.
                        if (collectionGoodResponse.getMessage().trim() != null && collectionGoodResponse.getMessage().trim().length() > 0)
                        {
                            ToastUtil.show(getActivity(), collectionGoodResponse.getMessage());
                        }
                    }
                }
                catch (Exception e)
                {
                    // A parse failure is only logged, and control still falls through to showBy.
                    e.printStackTrace();
                }
                // Runs after every successful reply, including ones that could not be parsed.
                stateView.showBy(true, adapter);
            }

            @Override
            public void onFinished (int index)
            {
                super.onFinished(index);
                // Clears the spinner for both the initial load and pull-to-refresh.
                refreshLayout.setRefreshing(false);
            }
        }, 0);
    }

    private void requestDeleteGood (final int position)
    {

        // The id is read when the swipe happens; a long such as 42 becomes the parameter "42".
        long goodId = adapter.getItem(position).getGoods_id();

        HashMap<String, String> map = new HashMap<>();
        map.put("act", "delete_collected_goods");
        map.put("goods_id", "" + goodId);


        // No onError is overridden here, so a failed request leaves the row and the state view as
        // they were.
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>()
        {
            @Override
            public void onSuccess (String content, int index)
            {
                super.onSuccess(content, index);

                //成功移除收藏后，1,弹出提示框，
                try
                {
                    Default2Response collectResult = JSON.parseObject(content, Default2Response.class);


                    if (collectResult.getError() == 0)
                    {
                        if (collectResult.getResult() == 1)
                        {
                            // Removes by the position captured when the request was sent, not by
                            // goods id.
                            adapter.remove(position);
                            ToastUtil.show(getActivity(), "删除收藏成功！");
                        }
                        else
                        {
                            ToastUtil.show(getActivity(), "删除收藏失败！");
                        }
                    }
                    else
                    {
                        if (collectResult.getMessage().trim() != null && collectResult.getMessage().trim().length() > 0)
                        {
                            ToastUtil.show(getActivity(), collectResult.getMessage());
                        }

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Re-evaluates the state view, so removing the last row can bring up the empty
                // state.
                stateView.showBy(true, adapter);
            }
        }, 0);
    }


}
