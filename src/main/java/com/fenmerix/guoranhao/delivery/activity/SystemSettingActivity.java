/*
 * Shows the app version and the cache size, and clears the cache after confirmation. initView
 * fills both labels once. The clear row opens a dialog only when getDirSize reports more than 0;
 * on confirmation it deletes the cache directory and measures it again to update the label. The
 * about row has no action.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;

import java.io.File;

//系统设置
public class SystemSettingActivity extends BaseActivity {
    @BindView(R.id.tv_my_system_clear)
    TextView tv_my_system_clear;
    @BindView(R.id.tv_my_system_version)
    TextView tv_my_system_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @OnClick({R.id.ll_my_system_clear, R.id.ll_my_system_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_my_system_about:
                //关于
                break;
            case R.id.ll_my_system_clear:
                // The size is compared as a double; exactly 0.0 shows the no-cache toast instead
                // of the dialog.
                if (CommentUtil.getDirSize(this.getCacheDir().getAbsoluteFile()) > 0.0) {
                    CommentUtil.showDialog(SystemSettingActivity.this, "确认清除缓存吗?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After deleting, the label is updated from a fresh measurement rather
                            // than set to 0, so anything left in the directory still shows.
                            CommentUtil.deleteFile(new File(SystemSettingActivity.this.getCacheDir().getAbsolutePath()));
                            tv_my_system_clear.setText(CommentUtil.doubleNumberFormat(CommentUtil.getDirSize(SystemSettingActivity.this.getCacheDir().getAbsoluteFile())) + "M");
                        }
                    });

                } else {
                    showToast("当前无缓存");
                }
                break;
        }
    }


    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String appVersionName = CommentUtil.getAppVersionName();
        setTitle("系统设置");
        // The version name gets a V prefix, so 1.2.0 is shown as V1.2.0.
        tv_my_system_version.setText("V" + appVersionName);
        // Appends M to the formatted size, in whatever unit getDirSize returns.
        tv_my_system_clear.setText(CommentUtil.doubleNumberFormat(CommentUtil.getDirSize(this.getCacheDir().getAbsoluteFile())) + "M");
    }
}
