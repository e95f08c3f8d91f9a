/*
 * Hosts a ShopCarFragment in its container view, passing isSimplePage as true so the fragment's
 * title setup takes its simple-page branch, with immersion bar and bar colour both turned on.
 */
package com.quavovo.latin100.activity.mall.fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.quavovo.latin100.base.BaseActivity;
import com.alsabex.base.R;

public class ShopCarActivity extends BaseActivity {
    ShopCarFragment shopCarFragment;

    @Override
    protected int initContentView() {
        return onez.latin100.R.layout.activity_shop_car;
    }

    @Override
    protected void initView() {
         shopCarFragment = new ShopCarFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSimplePage",true);
        shopCarFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container,shopCarFragment).commit();
    }

    @Override
    protected boolean isBarColor() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only back, finishes the activity before the superclass handles the
        // event.
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
