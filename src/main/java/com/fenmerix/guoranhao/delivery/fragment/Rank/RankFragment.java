package com.fenmerix.guoranhao.delivery.fragment.Rank;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseFragment;

import java.util.ArrayList;

/**
 * Two ranking tabs: index 0 is "组内排名" (in-group) and index 1 is "小组排名" (groups).
 */
public class RankFragment extends BaseFragment {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "组内排名", "小组排名"
    };
    private RankPagerAdapter mAdapter;

    @BindView(R.id.rank_vp)
    ViewPager rank_vp;
    @BindView(R.id.rank_tl)
    SlidingTabLayout rank_tl;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void initView(View view) {
        // Starts after the entries already held, since a rebuilt view keeps this instance's list.
        for (int i = mFragments.size(); i < mTitles.length; i++) {
            // Order matters here, because the tab index becomes the page's pageType, here for its
            // first load and again in onPageSelected.
            RankContentFragment page = RankContentFragment.getInstance(mTitles[i]);
            page.pageType = i;
            mFragments.add(page);
        }

        mAdapter = new RankPagerAdapter(getChildFragmentManager());
        rank_vp.setAdapter(mAdapter);
        rank_tl.setViewPager(rank_vp);

        //页面Rank
        rank_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The pager's own fragment for the page, which after a restore is not the held one.
                RankContentFragment rankContentFragment = (RankContentFragment) mAdapter.instantiateItem(rank_vp, position);
                // pageType must be set before the request, since the row adapter and the refresh
                // listener both read it. ViewPager does not call onPageSelected for the initial
                // page, so tab 0 relies on the pageType that initView gave it.
                rankContentFragment.pageType = position;
                if (position == 1) {
                    // Every tab switch reloads the ranking of the page's last picked month or day.
                    rankContentFragment.groups_ranking(rankContentFragment.getCurrentType(), rankContentFragment.getCurrentTime());
                } else {
                    rankContentFragment.groups_ranking_in(rankContentFragment.getCurrentType(), rankContentFragment.getCurrentTime());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * getItem hands back the instances already held in mFragments instead of creating new ones.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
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
}
