/*
 * Shows the wallet-password entry point and decides where a tap leads. On creation it asks the
 * server whether a withdrawal password exists. Status "0" labels the row as set-up and routes to
 * SMS validation; any other status labels it as modify and routes to `Fragment_PwdSettings` with
 * `setFlag` 0, so the old password is checked first.
 */
package com.fenmerix.guoranhao.delivery.fragment.mywallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.activity.PaySettingsActivity;
import com.fenmerix.guoranhao.delivery.entity.PwdSettingBean;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

public class Fragment_pay_settings extends Fragment {

    private PaySettingsActivity paySettingsActivity;
    private TextView setting_text;

    /**
     * 0 routes to SMS validation and 1 routes to old-password entry. It stays 0 if the status
     * request fails, because the error handler does nothing.
     */
    private int redirectTo = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_pay_settings, container, false);
        paySettingsActivity = (PaySettingsActivity) getActivity();
        setting_text = (TextView) view.findViewById(R.id.setting_text);
        view.findViewById(R.id.home_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (redirectTo == 0) {
                    paySettingsActivity.switchFragment("Fragment_Validate");
                } else {
                    // The flag is set before switching because `Fragment_PwdSettings` reads it in
                    // `onResume`; 0 makes it ask for the old password.
                    paySettingsActivity.setFlag = 0;
                    paySettingsActivity.switchFragment("Fragment_PwdSettings");
                }
            }
        });
        wallet_whether_new_request();

        return view;
    }


    private void wallet_whether_new_request() {
        ApiService api = RetrofitBuilder.createApi();
        RxControl<PwdSettingBean> rxControlDeal = new RxControl<>();
        rxControlDeal.RxControlDeal(api.WALLET_WHETHER_NEW("wallet_whether_new",SharedPreferencesUtil.getReletedDispatcherId())).subscribe(new Action1<PwdSettingBean>() {
            @Override
            public void call(PwdSettingBean bean) {
                // The status string from the response's data object decides both the row label and
                // `redirectTo`.
                String status = bean.getData().getStatus();
                wallet_whether_new(status);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

    private void wallet_whether_new(String status) {
        // Only the exact string "0" counts as having no password yet; every other value is treated
        // as an existing password to modify.
        if (status.equals("0")) {
            setting_text.setText("设置");
            redirectTo = 0;
        } else {
            setting_text.setText("修改");
            redirectTo = 1;
        }
    }

}
