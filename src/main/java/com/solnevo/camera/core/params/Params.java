package com.solnevo.camera.core.params;

import java.util.List;

/**
 * 摄像机参数配置数据模型抽象接口,方便以后扩展
 */

public interface Params {

    /**
     * 返回各个section内容集合
     *
     * @return
     */
    List<? extends ParamItem> getParams();

    /**
     * 芯片类型
     *
     * @return
     */
    int getChip();

    /**
     * 是否支持
     *
     * @return
     */
    boolean isEnable();

    /**
     * 获取摄像机当前型号
     *
     * @return
     */
    String getCameraModel();

    /**
     * 获取摄像机最新的支持地址
     *
     * @return
     */
    String getSupportUrl();
}
