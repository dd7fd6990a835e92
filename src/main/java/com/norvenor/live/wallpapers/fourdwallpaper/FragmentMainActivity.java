/*
 * Hosts one fragment whose class comes in the "fragment_key" extra, creating it through its
 * no-argument constructor and adding it to the content view on first creation; permission results
 * are passed on to that fragment.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * FragmentMainActivity
 * <p>
 * 动态加载的一个基础类
 */
public class FragmentMainActivity extends BaseActivity {

    public Fragment currentFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null) {
            // The fragment manager restores the fragment itself, so only the reference is looked
            // up; adding again would stack a second copy.
            currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        try {
            //之所以能新建对象，是因为 内容中传递了类名
            currentFragment = ((Class<Fragment>) getIntent().getSerializableExtra("fragment_key")).newInstance();
            //开启 Fragment 事务
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, currentFragment, null);//当前的 Fragment 加到 View 中
            transaction.commit(); //提交事务，显示对应的 Fragment
        } catch (Exception e) {
            // A missing extra, a class that is not a fragment, or one without a public no-argument
            // constructor all land here and close the activity.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
