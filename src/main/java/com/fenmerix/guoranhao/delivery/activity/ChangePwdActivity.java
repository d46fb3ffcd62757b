/*
 * Changes the courier's login password. A tap on the confirm row checks that the old, new and
 * confirmation fields are filled, then sends all three, each passed through Md5Util, with the
 * stored dispatcher id in one update request. A success toasts and closes the screen, and a
 * failure toasts the error message. On start, the tip text shows the stored phone number with its
 * middle characters masked.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.ChangePwd;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.Md5Util;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class ChangePwdActivity extends BaseActivity {


    @BindView(R.id.et_my_change_pwd_old)
    EditText et_my_change_pwd_old;
    @BindView(R.id.et_my_change_pwd_new)
    EditText et_my_change_pwd_new;
    @BindView(R.id.et_my_change_pwd_new_confirm)
    EditText et_my_change_pwd_new_confirm;
    @BindView(R.id.tips)
    TextView tips;


    @OnClick({R.id.rl_my_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_my_confirm:
                // Checks run in field order and stop at the first empty one, so a tap shows at
                // most one toast. Only emptiness is checked here; no match test between the new
                // and confirmation fields happens before both are sent.
                if (et_my_change_pwd_old.getText().toString().isEmpty()) {
                    CommentUtil.showSingleToast("旧密码不能为空");
                    return;
                }
                if (et_my_change_pwd_new.getText().toString().isEmpty()) {
                    CommentUtil.showSingleToast("新密码不能为空");
                    return;
                }
                if (et_my_change_pwd_new_confirm.getText().toString().isEmpty()) {
                    CommentUtil.showSingleToast("请确认密码");
                    return;
                }
                ApiService api = RetrofitBuilder.createApi();
                RxControl<ChangePwd> rc = new RxControl<>();
                // The first argument is the action name for the request, followed by the stored
                // dispatcher id and the three hashed field texts in order: old, new, confirmation.
                rc.RxControlDeal(api.UPDATE_PWD("update_pwd",
                        SharedPreferencesUtil.getReletedDispatcherId(),
                        Md5Util.md5(et_my_change_pwd_old.getText().toString()),
                        Md5Util.md5(et_my_change_pwd_new.getText().toString()),
                        Md5Util.md5(et_my_change_pwd_new_confirm.getText().toString())))
                        .subscribe(new Action1<ChangePwd>() {
                            @Override
                            public void call(ChangePwd bean) {
                                CommentUtil.showSingleToast("修改成功");
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The toast text is the throwable's own message, so its wording
                                // comes from whatever the request chain raised.
                                CommentUtil.showSingleToast(throwable.getMessage());
                            }
                        }, new Action0() {
                            @Override
                            public void call() {

                            }
                        });

                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("密码修改");
        String phonenum = SharedPreferencesUtil.getPhoneNum();
        // Masking runs only when the number is longer than 6 characters; otherwise the tips text
        // from the layout stays. Characters at indexes 3 to 6 become '*', so 12345678901 becomes
        // 123****8901 and a 7-character 1234567 becomes 123****.
        if (!TextUtils.isEmpty(phonenum) && phonenum.length() > 6) {
            char mid = '*';
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phonenum.length(); i++) {
                char c = phonenum.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append(mid);
                } else {
                    sb.append(c);
                }
            }
            // The masked number follows the fixed prefix and replaces the whole tips text.
            tips.setText("请为" + sb);
        }
    }
}
