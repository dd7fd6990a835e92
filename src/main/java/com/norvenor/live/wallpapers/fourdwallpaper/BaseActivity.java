/*
 * Base for the app's screens: offers a toggle for the translucent navigation flag and logs the
 * main lifecycle steps. When a subclass has stored a receiver, it unregisters that receiver from
 * LocalBroadcastManager on destroy.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Must have been registered through LocalBroadcastManager, because onDestroy unregisters it
     * there; null means nothing to remove.
     */
    public BroadcastReceiver broadcastReceiver;

    // Turns the translucent navigation bar on or off.
    public void setTranslucentNavigation(boolean enabled) {
        if (enabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // remove broadcast receiver
        if (broadcastReceiver != null) {
            // Unregistered before super.onDestroy, so no local broadcast reaches a destroyed
            // activity.
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
        Log.w(BaseActivity.class.getSimpleName(), "onDestroy: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(BaseActivity.class.getSimpleName(), "onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w(BaseActivity.class.getSimpleName(), "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w(BaseActivity.class.getSimpleName(), "onStop: ");
    }
}
