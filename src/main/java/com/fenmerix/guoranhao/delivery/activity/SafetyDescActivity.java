/*
 * Shows one of two policy texts fetched from the server. descType from the Intent picks the title
 * and is sent in the request, and the returned description fills the text view; an error is shown
 * as a single toast.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.entity.SafetyDescModel;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class SafetyDescActivity extends BaseActivity {

    /**
     * The default "3" is replaced in initView by the Intent extra.
     */
    private String descType = "3";
    private TextView tv_content;

    @Override
    protected void initView(Bundle savedInstanceState) {
        descType =  getIntent().getStringExtra("descType");
        // Only "2" gets the user service agreement title, and every other value gets the privacy
        // policy title.
        if(descType.equals("2")){
            setMyTitle("用户服务协议");
        }else{
            setMyTitle("隐私政策");

        }
        tv_content = (TextView) findViewById(R.id.tv_content);
        // The request needs tv_content to be found first, because the success callback writes into
        // it.
        getSafetyDesc();


    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_desc;
    }

    /**
     * 监调用【用户服务协议/隐私政策】相关内容
     */
    private void getSafetyDesc() {
        ApiService apiService = RetrofitBuilder.createApi();
        // Sends the action name, the chosen descType and a fixed third value "3".
        Observable<SafetyDescModel> observable = apiService.grh_safety_desc("grh_safety_desc",descType,"3");
        new RxControl<SafetyDescModel>().RxControlDeal(observable).subscribe(new Action1<SafetyDescModel>() {
            @Override
            public void call(SafetyDescModel safetyDescModel) {
                tv_content.setText(safetyDescModel.getData().getDesc());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CommentUtil.showSingleToast(throwable.getMessage());
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });
    }

}
