/*
 * Edits the user's nickname: the field is pre-filled from the "nick" intent extra. Tapping ok
 * sends the text to the "update_userinfo" request along with the stored dispatcher id. Empty input
 * is refused locally with a toast and sends nothing. On success the screen closes, and on failure
 * the error message is shown as a toast.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.UserBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class NickNameActivity extends BaseActivity {

    @BindView(R.id.nick_name)
    EditText name;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改昵称");
        // If the extra is absent, getStringExtra returns null, which leaves the field empty.
        name.setText(getIntent().getStringExtra("nick"));
    }

    @OnClick(R.id.ok)
    void MyClick(View view) {
        // Only exactly empty text is rejected; text made only of spaces, such as " ", passes the
        // check and is sent unchanged.
        if (name.getText().toString().isEmpty()) {
            CommentUtil.showSingleToast("昵称不能为空");
        } else {
            ApiService apiService = RetrofitBuilder.createApi();
            RxControl<UserBean> rxControl = new RxControl<>();
            // The request goes out only once subscribe is called on the observable that
            // RxControlDeal returns.
            rxControl.RxControlDeal(apiService.UPDATE_NICK_NAME("update_userinfo",SharedPreferencesUtil.getReletedDispatcherId(), name.getText().toString()))
                    .subscribe(new Action1<UserBean>() {
                        @Override
                        public void call(UserBean userBean) {
                            // The returned UserBean is not read; closing the screen is the only
                            // effect of success.
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The toast shows whatever message the throwable carries, which may be
                            // null.
                            CommentUtil.showSingleToast(throwable.getMessage());
                        }
                    }, new Action0() {
                        @Override
                        public void call() {

                        }
                    });

        }
    }
}
