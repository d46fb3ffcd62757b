/*
 * Hosts the main screen of the delivery app. A bottom radio group switches between four tab
 * fragments that share one container. At startup it also requests storage access and asks the
 * server for a newer app version. On each tab change it sets the title bar, then changeFragment
 * looks the fragment up by tag: it creates and adds the fragment the first time, and otherwise
 * shows the existing one, hiding whatever lastFragment holds. The version check compares the
 * server's version string with the installed version name. On any difference it shows a forced or
 * an ordinary dialog, and confirming either one hands the download URL to DownAPKService.
 */
package com.fenmerix.guoranhao.delivery;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.fenmerix.guoranhao.delivery.app.App;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.DownApp;
import com.fenmerix.guoranhao.delivery.event.EventLogout;
import com.fenmerix.guoranhao.delivery.fragment.CountFragment;
import com.fenmerix.guoranhao.delivery.fragment.MineFragment;
import com.fenmerix.guoranhao.delivery.fragment.Order.OrderFragment;
import com.fenmerix.guoranhao.delivery.fragment.Rank.RankFragment;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.service.DownAPKService;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.functions.Action1;

public class MainActivity extends BaseActivity {

    /**
     * These tags are both the fragment manager lookup keys and the switch labels in
     * getFragmentByTag. A switch needs constant case labels, and these final fields initialized
     * with string literals count as constants.
     */
    private final String TAG_FRAGMENT_ORDER = "ORDER";
    private final String TAG_FRAGMENT_COUNT = "COUNT";
    private final String TAG_FRAGMENT_RANK = "RANK";
    private final String TAG_FRAGMENT_MINE = "MINE";

    /**
     * The fragment now on screen. Each add or show transaction hides it first, so only one tab
     * fragment is visible at a time.
     */
    private Fragment lastFragment = null;
    private int currentPosition = 0;


    @BindView(R.id.main_radio)
    RadioGroup radioGroup;

    private int lastChecked = R.id.radio_button_order;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }



    @Override
    protected void Resume() {
    }

    @Override
    protected void Pause() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(EventLogout event) {
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The status bar starts translucent for the order tab. The radio listener switches it to
        // opaque gray on every tab change and back to translucent only for the mine tab.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);

        setAppTitle("订单列表");
        setMainActivity(true);
        // The listener is attached before the first fragment is added. The first tab is shown by
        // calling changeFragment directly, when lastFragment is still null and nothing needs
        // hiding.
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        // 申请读写SD卡权限
        askPermission();
        changeFragment(TAG_FRAGMENT_ORDER);
        initVersionUpdate();
    }


    /**
     * The mine tab's title hides the whole title bar. Any other title shows the bar with that text
     * in the black font color. The back button is hidden in both branches.
     */
    private void setAppTitle(String title) {
        if (title.equals("我的")) {
            hideTitleBar();
        } else {
            showTitleBar();
            setTitle(title);
            setMyTitleColor(R.color.black_font);
        }
        setBackVisible(false);
    }


    /**
     * Maps each radio button id to a title and a fragment tag. An id not listed here only changes
     * the status bar color.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            StatusBarUtil.setColorNoTranslucent(MainActivity.this, Color.GRAY);
            switch (i) {
                case R.id.radio_button_order:
                    setAppTitle("订单列表");
                    changeFragment(TAG_FRAGMENT_ORDER);
                    break;
                case R.id.radio_button_count:
                    setAppTitle("统计");
                    changeFragment(TAG_FRAGMENT_COUNT);
                    break;
                case R.id.radio_button_rank:
                    setAppTitle("排名");
                    changeFragment(TAG_FRAGMENT_RANK);
                    break;
                case R.id.radio_button_mine:
                    setAppTitle("我的");
                    changeFragment(TAG_FRAGMENT_MINE);
                    StatusBarUtil.setTranslucentForImageViewInFragment(MainActivity.this, null);
                    break;
            }
        }
    };


    /**
     * Creates a new fragment for a tag. An empty or null tag yields an order fragment, and an
     * unrecognized tag returns null.
     */
    private Fragment getFragmentByTag(String tag) {
        Fragment fragment = null;

        if (TextUtils.isEmpty(tag)) {
            fragment = new OrderFragment();
        } else {
            switch (tag) {
                case TAG_FRAGMENT_ORDER:
                    fragment = new OrderFragment();
                    break;

                case TAG_FRAGMENT_COUNT:
                    fragment = new CountFragment();
                    break;

                case TAG_FRAGMENT_RANK:
                    fragment = new RankFragment();
                    break;

                case TAG_FRAGMENT_MINE:
                    fragment = new MineFragment();
                    break;
            }
        }
        return fragment;
    }


    /**
     * Reuses a fragment already registered under this tag, so each tab is created once and keeps
     * its state across switches. Example: order, count, then order again adds OrderFragment, then
     * adds CountFragment while hiding OrderFragment, then shows the existing OrderFragment while
     * hiding CountFragment.
     */
    private void changeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null) {
            fragment = getFragmentByTag(tag);
            addFragment(fragment, tag);
        } else {
            showFragment(fragment);
        }
        // Assigned only after addFragment or showFragment has read the old value, which they need
        // in order to hide the previous tab.
        lastFragment = fragment;
    }

    /**
     * Hides the previous fragment and adds the new one under its tag in one transaction, so
     * changeFragment can find it later. commitAllowingStateLoss lets the commit run even after
     * state has been saved, but then the change may not survive a restore.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();


        if (lastFragment != null) {
            trans.hide(lastFragment);
        }
        trans.add(R.id.maincontainer, fragment, tag);
        trans.commitAllowingStateLoss();
    }

    /**
     * Works like addFragment but only toggles the visibility of a fragment that is already in the
     * container.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        if (lastFragment != null) {
            trans.hide(lastFragment);
        }
        trans.show(fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * Request code that links the request made in askPermission to the result handled in
     * onRequestPermissionsResult.
     */
    private final int CODE = 1024;

    private void askPermission() {
        // Requests both storage permissions together when either one is missing.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            //询问是否需要赋予该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 需要说明权限用途时不再申请
            } else
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CODE://此处与申请的code是一致的
                // Only the first result is checked, which is write access given the order of the
                // request array. A denial, or an empty result array, shows a toast saying
                // automatic update will not work.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showToast("拒绝权限将无法自动更新");
                }
                break;
            default:
        }
    }


    //初始化版本更新
    private void initVersionUpdate() {
        // Asks the server for the latest version for this dispatcher, passing the action name and
        // a fixed client value. The call is wrapped by RxControlDeal and subscribed with handlers
        // for the result, for errors and for completion.
        ApiService api = RetrofitBuilder.createApi();
        RxControl<DownApp> rxControlDeal = new RxControl<DownApp>();
        rxControlDeal.RxControlDeal(
                api.VERSION_CHECK("version_check", SharedPreferencesUtil.getReletedDispatcherId(), "4"))
                .subscribe(
                        new Action1<DownApp>() {
                            @Override
                            public void call(DownApp bean) {
                                // A response without data leads to no prompt.
                                if (bean.getData() != null) {
                                    final String number = bean.getData().getNumber();
                                    String version = CommentUtil.getAppVersionName();
                                    // Any difference in the strings triggers a prompt, not only a
                                    // higher number. Server "2.1.0" against installed "2.0.9"
                                    // prompts, and so would an older server value.
                                    if (!version.equals(number)) {//版本不一致
                                        String is_force;
                                        // The force flag is concatenated into a string so it can
                                        // be compared with "1". Any other value, including null,
                                        // which becomes "null", gives the dismissable dialog.
                                        is_force = bean.getData().getIsForce() + "";
                                        String content = bean.getData().getUpgradeContent();
                                        // Declared final so the click listeners below can capture
                                        // it.
                                        final String appUrl = bean.getData().getAppUrl();

                                        if ("1".equals(is_force)) {
                                            showForceDialog(content, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    downloadAndInstall(appUrl);
                                                }
                                            });
                                        } else {
                                            showDialog(content, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    downloadAndInstall(appUrl);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error surfaces only as a toast of the throwable's message,
                                // and no retry follows.
                                CommentUtil.showSingleToast(throwable.getMessage());
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {

                            }
                        }
                );

    }


    /**
     * 普通升级弹窗
     */
    public void showDialog(String content, View.OnClickListener onClickListener) {
        // Builds a dismissable prompt from a custom layout. Cancel only closes it. Confirm closes
        // it and then runs the supplied listener, if one is given.
        final Dialog dialog = new Dialog(this, R.style.custom_confirm_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_custom_version_update, null);
        TextView tv_dialog_content = root.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_cancel = root.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_confirm = root.findViewById(R.id.tv_dialog_confirm);
        // The confirm button gets the background color of the app's main color resource.
        tv_dialog_confirm.setBackgroundColor(getResources().getColor(App.getMainColor()));

        tv_dialog_content.setText(content);

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                } catch (Exception e) {
                }
            }
        });
        dialog.setContentView(root);

        // A transparent window background means only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // measure(0, 0) passes unspecified specs, so the window is sized to the layout's natural
        // content size. It is centered and then shifted 20 pixels on the y axis.
        root.measure(0, 0);
        lp.width = root.getMeasuredWidth();
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * 强制升级弹窗
     */
    public void showForceDialog(String content, View.OnClickListener onClickListener) {
        // Forced update prompt. It has only a confirm button, which dismisses and then starts the
        // download; back and a tap outside do not close it.
        final Dialog dialog = new Dialog(this, R.style.custom_confirm_dialog);
        dialog.setCancelable(false);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_custom_version_force_update, null);
        TextView tv_dialog_content = root.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_confirm = root.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_content.setText(content);
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Laid out and sized the same way as the window in showDialog.
        dialog.setContentView(root);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        root.measure(0, 0);
        lp.width = root.getMeasuredWidth();
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }





    /**
     * Passes the URL to DownAPKService under the "APK_url" extra. The service must read that exact
     * key.
     */
    private void downloadAndInstall(String url) {
        Intent it = new Intent(this, DownAPKService.class);
        it.putExtra("APK_url", url);
        startService(it);
    }


}
