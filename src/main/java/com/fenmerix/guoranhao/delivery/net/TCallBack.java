/*
 * Maps Retrofit's Callback onto onSuccess and onFail. A missing body or a transport failure
 * reports code "-1" with an empty message. A body whose status code equals ConstantsCode.SUCCESS
 * goes to onSuccess, and any other status passes the server's code and text to onFail.
 */
package com.fenmerix.guoranhao.delivery.net;

import android.support.annotation.NonNull;

import com.fenmerix.guoranhao.delivery.BuildConfig;
import com.fenmerix.guoranhao.delivery.base.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class TCallBack<T> implements Callback<T> {
    public static final int ERROR = 0;
    private final static String ERROR_NET = "-1";

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (response.body() == null) {
            onFail(call, ERROR_NET, "");
        } else {
            // T must be a BaseResponse subtype; any other body type makes this cast throw
            // ClassCastException.
            BaseResponse baseResponse = (BaseResponse) response.body();
            assert baseResponse != null;
            if (baseResponse.getStatusCode().equals(ConstantsCode.SUCCESS)) {
                onSuccess(call, (T) response.body());
            } else {
                onFail(call, baseResponse.getStatusCode(), baseResponse.getStatusStr());
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
        if (BuildConfig.DEBUG)
            t.printStackTrace();
        onFail(call, ERROR_NET, "");
    }

    public abstract void onSuccess(Call call, T response);

    public abstract void onFail(Call call, String errorCode, String errorMsg);
}
