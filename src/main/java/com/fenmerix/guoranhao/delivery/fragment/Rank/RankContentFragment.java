/*
 * Shows one ranking page: a header with the courier's or group's own place and order count, and
 * below it a list of ranked rows. Loads come from pull-to-refresh, from a date picked in
 * CalendarActivity, and from RankFragment when a tab is selected. CurrentTime holds the picked
 * date key, and getCurrentType derives day or month from it. Each request method clears rankList,
 * fills the header from courierSort and appends courierSorts. The row adapter reads pageType on
 * every bind, so rows are drawn for the current pageType.
 */
package com.fenmerix.guoranhao.delivery.fragment.Rank;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.activity.CalendarActivity;
import com.fenmerix.guoranhao.delivery.base.BaseFragment;
import com.fenmerix.guoranhao.delivery.entity.Group_Rank;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CircleImageView;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * One ranking page. pageType 0 shows the ranking inside the courier's group (groups_ranking_in),
 * and 1 shows the ranking of groups (groups_ranking). RankFragment sets pageType when it creates
 * the page and when a tab is selected.
 */
public class RankContentFragment extends BaseFragment {
    /**
     * Set in onAttach and used for Glide, the row adapter, the refresh header and the calendar
     * Intent, so none of these work before attachment.
     */
    private Context mContext;
    @BindView(R.id.rank_list)
    RecyclerView rank_list;
    @BindView(R.id.rank_img_top)
    ImageView rankImgTop;
    @BindView(R.id.rank_text_top)
    TextView rankTextTop;
    @BindView(R.id.show_time)
    TextView show_time;//时间显示
    @BindView(R.id.rank_name_top)
    TextView rankNameTop;
    @BindView(R.id.order_count_top)
    TextView orderCountTop;
    @BindView(R.id.container_header_img)
    CircleImageView container_header_img;
    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;

    Unbinder unbinder;
    CommonAdapter<Group_Rank.DataBean.CourierSortsBean> rankAdapter;
    /**
     * The adapter keeps this same list, so every load clears and refills it in place rather than
     * replacing it.
     */
    List<Group_Rank.DataBean.CourierSortsBean> rankList = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult when the calendar opens.
     */
    private final int CALENDAR = 1001;
    private int PageNum = 1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private String mTitle;


    public static RankContentFragment getInstance(String title) {
        RankContentFragment fragment = new RankContentFragment();
        fragment.mTitle = title;
        return fragment;
    }

    /**
     * Read each time a row is bound and on each refresh, so a change takes effect on the next bind
     * or load.
     */
    public int pageType = 0;
    /**
     * Date key sent as findDate. It starts as "y", a single part, so the first load counts as a
     * month. onActivityResult replaces it with "y-M" or "y-M-d".
     */
    private String CurrentTime = "y";

    public String getCurrentTime() {
        return CurrentTime;
    }

    /**
     * "日" once a day was picked (a "y-M-d" key), else "月", for the requests that reload the page.
     */
    public String getCurrentType() {
        // Worked: "y" splits into one part and a month key "y-M" into two, so both give 月.
        return CurrentTime.split("-").length > 2 ? "日" : "月";
    }

    //设置日期
    @BindView(R.id.iv_calendar)
    ImageView iv_calendar;

    @OnClick({R.id.iv_calendar})
    void MyClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar:
                // The picked date comes back through onActivityResult as TIME_VALUE.
                Intent intent = new Intent(mContext, CalendarActivity.class);
                startActivityForResult(intent, CALENDAR);
                break;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_rank_content;
    }


    @Override
    protected void initView(View view) {
        // The list and its adapter must exist before initRefresh, because its startRefresh runs a
        // request whose callbacks use rankAdapter.
        initList();
        initRefresh();
    }

    private void initList() {
        RankAdapter();
        rank_list.setAdapter(rankAdapter);
        rank_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }


    private void RankAdapter() {
        // Backed by rankList, so calling notifyDataSetChanged after changing that list redraws the
        // rows.
        rankAdapter = new CommonAdapter<Group_Rank.DataBean.CourierSortsBean>(mContext, R.layout.item_rank, rankList) {
            @Override
            protected void convert(final ViewHolder holder, final Group_Rank.DataBean.CourierSortsBean item, int position) {
                // The first three rows show medal images. Later rows show position plus one as
                // text, so position 3 shows "4". Rows are recycled, so each bind starts from the
                // medal layout.
                holder.setVisible(R.id.rank_img, true).setVisible(R.id.rank_text, false);
                if (position == 0) {
                    holder.setImageResource(R.id.rank_img, R.drawable.champion);
                } else if (position == 1) {
                    holder.setImageResource(R.id.rank_img, R.drawable.second);
                } else if (position == 2) {
                    holder.setImageResource(R.id.rank_img, R.drawable.third);
                } else {
                    holder.setVisible(R.id.rank_img, false)
                            .setVisible(R.id.rank_text, true)
                            .setText(R.id.rank_text, position + 1 + "");
                }
                // In-group rows show the courier's nickname and avatar. Group rows hide the row
                // avatar, also hide the header avatar, and show the group name. Both show the
                // order count with 单 appended.
                if (pageType == 0) {
                    holder.setText(R.id.order_count, item.getDispatchOrderNum() + "单").setText(R.id.rank_name, item.getPetName());
                    ImageView iv = holder.getView(R.id.header_img);
                    Glide.with(mContext).load(item.getDispacherImg()).into(iv);
                } else {
                    ImageView iv = holder.getView(R.id.header_img);
                    iv.setVisibility(View.GONE);
                    container_header_img.setVisibility(View.GONE);
                    holder.setText(R.id.order_count, item.getDispatchOrderNum() + "单").setText(R.id.rank_name, item.getGroupName());
                }

            }
        };
    }

    /**
     * Loads the ranking of groups. A type of "月" picks the month method and any other type picks
     * the day method. The request carries the stored dispatcher id and findDate.
     */
    public void groups_ranking(final String type, String findDate) {
        String rankingMethod = null;
        if (type.equals("月")) {
            rankingMethod = "groups_ranking_month";
        } else {
            rankingMethod = "groups_ranking_day";
        }

        ApiService api = RetrofitBuilder.createApi();
        RxControl<Group_Rank> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.GROUPS_RANKING(rankingMethod, SharedPreferencesUtil.getReletedDispatcherId(), findDate)).subscribe(new Action1<Group_Rank>() {
            @Override
            public void call(final Group_Rank bean) {
                // Cleared and redrawn first, so old rows vanish even when the response brings
                // none.
                rankList.clear();
                rankAdapter.notifyDataSetChanged();
                if (bean.getData().getCourierSort() != null) {
                    rankTextTop.setVisibility(View.GONE);
                    rankImgTop.setVisibility(View.VISIBLE);
                    // getGroup is the place shown in the header. Places 1 to 3 show medal images,
                    // and any other value shows as text, so 5 shows "5".
                    if (bean.getData().getGroup() == 1) {
                        Glide.with(mContext).load(R.drawable.champion).into(rankImgTop);
                    } else if (bean.getData().getGroup() == 2) {
                        Glide.with(mContext).load(R.drawable.second).into(rankImgTop);
                    } else if (bean.getData().getGroup() == 3) {
                        Glide.with(mContext).load(R.drawable.third).into(rankImgTop);
                    } else {
                        rankTextTop.setVisibility(View.VISIBLE);
                        rankImgTop.setVisibility(View.GONE);
                        rankTextTop.setText(bean.getData().getGroup() + "");
                    }

                    // The group ranking shows no avatar, and an empty group name shows as 未加入组.
                    container_header_img.setVisibility(View.GONE);
                    orderCountTop.setText(bean.getData().getCourierSort().getDispatchOrderNum() + "单");
                    rankNameTop.setText(bean.getData().getCourierSort().getGroupName().isEmpty() ? "未加入组" : bean.getData().getCourierSort().getGroupName());
                }
                // Rows are added only when the first entry has a non-empty groupId. The size check
                // comes first, so get(0) is never called on an empty list.
                if (bean.getData().getCourierSorts().size() > 0 && !bean.getData().getCourierSorts().get(0).getGroupId().isEmpty()) {
                    rankList.addAll(bean.getData().getCourierSorts());
                    rankAdapter.notifyDataSetChanged();
                }
            }
        }, new Action1<Throwable>() {
            // On failure the list and header keep their old contents, and only the refresh
            // indicators stop.
            @Override
            public void call(Throwable throwable) {
                // Null once the view is gone.
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        }, new Action0() {
            @Override
            public void call() {
                // Runs after a successful load to stop the pull indicators.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Loads the ranking inside the courier's group. "月" picks the in-month method and any other
     * type picks the day method.
     */
    public void groups_ranking_in(String type, String findDate) {
        String rankingMethod = null;
        if (type.equals("月")) {
            rankingMethod = "group_ranking_inmonth";

        } else {
            rankingMethod = "groups_ranking_day";
        }
        ApiService api = RetrofitBuilder.createApi();
        RxControl<Group_Rank> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.GROUP_RANKING_IN(rankingMethod, SharedPreferencesUtil.getReletedDispatcherId(), findDate)).subscribe(new Action1<Group_Rank>() {
            @Override
            public void call(final Group_Rank bean) {
                // The header is reset to the medal image before the null check, so it shows the
                // image even when courierSort is absent.
                rankTextTop.setVisibility(View.GONE);
                rankImgTop.setVisibility(View.VISIBLE);
                rankList.clear();
                rankAdapter.notifyDataSetChanged();
                if (bean.getData().getCourierSort() != null) {
                    if (bean.getData().getGroup() == 1) {
                        Glide.with(mContext).load(R.drawable.champion).into(rankImgTop);
                    } else if (bean.getData().getGroup() == 2) {
                        Glide.with(mContext).load(R.drawable.second).into(rankImgTop);
                    } else if (bean.getData().getGroup() == 3) {
                        Glide.with(mContext).load(R.drawable.third).into(rankImgTop);
                    } else {
                        rankTextTop.setVisibility(View.VISIBLE);
                        rankImgTop.setVisibility(View.GONE);
                        rankTextTop.setText(bean.getData().getGroup() + "");
                    }
                    orderCountTop.setText(bean.getData().getCourierSort().getDispatchOrderNum() + "单");
                    // Unlike the group ranking, the header shows the courier's nickname and loads
                    // the avatar into container_header_img.
                    rankNameTop.setText(bean.getData().getCourierSort().getPetName());
                    Glide.with(mContext).load(bean.getData().getCourierSort().getDispacherImg()).into(container_header_img);
                }
                // Rows are added whenever the response has any, with no groupId check.
                if (bean.getData().getCourierSorts().size() > 0) {
                    rankList.addAll(bean.getData().getCourierSorts());
                    rankAdapter.notifyDataSetChanged();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Null once the view is gone.
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        }, new Action0() {
            @Override
            public void call() {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });

    }

    private void initRefresh() {
        ProgressLayout header = new ProgressLayout(mContext);
        // Set up for pull-down refresh only: load-more is disabled, and the header floats over the
        // list while pulling.
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setFloatRefresh(true);//没拉动的时候隐藏，拉动的时候出现
        refreshLayout.setHeaderHeight(70);//头部视图的高度
        refreshLayout.setMaxHeadHeight(240);//刷新时，头部视图显示滞留的高度
        refreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能

        // Pull gestures are read from rank_list.
        refreshLayout.setTargetView(rank_list);//设置主要的视图

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                PageNum = 1;
                // Refresh asks for the picked month's or day's ranking with the stored date key;
                // pageType 1 selects the group ranking.
                if (pageType == 1) {
                    groups_ranking(getCurrentType(), CurrentTime);
                } else {
                    groups_ranking_in(getCurrentType(), CurrentTime);
                }
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                PageNum++;
                if (pageType == 1) {
                    groups_ranking(getCurrentType(), getCurrentTime());
                } else {
                    groups_ranking_in(getCurrentType(), getCurrentTime());

                }

            }
        });
        // Triggers onRefresh at once, which makes the first load while CurrentTime is still "y"
        // and the type is 月.
        refreshLayout.startRefresh();
    }

    //Activity返回参数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent is read as a calendar pick. A TIME_VALUE with 日, such as "Y年M月D日",
        // becomes "Y-M-D" and loads the day ranking. One like "Y年M月" becomes "Y-M" and loads the
        // month ranking. The type is passed directly, and the request follows the current
        // pageType.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Conker", "onActivityResult: " + data + requestCode + resultCode);
        if (data != null) {
            if (data.getStringExtra("TIME_VALUE").contains("日")) {
                CurrentTime = data.getStringExtra("TIME_VALUE")
                        .replace("年", "-")
                        .replace("月", "-").replace("日", "");
                if (pageType == 0) {
                    groups_ranking_in("日", getCurrentTime());
                } else {
                    groups_ranking("日", getCurrentTime());
                }
            } else {
                CurrentTime = data.getStringExtra("TIME_VALUE").replace("年", "-").replace("月", "");
                if (pageType == 0) {
                    groups_ranking_in("月", getCurrentTime());
                } else {
                    groups_ranking("月", getCurrentTime());
                }
            }

            // Shows the stored key, such as "Y-M", not the picked text.
            show_time.setText(CurrentTime);
        }
    }

}
