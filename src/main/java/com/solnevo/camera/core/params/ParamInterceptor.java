/*
 * Abstract filter for CameraParamPresenter.getParams, which calls onParams for each row and stops
 * at the first true. It also holds an optional camera model and firmware version for subclasses;
 * the no-argument constructor leaves both null.
 */
package com.solnevo.camera.core.params;

/**
 * 摄像机参数拦截器抽象类
 */

public abstract class ParamInterceptor {

    private String cameraModel;
    private String firVersion;

    /**
     * 构造函数
     *
     * @param cameraModel
     * @param firVersion
     */
    public ParamInterceptor(String cameraModel, String firVersion) {
        this.cameraModel = cameraModel;
        this.firVersion = firVersion;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public String getFirVersion() {
        return firVersion;
    }

    public ParamInterceptor() {
    }

    /**
     * 当读取到每个行参数时 会回调此方法，以便为筛选<br/>
     *
     * @param item
     * @return 如果return了true 那么剩下的参数都不再回调
     */
    public abstract boolean onParams(ParamSubItem item);
}
