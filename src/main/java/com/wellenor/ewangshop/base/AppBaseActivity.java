package com.wellenor.ewangshop.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldaro.toolslib.SpUtils;
import com.raldaro.widgetlib.LoadingDialog;
import com.raldaro.widgetlib.ToolbarHelper;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.event.DialogLoadingEvent;
import com.wellenor.ewangshop.login.view.LoginBeforeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen. With the base frame (the default) the screen's layout sits under a title
 * bar, inside a pull-to-refresh layout, beside loading, empty and error views;
 * AppBaseActivity(false) shows the screen's layout alone.
 * <p>
 * onCreate sets the layout, then calls readExtras (with the intent's extras), initPresenter,
 * initView, initData, initListeners and afterInit, in that order. The screen is registered with
 * EventBus while it lives, for its @Subscribe methods.
 */
public abstract class AppBaseActivity extends AppCompatActivity {
    private final boolean useBaseFrame;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ToolbarHelper toolbarHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentLayout;
    private View loadingLayout;
    private View emptyLayout;
    private View errorLayout;
    private Dialog loadingDialog;
    private HashMap<Integer, View> viewCache;

    public AppBaseActivity() {
        this(true);
    }

    public AppBaseActivity(boolean useBaseFrame) {
        this.useBaseFrame = useBaseFrame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (useBaseFrame) {
            setContentView(R.layout.activity_base);
            toolbarHelper = new ToolbarHelper((Toolbar) findViewById(R.id.base_toolbar));
            swipeRefreshLayout = findViewById(R.id.base_refresh);
            contentLayout = findViewById(R.id.base_content);
            loadingLayout = findViewById(R.id.base_loading);
            emptyLayout = findViewById(R.id.base_empty);
            errorLayout = findViewById(R.id.base_error);
            swipeRefreshLayout.setOnRefreshListener(this::refreshData);
            // A list inside the content scrolls up first; only at its top does a pull refresh.
            swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> canScrollUp(contentLayout));
            getLayoutInflater().inflate(getLayoutId(), (ViewGroup) contentLayout, true);
        } else {
            setContentView(getLayoutId());
        }
        readExtras(getIntent().getExtras());
        initPresenter();
        initView();
        initData();
        initListeners();
        afterInit();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- hooks

    protected abstract int getLayoutId();

    /** The intent's extras, or null when it has none. */
    protected void readExtras(Bundle bundle) {
    }

    protected void initPresenter() {
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void afterInit() {
    }

    // ---------------------------------------------------------------- frame

    /** The title bar, or null for AppBaseActivity(false). */
    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    /** The pull-to-refresh layout, or null for AppBaseActivity(false). */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }

    public View getErrorLayout() {
        return errorLayout;
    }

    /** The loading dialog around a request. */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Companion.getInstance().createLoadingDialog(this, "加载中...");
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Closes the loading dialog and ends a pull-to-refresh. */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finishRefreshing();
    }

    /** The loading page in place of the content. */
    public void showLoadingView() {
        showPage(loadingLayout);
    }

    /** Shows the content again and closes the loading dialog. */
    public void finishLoading() {
        showPage(contentLayout);
        hideLoading();
    }

    /** The empty page, with the given message or the default one. */
    public void showEmpty(String... msg) {
        TextView text = findViewById(R.id.base_empty_text);
        if (text != null) {
            text.setText(msg.length > 0 ? msg[0] : getString(R.string.base_empty));
        }
        showPage(emptyLayout);
        hideLoading();
    }

    public void showErrorView() {
        showPage(errorLayout);
        hideLoading();
    }

    private void showPage(View page) {
        if (contentLayout == null) {
            return;
        }
        contentLayout.setVisibility(page == contentLayout ? View.VISIBLE : View.INVISIBLE);
        loadingLayout.setVisibility(page == loadingLayout ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(page == emptyLayout ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(page == errorLayout ? View.VISIBLE : View.GONE);
    }

    public void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void finishRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /** What a pull does on a screen with nothing to reload: it ends at once. */
    public void refreshData() {
        finishRefreshing();
    }

    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- misc

    /** Disposed when the screen is destroyed. */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * True when nobody is logged in; the login screen is then opened, and the caller stops.
     */
    public boolean needsLogin() {
        if (SpUtils.Companion.getInstance("USER_INFO").getBoolean("user_is_login", false)) {
            return false;
        }
        LoginBeforeActivity.Launcher.start(this);
        return true;
    }

    /** Dark status bar icons, for a light title bar. */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Full screen, for the splash page. */
    protected void initScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogLoadingEvent(DialogLoadingEvent event) {
        if (event.getContext() == this) {
            if (event.getShow()) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
