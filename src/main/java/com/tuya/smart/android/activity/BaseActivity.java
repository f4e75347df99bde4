package com.tuya.smart.android.activity;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import kr.co.welmevia.iotcam.R;

/** The demo screens' base: a Toolbar (id toolbar) as the action bar, with helpers for it. */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar mToolBar;

    protected void initToolbar() {
        mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) setSupportActionBar(mToolBar);
    }

    protected void setDisplayHomeAsUpEnabled() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (mToolBar != null) mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        if (mToolBar == null) return;
        mToolBar.getMenu().clear();
        mToolBar.inflateMenu(menuRes);
        mToolBar.setOnMenuItemClickListener(listener);
    }

    protected void setViewGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    protected void setViewVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
