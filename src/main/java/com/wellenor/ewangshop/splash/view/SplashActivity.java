package com.wellenor.ewangshop.splash.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldaro.toolslib.SpUtils;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.base.AppBaseActivity;
import com.wellenor.ewangshop.main.view.MainActivity;

import java.util.HashMap;

import kotlin.Metadata;

/**
 * 启动页
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u000f\u0010\u0004J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0006\u001a\u00020\u0005H\u0014\u00a2\u0006\u0004\b\u0006\u0010\u0007J\u000f\u0010\b\u001a\u00020\u0002H\u0014\u00a2\u0006\u0004\b\b\u0010\u0004J\u000f\u0010\t\u001a\u00020\u0002H\u0014\u00a2\u0006\u0004\b\t\u0010\u0004J\u000f\u0010\n\u001a\u00020\u0002H\u0014\u00a2\u0006\u0004\b\n\u0010\u0004R\u0016\u0010\u000e\u001a\u00020\u000b8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\f\u0010\r\u00a8\u0006\u0010"}, d2 = {"Lcom/wellenor/ewangshop/splash/view/SplashActivity;", "Lcom/wellenor/ewangshop/base/AppBaseActivity;", "Lkotlin/h1;", "P3", "()V", "", "r3", "()I", "A3", "initView", "z3", "Lcom/raldaro/toolslib/f0;", "t", "Lcom/raldaro/toolslib/f0;", "mSpUtils", "<init>", "app_release"}, k = 1, mv = {1, 4, 0})
public final class SplashActivity extends AppBaseActivity {
    private final SpUtils mSpUtils;
    private HashMap viewCache;

    public SplashActivity()
    {
        super(false);
        mSpUtils = SpUtils.Companion.getInstance("USER_INFO");
    }

    public static final void onSkipClicked(SplashActivity activity)
    {
        activity.jumpToNextPage();
    }

    private final void jumpToNextPage()
    {
        if (mSpUtils.getBoolean("user_is_first_start_app", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
        }
        finish();
    }

    @Override
    public void clearFindViewByIdCache()
    {
        HashMap hashMap;
        hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedViewById(int p0)
    {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(p0);
        if (view == null) {
            view = findViewById(p0);
            this.viewCache.put(p0, view);
        }
        return view;
    }

    @Override
    protected void initListeners()
    {
        ((TextView)findCachedViewById(R.id.splash_tv_time)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View p0)
            {
                SplashActivity.onSkipClicked(SplashActivity.this);
            }
        });
    }

    @Override
    protected void initView()
    {
        initScreen();
        jumpToNextPage();
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_splash;
    }
}
