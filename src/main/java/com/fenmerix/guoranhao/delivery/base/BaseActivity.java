/*
 * Base screen that puts each subclass's layout inside the shared activity_base shell, which holds
 * a title bar and a no-network placeholder. onCreate inflates getLayoutId(), adds it to the shell,
 * binds the views, then calls initView, registers a connectivity receiver and adds the activity to
 * App. The receiver calls onNetChange, which shows either the content or the placeholder. onResume
 * and onPause pass control to the abstract Resume and Pause, and onDestroy undoes the binding and
 * the receiver registration that onCreate set up.
 */
package com.fenmerix.guoranhao.delivery.base;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.app.App;
import com.fenmerix.guoranhao.delivery.broadcast.NetBroadcastReceiver;
import com.fenmerix.guoranhao.delivery.broadcast.NetEvent;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.view.titlebar.MyTitleBarView;

public abstract class BaseActivity extends AppCompatActivity  implements   NetEvent{

    private Unbinder unbinder;

    private NetBroadcastReceiver myReceiver;
    private LinearLayout ll_base_layout;
    private View view;

    /**
     * Only the value 1 shows the content; any other value hides it and shows view_no_net instead.
     */
    @Override
    public void onNetChange(int netMobile) {
        if (netMobile == 1) {
            view.setVisibility(View.VISIBLE);
            view_no_net.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
            view_no_net.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        // The shell is set with the super call, so the subclass's own layout never replaces it.
        super.setContentView(R.layout.activity_base);
        // Inflated with no parent, so the root layout params of the subclass layout are dropped;
        // the addView below supplies match_parent for both width and height.
        view = View.inflate(this, getLayoutId(), null);
        ll_base_layout = findViewById(R.id.ll_base_layout);
        if (ll_base_layout != null) {
            ll_base_layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Binding happens after addView, so fields for views in the subclass layout are found
            // too.
            unbinder = ButterKnife.bind(this);
            my_title_bar.setStatusBarColor(getResources().getColor(App.getMainColor()));
        }
        setContentView(ll_base_layout);
        // A subclass must call setStopCrossScreen(false) before this point, that is before
        // super.onCreate, or the screen is still locked to portrait.
        if (isStopCrossScreen)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs after binding, so subclasses can use their bound fields inside initView.
        initView(savedInstanceState);
        registerBroadcast();

        App.addActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Resume();
    }

    protected abstract void Resume();

    @Override
    protected void onPause() {
        // The subclass's Pause runs before the framework's onPause.
        Pause();
        super.onPause();
    }

    protected abstract void Pause();

    /**
     * color is a resource id, not an ARGB value; below API 21 the method does nothing.
     */
    protected void ChangeTopColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    @BindView(R.id.my_title_bar)
    MyTitleBarView my_title_bar;

    protected MyTitleBarView getMyTitleBarView() {
        return my_title_bar;
    }

    @BindView(R.id.view_no_net)
    LinearLayout view_no_net;


    protected void showToast(String text) {
        CommentUtil.showSingleToast(text);
    }

    protected void startActivity(Class<?> cls) {
        CommentUtil.startActivity(this, cls);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        unregisterReceiver(myReceiver);
    }

    /**
     * color is a string for Color.parseColor, which accepts forms such as "#RRGGBB" or a name such
     * as "white".
     */
    protected void setTitleBarColor(String color) {
        if (ll_base_layout != null) {
            my_title_bar.setBackgroundColor(Color.parseColor(color));
        }
    }


    protected void hideTitleBar() {
        if (ll_base_layout != null) {
            my_title_bar.setVisibility(View.GONE);

        }
    }

    protected void showTitleBar() {
        if (ll_base_layout != null) {
            my_title_bar.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Applies a fixed style: gray status bar, title bar shown, white background, black title text
     * and a visible back button.
     */
    protected void setTitle(String title) {
        //顶部状态栏颜色
        StatusBarUtil.setColor(this, Color.GRAY);
        showTitleBar();
        setMyTitle(title);//设置内容
        setTitleBarColor("white");//设置标题栏背景颜色
        setMyTitleColor(R.color.black_font);//设置标题字体颜色
        setBackVisible(true);//是否显示返回按钮
    }

    protected void setMyTitle(String title) {
        if (ll_base_layout != null) {
            my_title_bar.setTitle(title);

        }
    }

    protected void setMyTitleColor(@ColorRes int myColor) {
        if (ll_base_layout != null) {
            my_title_bar.setTitleColor(getResources().getColor(myColor));
        }
    }

    protected void setBackVisible(boolean visible) {
        my_title_bar.setBackVisible(visible);
    }


    //***********************双击退出程序***********************
    private long exitTime = 0;
    private boolean isMainActivity = false; //是否主页面

    protected void setMainActivity(boolean isMainActivity) {
        this.isMainActivity = isMainActivity;
    }


    /**
     * On the main screen, a back press at t=10000 with exitTime 0 gives a gap above 2000, so the
     * toast shows and exitTime becomes 10000. A second press at 11500 gives a gap of 1500, so
     * App.removeActivity runs. Both presses are consumed by returning true. On other screens the
     * activity is removed and the key still goes to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//监听返回键并且双击返回键退出程序
            if (isMainActivity) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    showToast("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    App.removeActivity(this);
                }
                return true;
            } else {//非主页面直接返回关闭页面
                App.removeActivity(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    protected void setStopCrossScreen(boolean isStopCrossScreen) {
        this.isStopCrossScreen = isStopCrossScreen;
    }

    private boolean isStopCrossScreen = true;


    private void registerBroadcast() {
        myReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter gets the highest priority that an int can hold.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);
        // Connects the receiver to this activity so that network changes reach onNetChange.
        myReceiver.setNetEvent(this);
    }


}
