/*
 * Ties ButterKnife bindings to the fragment's view lifecycle and gives subclasses teardown and
 * navigation helpers. Bindings made in onCreateView are released in onDestroyView, MyDestroy runs
 * once in onDestroy, and toasts and activity starts go through CommentUtil.
 */
package com.fenmerix.guoranhao.delivery.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenmerix.guoranhao.delivery.util.CommentUtil;

/**
 * Inflates the subclass layout, binds its views and hands the view to initView. initView runs
 * again whenever the view is rebuilt for the same instance.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getContentLayoutRes();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentLayoutRes(), container, false);
        // Bound before initView runs, so annotated fields are ready inside it.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView does not unbind a second time.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        MyDestroy();
        super.onDestroy();
    }

    /**
     * Called from onDestroy; subclasses release what they hold (e.g. EventBus registration).
     */
    public void MyDestroy() {
    }

    protected void showToast(String text) {
        CommentUtil.showSingleToast(text);
    }

    protected void startActivity(Class<?> cls) {
        CommentUtil.startActivity(getActivity(), cls);
    }
}
