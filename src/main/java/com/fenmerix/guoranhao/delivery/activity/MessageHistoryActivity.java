/*
 * Shows the dispatcher's message history as a paged list with pull-to-refresh and load-more.
 * initView builds the adapter over the shared list first, then wires the refresh layout and starts
 * a refresh, which fetches page 1. Each load-more raises pageCount and fetches the next page of
 * 10. HttpRequestGetMessage sends the stored dispatcher id with the page number and size, replaces
 * the list on page 1 or appends on later pages, and stops the refresh indicators from both its
 * error and completion actions. pageCount is shared by the listener and the callbacks, so it must
 * be set before each request is made.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.MessageBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 历史消息页
 */
public class MessageHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_message_history ;
    }

    @BindView(R.id.trefresh_message_history)
    TwinklingRefreshLayout trefresh_message_history;

    @BindView(R.id.recyclerview_message_history)
    RecyclerView recyclerview_message_history;

    @BindView(R.id.ll_no_data_message_history)
    LinearLayout ll_no_data_message_history;

    @BindView(R.id.ll_message_history)
    LinearLayout ll_message_history;

    /**
     * Rows asked for per request, sent to the server as a string next to pageCount.
     */
    private final int pageSize = 10;
    /**
     * 1-based number of the page last asked for: refresh resets it to 1, load-more raises it, and
     * a failed later page lowers it again.
     */
    private int pageCount = 1;

    CommonAdapter<MessageBean.DataBean.ObjectsBean> msgAdapter;
    /**
     * The same instance is handed to the adapter, so the callbacks only clear and refill it and
     * never reassign it.
     */
    List<MessageBean.DataBean.ObjectsBean> list= new ArrayList<>();

    private void initRefresh()
    {
        ProgressLayout header = new ProgressLayout(this);
        trefresh_message_history.setHeaderView(header);
        trefresh_message_history.setEnableOverScroll(false);
        trefresh_message_history.setFloatRefresh(true);
        trefresh_message_history.setHeaderHeight(70);
        trefresh_message_history.setMaxHeadHeight(240);

        // The layout tracks the RecyclerView's scroll position to decide when a pull or a
        // load-more is allowed.
        trefresh_message_history.setTargetView(recyclerview_message_history);
        trefresh_message_history.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from the first page, so the response replaces the list
                // instead of appending to it.
                pageCount = 1;
                HttpRequestGetMessage();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                pageCount++;
                HttpRequestGetMessage();
            }
        });
        // Starting a refresh in code runs onRefresh, so opening the screen loads page 1 without a
        // pull.
        trefresh_message_history.startRefresh();
    }

    /**
     * Empty hook: returning to this screen does not reload the messages.
     */
    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("消息记录");
        // The adapter must exist before initRefresh, because the refresh it starts leads to a
        // response that calls msgAdapter.
        initListView();
        initRefresh();


    }


    private void HttpRequestGetMessage(){

        ApiService api = RetrofitBuilder.createApi();
        RxControl<MessageBean> rxControlDeal = new RxControl();
        // The page number and size go as strings, read at the moment the request is built, so a
        // later change to pageCount does not alter a request already sent.
        rxControlDeal.RxControlDeal(api.NOTIFY_INFO("notify_info",SharedPreferencesUtil.getReletedDispatcherId(),pageCount+"",pageSize+""))
                .subscribe(new Action1<MessageBean>() {
                    @Override
                    public void call(MessageBean bean)  {
                        // Every successful response first shows the list; the empty first-page
                        // case below hides it again.
                        ll_no_data_message_history.setVisibility(View.GONE);
                        recyclerview_message_history.setVisibility(View.VISIBLE);
                        if (pageCount == 1){
                            // Only a non-empty first page replaces the rows; an empty one swaps
                            // the list for the no-data layout.
                            if (bean.getData().getObjects().size() > 0) {
                                list.clear();
                                list.addAll(bean.getData().getObjects());
                                msgAdapter.notifyDataSetChanged();
                            } else {
                                recyclerview_message_history.setVisibility(View.GONE);
                                ll_no_data_message_history.setVisibility(View.VISIBLE);
                            }
                        } else {
                            list.addAll(bean.getData().getObjects());
                            int addedCount = bean.getData().getObjects().size();
                            // The new rows sit at the end. Example: 10 rows shown and 10 arrive,
                            // so size is 20 and the insert starts at 20 - 10 = 10 with count 10.
                            msgAdapter.notifyItemRangeInserted(list.size() - addedCount, addedCount);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CommentUtil.showSingleToast(throwable.getMessage());
                        // A failed page is asked for again by the next load-more.
                        if (pageCount > 1) {
                            // Page 1 is never lowered, so a failed refresh keeps pageCount at 1.
                            pageCount--;
                        }
                        // An error ends the stream without running the completion action, so both
                        // indicators are stopped here too.
                        trefresh_message_history.finishRefreshing();
                        trefresh_message_history.finishLoadmore();
                    }

                }, new Action0() {
                    @Override
                    public void call() {

                        // Only one of refresh or load-more is active; finishing both covers
                        // whichever one started this request.
                        trefresh_message_history.finishRefreshing();
                        trefresh_message_history.finishLoadmore();

                    }
                });
    }

    private void initListView() {
        msgAdapter = new CommonAdapter<MessageBean.DataBean.ObjectsBean>(this,R.layout.item_message_history,list) {
            @Override
            protected void convert(ViewHolder holder, MessageBean.DataBean.ObjectsBean item, int position) {

                String msgName = item.getMsgName();
                // Null and empty both become "", so a recycled row never keeps text from an
                // earlier item.
                if (!TextUtils.isEmpty(msgName))
                    holder.setText(R.id.tv_message_name, msgName);
                else
                    holder.setText(R.id.tv_message_name, "");

                String createTime = item.getCreateTime();
                if (!TextUtils.isEmpty(createTime))
                    holder.setText(R.id.tv_message_date, createTime);
                else
                    holder.setText(R.id.tv_message_date, "");

                String msgContent = item.getMsgContent();
                if (!TextUtils.isEmpty(msgContent))
                    holder.setText(R.id.tv_message_content, msgContent);
                else
                    holder.setText(R.id.tv_message_content, "");

            }
        };
        recyclerview_message_history.setAdapter(msgAdapter);
        recyclerview_message_history.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
