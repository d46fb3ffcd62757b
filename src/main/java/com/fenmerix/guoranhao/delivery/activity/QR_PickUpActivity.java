/*
 * Scans a QR code to start an order pick-up and, once the server accepts the scan, opens
 * QRResultActivity with the order code and the scanned device values. onStart asks for camera
 * permission and starts spotting if the scanner view is visible, and onStop releases the camera.
 * onScanQRCodeSuccess accepts only JSON whose NAME is PUP, stops the camera and hands the text
 * through GetResult to getScan for the request. Success hides and destroys the scanner view, and
 * Resume then finishes the activity whenever it sees that view gone.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class QR_PickUpActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, QRCodeView.Delegate {
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    private static final String TAG = "ActionsQRScanActivity";
    @BindView(R.id.zxingview)
    ZXingView mQRCodeView;
    /**
     * The order this scan belongs to; it is sent with the scanned values and passed on to
     * QRResultActivity.
     */
    private String OrderCode = "";

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, before the camera is started below.
        requestCodeQRCodePermissions();

        // After a successful scan the view is GONE, so coming back to this screen does not restart
        // the camera.
        if (mQRCodeView != null && mQRCodeView.getVisibility() == View.VISIBLE) {
            mQRCodeView.startCamera();
            mQRCodeView.startSpot();
        }
    }

    @Override
    protected void onResume() {
        mQRCodeView.showScanRect();
        super.onResume();

    }

    @Override
    protected void Resume() {
        // GONE is set only in getScan's success callback, so this closes the scanner only after a
        // pick-up scan was accepted.
        if (mQRCodeView.getVisibility() == View.GONE) {
            finish();
        }
    }

    @Override
    protected void Pause() {
    }

    @Override
    protected void onStop() {
        // Frees the camera whenever the screen is hidden; onStart opens it again.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr__pick_up;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mQRCodeView.setDelegate(this);
        getMyTitleBarView().setVisibility(View.VISIBLE);
        setMyTitle("扫一扫");
        getMyTitleBarView().setLeftImage(R.drawable.back_icon);
        OrderCode = getIntent().getStringExtra("OrderCode");
    }

    private void GetResult(final String data) {
        // Skips the request when the activity is already closing, so no callback acts on a
        // finishing screen.
        if (!isFinishing()) {
           getScan(data);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * data must be JSON with string fields IMEI and UUID. A missing field or bad JSON is only
     * printed, no request is sent, and spotting starts again.
     */
    public void getScan(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String my_IMEI = jsonObject.getString("IMEI");
            final String my_UUID = jsonObject.getString("UUID");
            ApiService apiService = RetrofitBuilder.createApi();
            // Sends a fixed action name, the two values read from the code and this screen's order
            // code.
            Observable<String> scanLoginPickUp = apiService.SCAN_LOGIN_PICK_UP("scan_login_pick_up", my_IMEI, my_UUID, OrderCode);
            new RxControl<String>().RxControlDeal(scanLoginPickUp).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // Hiding the view marks the scan as done for Resume and onStart, and onDestroy
                    // releases the scanner before the result screen opens.
                    mQRCodeView.setVisibility(View.GONE);
                    mQRCodeView.onDestroy();
                    showToast(s);
                    Intent intent = new Intent(QR_PickUpActivity.this, QRResultActivity.class);
                    intent.putExtra("OrderCode", OrderCode);
                    intent.putExtra("IMEI", my_IMEI);
                    intent.putExtra("UUID", my_UUID);
                    startActivity(intent);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure the message is shown and spotting starts again for the next code.
                    showToast(throwable.getLocalizedMessage());
                    mQRCodeView.startSpotAndShowRect();
                }
            }, new Action0() {
                @Override
                public void call() {
                    Log.e(TAG, "call: ");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            mQRCodeView.startSpotAndShowRect();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e("Conker", result);
        // An empty result is ignored. The scan area is restarted below, except after a pick-up
        // code, whose request restarts it only on failure.
        if (!result.isEmpty()) {
            try {
                // The text must be a JSON object with a NAME field. For example
                // {"NAME":"PUP","IMEI":"a","UUID":"b"} goes on to getScan, while {"NAME":"X"}
                // shows the failure toast, and non-JSON text throws into the catch below.
                boolean PUP = new JSONObject(result).getString("NAME").equals("PUP");
                if (PUP) {
                    // Stopping the camera keeps new codes from arriving while the request runs.
                    mQRCodeView.stopCamera();
                    GetResult(result);
                    return;
                } else {
                    Toast.makeText(getApplicationContext(), "二维码识别失败！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "二维码识别失败！", Toast.LENGTH_SHORT).show();
            }
        }
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // When CAMERA is already granted no request is made, so repeated onStart calls do not
        // prompt again.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

}
