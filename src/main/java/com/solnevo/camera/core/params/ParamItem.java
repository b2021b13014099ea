package com.solnevo.camera.core.params;

import java.util.List;

/**
 * 通用性参数抽象接口，后续更新如果json格式发生改变，只需要实现这个接口就可以了 <br/>
 */

public interface ParamItem {
    /**
     * 获取标题
     *
     * @return
     */
    String getTitle();

    /**
     * 获取排序
     *
     * @return
     */
    int getOrderOn();

    /**
     * 获取子项
     * @return
     */
    List<? extends ParamSubItem> getParamSubItem();
}
