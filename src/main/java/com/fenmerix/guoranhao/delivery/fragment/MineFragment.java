/*
 * Builds the account screen: the user's avatar and real name from SharedPreferencesUtil over a
 * blurred background, plus rows that open the wallet, message history, personal information,
 * password and settings screens. The context stored in onAttach is later used for image loading in
 * onResume and by the logout callbacks. Logout sends a request with the stored token. Only a
 * successful response clears the stored credentials and push alias, opens the login screen and
 * finishes the host activity.
 */
package com.fenmerix.guoranhao.delivery.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.activity.ChangePwdActivity;
import com.fenmerix.guoranhao.delivery.activity.LoginActivity;
import com.fenmerix.guoranhao.delivery.activity.MessageHistoryActivity;
import com.fenmerix.guoranhao.delivery.activity.MyWalletHomeActivity;
import com.fenmerix.guoranhao.delivery.activity.PersonalInformationActivity;
import com.fenmerix.guoranhao.delivery.activity.SystemSettingActivity;
import com.fenmerix.guoranhao.delivery.base.BaseFragment;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CircleImageView;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.functions.Action0;
import rx.functions.Action1;

public class MineFragment extends BaseFragment {
    @BindView(R.id.user_bg)
    ImageView userBg;
    @BindView(R.id.real_name)
    TextView real_name;
    @BindView(R.id.header_img_mine)
    CircleImageView header_img_mine;
    private Context mContext;
    /**
     * On KitKat and later, makes the status bar translucent and sets fitsSystemWindows on the
     * first child of the content view, so that layout is padded below the status bar; earlier
     * versions are left unchanged.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                    .getChildAt(0);
            contentView.setFitsSystemWindows(true);
            contentView.setClipToPadding(true);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the activity the fragment is attached to; onResume and the logout callbacks
        // depend on it, including the cast to Activity when finishing.
        mContext =context;
    }
    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_mine;
    }
    @Override
    public void onResume() {

        super.onResume();
        // Reloaded on every resume, so a changed stored avatar or name shows when the user comes
        // back to this screen.
        Glide.with(mContext).load(SharedPreferencesUtil.getHeaderImg()).into(header_img_mine);
        real_name.setText(SharedPreferencesUtil.getRealName());
    }
    @Override
    protected void initView(View view) {
        // Blurs the bundled background image with radius 14 and sampling 1 before showing it
        // behind the header.
        MineFragment.setTranslucent(getActivity());
        //背景高斯模糊
        Glide.with(getActivity())
                .load(R.drawable.bg_img)
                .dontAnimate()
                .bitmapTransform(new BlurTransformation(getActivity(), 14, 1))
                .into(userBg);
        real_name.setText(SharedPreferencesUtil.getRealName());
    }

    @OnClick({R.id.ll_my_package,R.id.ll_my_message, R.id.ll_my_connect_customer, R.id.ll_my_pwd, R.id.ll_my_system_setting, R.id.rl_my_exit })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_my_package:
                // The wallet row builds its Intent directly; the other rows use the base class's
                // startActivity overload that takes a class.
                startActivity(new Intent(getActivity(), MyWalletHomeActivity.class));
                break;
            case R.id.ll_my_message://消息记录
                startActivity(MessageHistoryActivity.class);
                break;
            case R.id.ll_my_connect_customer://个人资料
                startActivity(PersonalInformationActivity.class);
                break;
            case R.id.ll_my_pwd://修改密码
                startActivity(ChangePwdActivity.class);
                break;
            case R.id.ll_my_system_setting://系统设置
                startActivity(SystemSettingActivity.class);
                break;
            case R.id.rl_my_exit://退出登录
                LoginOut();
                break;
                default:
                    break;

        }
    }

    /**
     *    注销
     */
     void LoginOut(){
        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rxControlDeal = new RxControl<String>();
        rxControlDeal.RxControlDeal(api.LOGIN_OUT("logout",SharedPreferencesUtil.getTokenId()))
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String bean) {
                                   SharedPreferencesUtil.getPhoneNum();

                                   // Token, dispatcher id and phone number are overwritten with
                                   // empty strings, and this happens only on a successful
                                   // response.
                                   SharedPreferencesUtil.setTokenId("");
                                   SharedPreferencesUtil.setreletedDispatcherId("");
                                   SharedPreferencesUtil.setPhoneNum("");


                                   //清除别名
                                   JPushInterface.deleteAlias(mContext, 0);
                                   // Deletes the push alias and then sets an empty one, so this
                                   // device no longer carries the account's push alias.
                                   JPushInterface.setAlias(mContext, 0, "");

                                   // Opens the login screen before finishing the host activity, so
                                   // back navigation does not return to this account screen.
                                   startActivity(LoginActivity.class);
                                   if (mContext != null)
                                       ((Activity)mContext).finish();

                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure only the error message is shown; the stored
                                // credentials are kept and the user stays on this screen.
                                CommentUtil.showSingleToast(throwable.getMessage());
                            }
                        },
                        new Action0() {

                            @Override
                            public void call() {


                            }

                        });
    }


}
