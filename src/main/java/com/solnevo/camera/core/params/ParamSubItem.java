package com.solnevo.camera.core.params;

import java.util.List;

/**
 * 行通用型抽象类，后续更新如果json格式发生改变，只需要实现这个接口就可以了 <br/>
 * 这个模型的设计是为了可以应对json格式可能产生的变化
 */

public interface ParamSubItem {

    /**
     * 获取摄像机参数指令
     *
     * @return
     */
    String getCmd();

    /**
     * 获取标题
     *
     * @return
     */
    String getTitle();

    /**
     * 获取类型
     *
     * @return
     */
    int getType();

    /**
     * 获取参数列表
     *
     * @return
     */
    List<String> getParams();

    /**
     * 获取默认参数
     *
     * @return
     */
    String getDefaultValue();

    /**
     * 是否为快速设置项
     *
     * @return 0=不做为快速设置，1=作为快速设置
     */
    int getQuickSettingsId();

    /**
     * 获取排序标志位
     *
     * @return
     */
    int getOrderOn();




}
