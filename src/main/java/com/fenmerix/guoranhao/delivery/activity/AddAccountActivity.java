/*
 * Collects the details of a new withdrawal account and sends them to the server. initView reads
 * the "TypeValue" extra, then inflates one of two ViewStubs, either the bank form or the form for
 * the other kinds, and looks up that form's EditTexts. Only that group of fields is non-null, so
 * AddAccount branches on the same label before reading any field. AddAccount validates the fields,
 * picks a type code, and calls BINDING_ACCOUNT. Confirming the success dialog closes the screen.
 */
package com.fenmerix.guoranhao.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenmerix.guoranhao.delivery.R;
import com.fenmerix.guoranhao.delivery.base.BaseActivity;
import com.fenmerix.guoranhao.delivery.net.ApiService;
import com.fenmerix.guoranhao.delivery.net.RetrofitBuilder;
import com.fenmerix.guoranhao.delivery.net.RxControl;
import com.fenmerix.guoranhao.delivery.util.CommentUtil;
import com.fenmerix.guoranhao.delivery.util.SharedPreferencesUtil;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 添加账号
 */

public class AddAccountActivity extends BaseActivity {


    @BindView(R.id.add_account)
    Button add_account;
    //银行卡
    EditText bank_user_name;
    /**
     * These bank fields are not annotated; initView assigns them only when the bank stub is
     * inflated, and otherwise they stay null.
     */
    EditText bank_account;
    EditText bank_name;
    EditText bank_user_phone;
    @BindView(R.id.bank)
    ViewStub bank;
    @BindView(R.id.other)
    ViewStub other;
    //微信、支付宝
    EditText other_account;
    /**
     * Assigned in initView only for the 微信账户 and 支付宝账户 forms.
     */
    EditText other_name;
    private String TypeValue = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_account;
    }

    @Override
    protected void Resume() {

    }

    @Override
    protected void Pause() {

    }


    @OnClick({R.id.add_account})
    void MyClick(View v) {
        switch (v.getId()) {
            case R.id.add_account:
                AddAccount();
                break;
        }
    }

    /**
     * Validates the fields in order and stops at the first failure with a toast; otherwise it
     * sends the binding request.
     */
    void AddAccount() {
        // phone and user are filled only for bank cards and go to the server as empty strings for
        // the other kinds.
        String acctype = "", name = "", phone = "", user = "", accNo = "";
        if (TypeValue.equals("银行卡账户")) {
            acctype = "3";
            if (bank_user_name.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("持卡人姓名不能为空");
                return;
            }
            if (bank_account.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("银行卡号不能为空");
                return;
            }
            // A card number needs at least 18 characters: 16 digits are rejected, 19 are accepted.
            if (bank_account.getText().toString().length() < 18) {
                CommentUtil.showSingleToast("银行卡号格式错误");
                return;
            }
            if (bank_name.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("开户银行不能为空");
                return;
            }
            if (bank_user_phone.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("预留手机不能为空");
                return;
            }
            // The phone check only requires at least 11 characters.
            if (bank_user_phone.getText().toString().length() < 11) {
                CommentUtil.showSingleToast("预留手机格式错误");
                return;
            }
            accNo = bank_account.getText().toString();
            // For bank cards, name carries the bank name and user carries the cardholder's name.
            name = bank_name.getText().toString();
            user = bank_user_name.getText().toString();
            phone = bank_user_phone.getText().toString();
        } else {
            //微信
            if (TypeValue.equals("微信账户")) {
                acctype = "1";
            } else {
                // Any label other than the bank and WeChat labels is sent as type "2".
                acctype = "2";
            }

            if (other_name.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("姓名不能为空");
                return;
            }
            if (other_account.getText().toString().isEmpty()) {
                CommentUtil.showSingleToast("账号不能为空");
                return;
            }
            accNo = other_account.getText().toString();
            name = other_name.getText().toString();

        }


        ApiService api = RetrofitBuilder.createApi();
        RxControl<String> rxControl = new RxControl<>();
        rxControl.RxControlDeal(api.BINDING_ACCOUNT("binding_account", SharedPreferencesUtil.getReletedDispatcherId(),
                acctype, name, accNo, phone, user))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String bean) {
                        // The screen closes only when the user confirms the success dialog, not as
                        // soon as the reply arrives.
                        new SweetAlertDialog(AddAccountActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("绑定账户成功")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                })
                                .show();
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


    @Override
    protected void initView(Bundle savedInstanceState) {
        TypeValue = getIntent().getStringExtra("TypeValue");
        setTitle(TypeValue);
        // Only one stub is inflated, and the label decides which one; AddAccount relies on this
        // same label to know which fields exist.
        if (TypeValue.equals("银行卡账户")) {
            bank.inflate();
            // id1 and id2 are the ids of the inflated forms, and the EditTexts are looked up
            // inside them.
            View bankView = findViewById(R.id.id1);
            bank_user_name = (EditText) bankView.findViewById(R.id.bank_user_name);
            bank_account = (EditText) bankView.findViewById(R.id.bank_account);
            bank_name = (EditText) bankView.findViewById(R.id.bank_name);
            bank_user_phone = (EditText) bankView.findViewById(R.id.bank_user_phone);

        } else {
            other.inflate();
            View otherView = findViewById(R.id.id2);
            other_account = (EditText) otherView.findViewById(R.id.other_account);
            other_name = (EditText) otherView.findViewById(R.id.other_name);
            if (TypeValue.equals("微信账户")) {
                // The account hint is the only difference between the WeChat form and the Alipay
                // form.
                other_account.setHint("请输入微信账号");
            } else {
                other_account.setHint("请输入支付宝账号");

            }

        }

    }

}
