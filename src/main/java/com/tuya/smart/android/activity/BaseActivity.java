/*
 * Gives the demo screens a shared toolbar and options menu. A subclass calls initToolbar after
 * setContentView so that the layout's toolbar becomes the support action bar, and
 * setDisplayHomeAsUpEnabled and setMenu then act on that bar. setMenu stores a menu resource and a
 * listener, and the two overridden menu callbacks read them whenever AppCompat rebuilds or
 * dispatches the options menu.
 */
package com.tuya.smart.android.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import kr.co.welmevia.iotcam.R;

/** The demo screens' base: a Toolbar (id toolbar) as the action bar, with helpers for it. */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar mToolBar;

    protected void initToolbar() {
        mToolBar = findViewById(R.id.toolbar);
        // A layout without this id leaves mToolBar null and the action bar unset, and the other
        // helpers check for null so they then do nothing.
        if (mToolBar != null) setSupportActionBar(mToolBar);
    }

    protected void setDisplayHomeAsUpEnabled() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow behaves like the back button, so it returns to the previous screen.
        if (mToolBar != null) mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private int mMenuRes;
    private Toolbar.OnMenuItemClickListener mMenuListener;

    /** The Toolbar is the action bar, so its menu is the options menu, which AppCompat builds. */
    protected void setMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        mMenuRes = menuRes;
        mMenuListener = listener;
        // Makes AppCompat call onCreateOptionsMenu again, so a menu set after the screen is up
        // still appears.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Zero means no menu was set, so screens that never call setMenu get no extra items.
        if (mMenuRes != 0) getMenuInflater().inflate(mMenuRes, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only a listener that returns true consumes the click; otherwise the default handling
        // still runs.
        if (mMenuListener != null && mMenuListener.onMenuItemClick(item)) return true;
        return super.onOptionsItemSelected(item);
    }

    protected void setViewGone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    protected void setViewVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
