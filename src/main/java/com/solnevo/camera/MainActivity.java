/*
 * Home screen that puts one of two fragments into the container according to the selected tab, and
 * starts CamConnectionActivity from onViewClicked. Both fragment instances are created once with
 * the activity and reused on every switch.
 */
package com.solnevo.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solnevo.camera.widget.PreferenceFragment;
import com.solnevo.camera.widget.SimpleTabLinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 首页：本地相册和"我的"两个选项卡，连接按钮进入连接摄像机页面
 */
public class MainActivity extends AppCompatActivity implements SimpleTabLinearLayout.TabSelectListener {
    SimpleTabLinearLayout mTab;
    ImageView mIvConnect;

    private final Fragment[] mFragments = {new AlbumFragment(), new PreferenceFragment()};
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mUnbinder = ButterKnife.bind(this);
        mTab.setTabSelectListener(this);
        // The listener is set first, so if this selection reports back, onTabSelect puts the first
        // fragment in place.
        mTab.setSelectTabForIndex(0);
    }

    @Override
    public void onTabSelect(View v) {
        // The clicked view's id becomes an index into mFragments. replace removes whichever
        // fragment is showing, and commit applies the change asynchronously.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mFragments[mTab.getIndexForID(v.getId())])
                .commit();
    }

    public void onViewClicked() {
        startActivity(new Intent(this, CamConnectionActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
}
