package com.solnevo.camera.core.callback;

/**
 * 类描述: 摄像机参数设置Item点击回调，直接把点击角标回调回去，后面的交给别人控制
 */
public interface OnCamSettingsClickListener {
    /**
     * 点击回调
     *
     * @param position
     */
    void onCamSettingsClick(int position);
}
