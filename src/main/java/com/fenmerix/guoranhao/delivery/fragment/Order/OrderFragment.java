/*
 * Shows the four order-status pages in a ViewPager under a sliding tab strip, and puts a dot on
 * the first tab when the server reports new orders. initView registers with EventBus, fills the
 * page list, wires the pager and tabs, then asks for the new-order status, and onResume asks
 * again. Selecting page 0 or 1 sets the status of the pager's own fragment for that page and
 * reloads it. EventBus events either ask for the status again or hide the dot, and MyDestroy
 * unregisters.
 */
package com.fenmerix.guoranhao.delivery.fragment.Order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseFragment;
import com.fenmerix.guoranhao.delivery.entity.DotBean;
import com.fenmerix.guoranhao.delivery.event.EventBusModel;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.functions.Action1;

public class OrderFragment extends BaseFragment {


    /**
     * Pages in tab order. The adapter's count and items come straight from this list, so it must
     * match mTitles index for index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Each index i gives a page whose status string is i+1, so the third title gets status "3".
     */
    private final String[] mTitles = {
            "新订单", "已接单", "配送中", "已完成"

    };
    private OrderPagerAdapter mAdapter;

    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.tl)
    public SlidingTabLayout tabLayout;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the first tab's dot every time the fragment resumes, not only when its view is
        // built.
        getNewOrderStatus();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View view) {
        // The check is needed because EventBus throws if the same subscriber registers twice, and
        // initView runs again whenever the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Starts after the entries already held, since a rebuilt view keeps this instance's list.
        for (int i = mFragments.size(); i < mTitles.length; i++) {
            mFragments.add(OrderContentFragment.getInstance(mTitles[i],String.valueOf(i+1)));
        }
        mAdapter = new OrderPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout.setViewPager(vp);
        // The dot on the first tab stays hidden until getNewOrderStatus reports new orders.
        tabLayout.hideMsg(0);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager's own fragment for the page, which after a restore is not the held one.
                OrderContentFragment orderContentFragment = (OrderContentFragment) mAdapter.instantiateItem(vp, position);
                // Only the first two pages reload on selection. Their status is rewritten to
                // position plus one, the same value getInstance gave them.
                if (position == 0 || position == 1) {
                    orderContentFragment.status = String.valueOf(position+1);
                    orderContentFragment.getHttpRequest();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getNewOrderStatus();

    }

    private class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Asks firm_order_new_msg for the stored dispatcher id. Any orderMessage other than "0" shows
     * the dot with a margin. A "0" leaves the dot as it was, so only initView and the hideDot
     * event hide it. Failures are only logged.
     */
    private void getNewOrderStatus() {
        ApiService api = RetrofitBuilder.createApi();//创建网络请求实例
        RxControl<DotBean> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.FIRM_ORDER_NEW_MSG("firm_order_new_msg", SharedPreferencesUtil.getReletedDispatcherId())).subscribe(new Action1<DotBean>() {

            @Override
            public void call(DotBean dotBean) {
                if (!dotBean.getData().getOrderMessage().equals("0")) {
                    tabLayout.showDot(0);
                    tabLayout.setMsgMargin(0, 35, 0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("wkh", "call: " + throwable.getLocalizedMessage());
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    /**
     * EventBus事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initNewOrderStatus(EventBusModel eventBusModel) {
        // The two codes are tested separately, and any other code is ignored.
        String code = eventBusModel.getCode();
        if ("init_new_order_statue".equals(code)) {
            getNewOrderStatus();
        }
        if ("hideDot".equals(code)) {
            tabLayout.hideMsg(0);
        }
    }

    @Override
    public void MyDestroy() {
        super.MyDestroy();
        // Paired with the registration in initView, so events stop reaching this fragment once it
        // is destroyed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }
}
