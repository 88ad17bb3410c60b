package com.jingdong.cleanmvp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.jingdong.cleanmvp.presenter.BaseNavigator;
import com.jingdong.cleanmvp.presenter.BasePresenter;

/**
 * Stand-in for the host app's MVP base activity: creates the presenter and navigator, sets the
 * layout and applies the transparent status bar flag.
 */
public abstract class MvpBaseActivity<P extends BasePresenter, N extends BaseNavigator> extends Activity {

    protected boolean statusBarTransparentEnable;

    private P presenter;
    private N navigator;
    private String pageId;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (statusBarTransparentEnable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        presenter = (P) createPresenter();
        navigator = (N) createNavigator();
        setContentView(createLayout());
    }

    public P getPresenter() {
        return presenter;
    }

    protected void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isStatusBarTintEnable() {
        return statusBarTransparentEnable;
    }

    protected abstract int createLayout();

    protected abstract BaseNavigator createNavigator();

    protected abstract BasePresenter createPresenter();

    public abstract void showProgress();

    public abstract void hideProgress();

    public abstract boolean isRetain();
}
