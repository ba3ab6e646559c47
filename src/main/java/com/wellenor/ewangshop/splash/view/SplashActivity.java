/*
 * Shows the launch screen and forwards to the next page: the guide on first start, otherwise the
 * main screen. A flag in the user-info preference store decides which, and both initView and a tap
 * on the skip view lead to the same jump, which then finishes the splash. A small id-to-view map
 * caches view lookups.
 */
package com.wellenor.ewangshop.splash.view;

import android.content.Intent;
import android.view.View;

import com.raldaro.toolslib.SpUtils;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.base.AppBaseActivity;
import com.wellenor.ewangshop.main.view.MainActivity;

import java.util.HashMap;

/**
 * 启动页
 */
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
        // The flag defaults to true when the key is absent, so a fresh install with nothing stored
        // goes to the guide.
        if (mSpUtils.getBoolean("user_is_first_start_app", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back from the next page doesn't
        // return here.
        finish();
    }

    @Override
    public void clearFindViewByIdCache()
    {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public View findCachedViewById(int id)
    {
        // The map is created on first lookup; a null result is stored but looked up again next
        // time, since a null entry reads as a miss.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void initListeners()
    {
        findCachedViewById(R.id.splash_tv_time).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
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
