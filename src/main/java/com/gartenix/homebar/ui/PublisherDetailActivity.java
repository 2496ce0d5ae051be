/*
 * Shows a publisher's detail list and fades the top bar from transparent to white as the list
 * scrolls. The Publisher passed to start() comes back in onCreate, and its user_id drives a single
 * detail request whose parsed result refreshes the adapter. onCreate must create the adapter
 * before requestPublisherDetail runs, because the async callback writes into it. Tapping a row
 * opens ThemeDetailActivity only when that row holds a PublisherWork, using the work's id.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.adapter.publisherdetail.PublisherAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Publisher;
import com.gartenix.homebar.model.PublisherWork;
import com.gartenix.homebar.packet.PublisherDetailResp;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.jalvenex.homebar.R;

import core.mate.adapter.CoreRecyclerAdapter;
import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/** 发布者详情 */
public class PublisherDetailActivity extends BaseActivity implements CoreRecyclerAdapter.OnItemClickListener
{
    /**
     * start() and onCreate both use this canonical class name as the extra key, so the sender and
     * the receiver stay in step.
     */
    private static final String KEY_PUBLISHER = Publisher.class.getCanonicalName();
    private RecyclerView recyclerView;
    private Publisher publisher;
    private PublisherAdapter adapter;
    private View topBar;

    public static void start(Context context, Publisher publisher)
    {
        Intent i = new Intent(context, PublisherDetailActivity.class);
        // onCreate reads this back with getSerializableExtra, so the publisher travels through the
        // intent in serialized form.
        i.putExtra(KEY_PUBLISHER, publisher);
        context.startActivity(i);
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        publisher = (Publisher) intent.getSerializableExtra(KEY_PUBLISHER);
        // The detail request needs the publisher's user_id, so the activity fails at once instead
        // of building a request without one.
        if (publisher == null) throw new IllegalStateException();

        setContentView(R.layout.activity_publisher_detail);
        topBar = findViewById(R.id.view_publisher_detail_topbar);
        findViewById(R.id.imageButton_publisher_detal_back).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_publisherDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PublisherAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Holds a running total of every vertical delta passed to onScrolled, because the
            // listener only receives deltas and never an absolute offset.
            private int scrollY;

            // 标题栏渐变至完全不透明所需的滚动距离
            private int fullImgHeight = (int) (ViewUtil.getScreenWidth() * 0.80);

            @Override public void onScrolled(RecyclerView v, int x, int y)
            {
                super.onScrolled(v, x, y);
                // Scrolling back up gives a negative y, which lowers the total again, so the bar
                // fades back out.
                scrollY = scrollY + y;
                if (scrollY <= 0)
                {
                    // At or above the top of the list, color 0 leaves the bar fully transparent.
                    topBar.setBackgroundColor(0);
                }
                else if (scrollY <= fullImgHeight)
                {
                    // Example: a 1080 px wide screen gives a threshold of 864; at scrollY 432,
                    // progress is 0.5 and alpha is 127, which gives roughly half-transparent
                    // white.
                    float progress = (float) scrollY / fullImgHeight;
                    int alpha = (int) (255 * progress);
                    topBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                }
                else
                {
                    // Past the threshold, the bar stays opaque white however far the list scrolls.
                    topBar.setBackgroundColor(Color.WHITE);
                }
            }
        });

        requestPublisherDetail();
    }

    private void requestPublisherDetail()
    {
        Map<String, String> params = new HashMap<>();
        params.put("act", "publisher_detail");
        params.put("user_id", publisher.getUser_id());

        HomebarApplication.aiiRequest.get(params, new AIIResponseCallback<String>()
        {
            @Override public void onSuccess(String response, int requestId)
            {
                super.onSuccess(response, requestId);
                try
                {
                    PublisherDetailResp resp = JSON.parseObject(response, PublisherDetailResp.class);
                    // Only error 0 refreshes the adapter. Other error codes, and any exception
                    // while parsing, leave the list as it was; exceptions are only printed.
                    if (resp.getError() == 0) adapter.refreshPublisher(resp.getResult());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override public void onItemClick(ViewGroup parent, View item, int position)
    {
        Object obj = adapter.getItem(position);
        // The adapter holds mixed item types, so rows that are not a PublisherWork ignore the tap.
        if (obj instanceof PublisherWork)
        {
            PublisherWork work = (PublisherWork) obj;
            ThemeDetailActivity.start(this, work.getId());
        }
    }
}
