/*
 * Shows a list of items from a test endpoint inside a pull-to-refresh RecyclerView. initView
 * configures the refresh layout first, and that layout starts a refresh at once. The refresh
 * listener calls test(), which sends the request. The response clears and refills
 * listDataBeanList, which is the list handed to the adapter, and then notifies the adapter. The
 * refresh header is closed from either the error callback or the completion callback.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.test;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class TestActivity extends BaseActivity {

    /**
     * Both views are filled in by ButterKnife through these annotations, so the fields cannot be
     * private.
     */
    @BindView(R.id.cartoon_list)
    RecyclerView cartoonList;
    @BindView(R.id.cartoon_refresh)
    TwinklingRefreshLayout cartoonRefresh;
    private CommonAdapter<test.ListDataBean> cartoonAdapter;
    /**
     * This is the list given to cartoonAdapter. test() changes it in place rather than replacing
     * the reference.
     */
    List<test.ListDataBean> listDataBeanList = new ArrayList<test.ListDataBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The refresh set up here starts at once and its result touches cartoonAdapter, so the
        // adapter must be assigned in this method before any response can arrive.
        initRefresh();
        // Each row shows the item's name in c_name and its last updated chapter name in c2.
        cartoonAdapter = new CommonAdapter<test.ListDataBean>(this, R.layout.item_test, listDataBeanList) {
            @Override
            protected void convert(ViewHolder holder, test.ListDataBean listDataBean, int position) {
                holder.setText(R.id.c_name, listDataBean.getName())
                        .setText(R.id.c2,listDataBean.getLast_update_chapter_name());
            }
        };
        cartoonList.setAdapter(cartoonAdapter);
        cartoonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void initRefresh() {
        ProgressLayout header = new ProgressLayout(this);
        cartoonRefresh.setHeaderView(header);
        cartoonRefresh.setEnableOverScroll(false);//去除越界滚动
        cartoonRefresh.setFloatRefresh(true);//浮动刷新
        // The header rests at a height of 140 and can be pulled to at most 240.
        cartoonRefresh.setHeaderHeight(140);
        cartoonRefresh.setMaxHeadHeight(240);
        cartoonRefresh.setTargetView(cartoonList);
        cartoonRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //刷新
                test();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }
        });
        // This triggers onRefresh and so test() as soon as the screen is set up, which loads the
        // first page without any user gesture.
        cartoonRefresh.startRefresh();

    }

    void test() {
        // The base URL comes from the "delivery.test" system property and falls back to the given
        // default when that property is unset. A new ApiService is built on every refresh.
        ApiService apiService = RetrofitBuilder.createApiTest(System.getProperty("delivery.test", "http://192.168.1.14:8000"));
        RxControl<test> rxControl = new RxControl<>();
        rxControl.RxControlDeal(apiService.test("4"))
                .subscribe(new Action1<test>() {
                    @Override
                    public void call(test test) {
                        // Clearing before addAll means each refresh replaces the rows instead of
                        // appending to them, so repeated pulls never duplicate entries.
                        listDataBeanList.clear();
                        listDataBeanList.addAll(test.getListData());
                        cartoonAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("w", "call: " + throwable.getMessage());
                        cartoonRefresh.finishRefreshing();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // RxJava runs this completion callback only when the stream ends without
                        // an error, so the header is closed here after a successful load and in
                        // the error callback after a failed one.
                        cartoonRefresh.finishRefreshing();
                    }
                });
    }
}
