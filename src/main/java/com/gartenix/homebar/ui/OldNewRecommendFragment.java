/*
 * Shows a list of recommended communities, filling it first from a cached list and then from a
 * network request keyed by an action name and the current region id. A successful reply replaces
 * the shared list, refreshes the adapter and caches the raw response string. Error code 2004
 * empties the list. Any other error, a parse failure or a network error schedules another request
 * 1.5 seconds later through one handler. The destroyed flag and the handler cleanup in onDestroy
 * stop these retries once the fragment is gone.
 */
package com.gartenix.homebar.ui;

import com.gartenix.homebar.ui.base.BaseFrag;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gartenix.homebar.adapter.NewRecommendListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.NewCommunity;
import com.gartenix.homebar.packet.NewCommunityListResponse;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.CacheHelper;
import com.gartenix.widget.CustomRefreshLayout;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OldNewRecommendFragment extends BaseFrag implements View.OnClickListener {
    private ImageView searchIV;
    private ListView recommendLV;
    private CustomRefreshLayout refreshLayout;
    private NewRecommendListAdapter adapter;
    /**
     * Backs the adapter directly, so every change is made in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<NewCommunity> communities;
    /**
     * Reused for each request; put overwrites both keys every time, so values from an earlier
     * request never linger.
     */
    private HashMap<String, String> requestWorkMap=new HashMap<>();

    private RelativeLayout cityInformation;
    /**
     * Sent as city_id, e.g. "76" until a city is chosen from the picker or set through
     * updateCityCommunityList.
     */
    private int regionId=76;
    private Handler refreshHandler = new Handler();
    /**
     * Set in onDestroy and checked by each queued retry, so a retry that fires after destruction
     * sends no request.
     */
    private boolean destroyed;


    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newfrecommendfragment, container, false);
        this.searchIV = (ImageView) view.findViewById(R.id.recommend_search_new);
        this.recommendLV = (ListView) view.findViewById(R.id.recommend_list_content_new);
        this.communities = new ArrayList<>();
        this.refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.recommend_conetnt_refresh_new);
        refreshLayout.setColorSchemeResources(R.color.swipe_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestWorkList();
            }
        });

        searchIV.setOnClickListener(this);

        this.adapter = new NewRecommendListAdapter(getActivity(), communities);
        this.recommendLV.setAdapter(this.adapter);

        // Shows the last cached list at once, before the network reply arrives; a null cache
        // leaves the list empty until the request succeeds.
        List<NewCommunity> cache= CacheHelper.getOldRecommendResponseCache();
        if (cache!=null){
            communities.clear();
            communities.addAll(cache);
            adapter.notifyDataSetChanged();
        }

        cityInformation=(RelativeLayout)view.findViewById(R.id.rl_city_choose_information);
        cityInformation.setOnClickListener(this);


        return view;
    }

    @Override
    protected void initData() {
        requestWorkList();

    }

    /**
     * 接口调用获取社区推荐
     *
     */

    private void requestWorkList() {
        requestWorkMap.put("act", "get_work_community");
        requestWorkMap.put("city_id", regionId + "");
        HomebarApplication.aiiRequest.get(requestWorkMap, new AIIResponseCallback<String>() {

                    @Override
                    public void onSuccess(String s, int arg1) {
                        super.onSuccess(s, arg1);
                        try {
                            NewCommunityListResponse response=JSON.parseObject(s, NewCommunityListResponse.class);
                            int error=response.getError();
                            // Only code 0 replaces the list; the raw string is cached afterwards,
                            // so the next view creation starts from this list.
                            if(error==0){
                                communities.clear();
                                communities.addAll(response.getResult().getCommunity_list());
                                adapter.notifyDataSetChanged();
                                CacheHelper.putOldRecommendResponseCache(s);
                            }else if(error==2004){
                                    communities.clear();
                                adapter.notifyDataSetChanged();
                            }else{
                                // any other error: retry shortly
                                refreshHandler.removeCallbacksAndMessages(null);
                                refreshHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!destroyed) initData();
                                    }
                                }, 1500L);
                            }
                        } catch (Exception e) {
                            // A reply that fails to parse, or whose result or community list is
                            // null, ends here and is retried the same way as an unknown error
                            // code.
                            e.printStackTrace();
                            refreshHandler.removeCallbacksAndMessages(null);
                            refreshHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed) initData();
                                }
                            }, 1500L);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, boolean b, int index) {
                        // Network failures take the same single-pending-retry path, so while
                        // requests keep failing, one is attempted every 1.5 seconds.
                        refreshHandler.removeCallbacksAndMessages(null);
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) initData();
                            }
                        }, 1500L);

                    }

                    @Override
                    public void onFinished(int index) {
                        // Stops the pull-to-refresh spinner once the request finishes, so a pull
                        // that started this request does not leave it spinning.
                        refreshLayout.setRefreshing(false);
                    }
                }, 0);

    }

    @Override
    public void onDestroy() {
        // Marks the fragment gone and drops any retry still queued on the handler.
        destroyed = true;
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.recommend_search_new) {//搜索
            Intent searchMain = new Intent(getActivity(), SearchActivity.class);
            startActivity(searchMain);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }else if(arg0.getId()==R.id.rl_city_choose_information){
            Intent intent=new Intent(getActivity(),ChooseCityActivity.class);
            // Request code 101; onActivityResult reads the chosen region from the returned intent.
            startActivityForResult(intent, 101);
        }

    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Falls back to 76 when the result carries no region_id, which resets the fragment to
            // the default region.
            int result = data.getExtras().getInt("region_id", 76);
            regionId=result;
            requestWorkList();
        }
    }

    /**
     * Lets other code switch the city; the new id is used by this request and every later one,
     * retries included.
     */
    public void updateCityCommunityList(int regonIdinfo) {
        regionId=regonIdinfo;
        requestWorkList();
    }
}
