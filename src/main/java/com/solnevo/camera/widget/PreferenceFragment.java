/*
 * Shows a settings screen with the app version and rows that open the device list, profile and
 * monitor-event screens. onViewCreated binds the views, fills the version label and attaches the
 * three click handlers. onStart then goes through setUserVisibleHint, so those three rows are
 * shown only while Camera4GManager reports a signed-in user and are GONE otherwise. A separate
 * path, onViewClicked, asks for confirmation and then clears Glide's disk cache on a worker
 * thread, reporting success with a toast on the main thread.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.solnevo.camera.R;
import com.solnevo.camera.utils.SJCamTools;
import com.solnevo.camera.utils.ToastUtils;

import m.mifan.module4.Camera4GManager;
import m.mifan.module4.ui.dv.MonitorEventActivity;
import m.mifan.module4.ui.dvlist.DvListActivity;
import m.mifan.module4.ui.profile.ProfileActivity;

public class PreferenceFragment extends Fragment {
    /**
     * Kept from the bind call in onViewCreated so onDestroyView can release the bound views.
     */
    private Unbinder mUnbinder;
    TextView mTvVersion;
    PreferenceSubWidget mSubUse;

    View mAccountItemView;

    View mDvListItemView;

    View mDvEventItemView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_preference, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        String mAppVersion = SJCamTools.getAPPVersion(getContext());
        // The label becomes the version string resource, a colon, then the value returned by
        // SJCamTools.
        mAppVersion = getString(R.string.version) + ":" + mAppVersion;
        mTvVersion.setText(mAppVersion);

        //当前设备列表
        mDvListItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), DvListActivity.class);
                startActivity(intent);
            }
        });

        //我的账号
        mAccountItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        //监测事件
        mDvEventItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireContext(), MonitorEventActivity.class));
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs both from the framework and from onStart. A false hint leaves the rows as they are,
        // and the null checks skip any row not yet set, so an early call changes nothing.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            int visibility = (Camera4GManager.getInstance().isSignIn()) ? View.VISIBLE : View.GONE;
            if (null != mAccountItemView) {
                mAccountItemView.setVisibility(visibility);
            }

            if (null != mDvListItemView) {
                mDvListItemView.setVisibility(visibility);
            }

            if (null != mDvEventItemView) {
                mDvEventItemView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forcing the hint on every start re-reads the sign-in state, so the rows appear or
        // disappear after the user signs in or out elsewhere and comes back.
        setUserVisibleHint(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public void onViewClicked(View view) {
        // Only the view with id sub_use reacts; any other view passed in is ignored.
        int viewId = view.getId();
        if (viewId == R.id.sub_use) {
            //将缓存文件删除
            clearCache();
        }
    }

    private void clearCache() {
        // Back presses and outside taps cannot dismiss the dialog, so it closes only through OK,
        // which starts the clear, or Cancel, which does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.clean_cache_tips));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final Context context = getContext().getApplicationContext(); // the screen may be left before the clear ends
                // Glide's clearDiskCache must not run on the main thread, so it runs on a new
                // thread. The toast is posted back through a main-looper Handler because toasts
                // belong on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();//这个方法最好在子线程中调用，否则有可能会出现卡顿
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context, R.string.success_clean_cache);
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
