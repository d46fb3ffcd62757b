/*
 * Confirms a pick-up for one order. It reads an order code and two device values from the
 * launching Intent, and the take-up button sends all three in a confirm request that closes the
 * screen on a success status. The other button closes the screen without sending anything.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.PickResult;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.ConstantsCode;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class QRResultActivity extends BaseActivity {
    @BindView(R.id.watm_take_up)
    Button watm_take_up;
    @BindView(R.id.watm_canel)
    Button watm_canel;
    /**
     * These are filled from Intent extras of the same names in initView and are read only by
     * PickUpGood.
     */
    private String OrderCode;
    private String IMEI;
    private String UUID;

    @Override
    protected void initView(Bundle savedInstanceState) {
        OrderCode = getIntent().getStringExtra("OrderCode");
        IMEI = getIntent().getStringExtra("IMEI");
        UUID = getIntent().getStringExtra("UUID");

    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrresult;
    }

    private void PickUpGood() {
        ApiService apiService = RetrofitBuilder.createApi();
        // The first argument is a fixed action name, and the other three come straight from the
        // Intent extras.
        Observable<PickResult> pickResult = apiService.SCAN_CONFIRM_PICK_UP("scan_confirm_pick_up", IMEI, UUID, OrderCode);
        // RxControlDeal wraps the call before subscribing; the three callbacks handle the result,
        // an error and completion in that order.
        new RxControl<PickResult>().RxControlDeal(pickResult).subscribe(new Action1<PickResult>() {
            @Override
            public void call(PickResult pickResult) {
                String statusCode = pickResult.getStatusCode();
                // Only ConstantsCode.SUCCESS shows the server message and closes the screen. Any
                // other code leaves it open with no feedback.
                if (statusCode.equals(ConstantsCode.SUCCESS)) {
                    showToast(pickResult.getStatusStr());
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only logged, so a failed request leaves the screen open with no
                // message to the user.
                Log.e("Conker", "call: " + throwable.getLocalizedMessage());
            }
        }, new Action0() {
            @Override
            public void call() {
                Log.e("Conker", "call: ");
            }
        });
    }

    @OnClick({R.id.watm_canel, R.id.watm_take_up})
    void BtnClick(View view) {
        // Both buttons are routed here, and any view other than take-up, which here can only be
        // the cancel button, closes the screen.
        if (view.getId() == R.id.watm_take_up) {
            PickUpGood();
        } else {
            finish();
        }
    }

}
