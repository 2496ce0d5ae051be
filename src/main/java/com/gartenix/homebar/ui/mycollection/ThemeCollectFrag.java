/*
 * Shows the user's collected themes in a swipeable, pull-to-refresh list, with the same structure
 * as the goods collection screen. onCreateView builds the views and starts an act=collected_themes
 * load through HomebarApplication.aiiRequest. Meanwhile it fills the adapter from the cached theme
 * list. Successful replies replace the adapter contents and the cache. Deleting a theme sends
 * act=delete_collected_theme, removes the row locally once the server confirms, and reloads the
 * whole list from the server as well. The adapter, refresh layout and state view are fields shared
 * by all callbacks.
 */
package com.gartenix.homebar.ui.mycollection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.CollectionThemeAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.CollectTheme;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.ThemeCollectionResponse;
import com.gartenix.homebar.ui.MainActivity;
import com.gartenix.homebar.ui.ThemeDetailActivity;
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

public class ThemeCollectFrag extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * List whose rows each carry the single delete button built by the creator in onCreateView.
     */
    private SwipeMenuListView       listView;
    private CollectionThemeAdapter  adapter;

    /**
     * Its spinner is cleared in onFinished of each list load.
     */
    private SwipeRefreshLayout      refreshLayout;
    /**
     * Built around refreshLayout by merge and switched after list loads and failed deletes.
     */
    private StateView               stateView;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_themecollect, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.collection_refresh);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        // Pull-to-refresh repeats the same list request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                                           {

                                               @Override
                                               public void onRefresh ()
                                               {
                                                   requestCollectionThemeList();
                                               }
                                           }
        );
        listView = (SwipeMenuListView) view.findViewById(R.id.listview);

        // Held in a field so the cache fill, the callbacks and the clicks share one list.
        adapter  =  new CollectionThemeAdapter();
        listView.setAdapter(adapter );

        // One item per row, so index 0 is always the delete button.
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {

            @Override
            public void create (SwipeMenu menu)
            {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // The icon is decoded only to size the button to its pixel width; this repeats for
                // every menu built.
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

        // Starts the load before the cached list is shown below; a successful reply then replaces
        // that content.
        requestCollectionThemeList();

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick (final int position, SwipeMenu menu, int index)
            {

                // Only menu index 0 exists, and position is the swiped row.
                switch (index)
                {
                    case 0:
                        requestDeleteCollectTheme(position);
                        break;
                    default:
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        listView.setOnItemClickListener(this);


        // A null result means nothing is cached, and the adapter is left empty.
        List<CollectTheme> collectThemes = CacheHelper.getCollectionThemeResponseCache();
        if (collectThemes != null)
        {
            adapter.display(collectThemes);
        }

        // The empty-state button opens MainActivity with index 1.
        stateView = new StateView(getContext(), new StateView.State(R.drawable.img_state_collect, "去首页看看", new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                MainActivity.start(getContext(), 1);
            }
        })).merge(refreshLayout);

        return view;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        CollectTheme theme = adapter.getItem(position);
        // Theme ids are handed to ThemeDetailActivity as strings.
        ThemeDetailActivity.start(getContext(), String.valueOf(theme.getId()));
    }

    /**
     * Fetches all collected themes and feeds the adapter, the cache and the state view.
     */
    private void requestCollectionThemeList ()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "collected_themes");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>()
        {

            @Override
            public void onSuccess (String content, int index)
            {
                super.onSuccess(content, index);
                try
                {
                    // Logs every raw response body at error level under the tag "123".
                    Log.e("123",content);
                    ThemeCollectionResponse resp = JSON.parseObject(content, ThemeCollectionResponse.class );
                    if (resp.getError() == 0)
                    {
                        adapter.display(resp.getResult());
                        // The raw JSON string is cached, and the cache getter parses it back into
                        // CollectTheme objects.
                        CacheHelper.putCollectionThemeResponseCache(content);

                    }else if(resp.getError()== 2004){
                        // Code 2004 empties the list and replaces the cache with an empty string,
                        // so stale themes are not reloaded from it.
                        adapter.clear();
                        CacheHelper.putCollectionThemeResponseCache("");
                    }else{
                            // Other codes keep the current list and show only a non-blank server
                            // message.
                            if (resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0)
                            {
                                ToastUtil.show(getActivity(),resp.getMessage());
                            }
                    }
                }
                catch (Exception e)
                {
                    // Parse failures are logged, and the showBy call below still runs.
                    e.printStackTrace();
                }
                stateView.showBy(true, adapter);
            }

            @Override
            public void onError (Throwable arg0, boolean arg1, int index)
            {
                super.onError(arg0, arg1, index);
                // A network failure passes false to the state view, unlike the success path.
                stateView.showBy(false, adapter);
            }

            @Override
            public void onFinished (int index)
            {
                super.onFinished(index);
                // Clears the spinner for both the initial load and pull-to-refresh.
                refreshLayout.setRefreshing(false);
            }
        }, 1);
    }



    private void requestDeleteCollectTheme(final int position){


        // The id is taken from the row at swipe time and sent as theme_id.
        String id = adapter.getItem(position).getId();

        HashMap<String, String> map = new HashMap<>();
        map.put("act","delete_collected_theme");
        map.put("theme_id",id);


        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>()
        {
            @Override
            public void onError (Throwable arg0, boolean arg1, int index)
            {
                super.onError(arg0, arg1, index);
                // A failed delete switches the state view the same way a failed list load does.
                stateView.showBy(false, adapter);
            }


            @Override
            public void onSuccess (String content, int index)
            {
                super.onSuccess(content, index);

                // Starts a full reload before the delete reply is even parsed; a second reload
                // follows at the end of this method.
                requestCollectionThemeList();
                //成功移除收藏后，1,弹出提示框，

               try
               {
                   Default2Response collectResult = JSON.parseObject(content, Default2Response.class);


                   if (collectResult.getError() == 0)
                   {
                       if (collectResult.getResult() == 1)
                       {
                           // Drops the row at the captured position at once, while the reloads
                           // later replace the whole list from the server.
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
                           // Other error codes show the server message only when it contains
                           // non-whitespace text.
                           ToastUtil.show(getActivity(),collectResult.getMessage());
                       }

                   }

               }
               catch (Exception e)
               {
                   e.printStackTrace();
               }

                // Runs even when parsing threw, so the list is always refetched after any delete
                // reply.
                requestCollectionThemeList();
            }
        }, 2);



    }


}
