/*
 * Gson model for one camera's parameter JSON, exposed through the Params interface. Fields bind to
 * JSON keys by their exact names, so renaming a field changes which key it reads. getParams picks
 * the section list whose language matches the device, each section holds rows, and the rows are
 * sorted by orderNo when they are fetched. The nested beans implement ParamItem and ParamSubItem
 * so the presenter works only through those interfaces.
 */
package com.solnevo.camera.core.params;

import android.text.TextUtils;

import com.solnevo.camera.utils.SJCamTools;

import java.util.Collections;
import java.util.List;

/**
 * 类描述: 摄像机型号参数js文件解析模型
 */

public class CameraParamModel implements Params {

    public String modify_on;                            // 更新时间
    public String download;                             // APP下载地址
    public String firmware;                             // 固件下载地址
    public String logo;                                 // APPlogo图片url
    public String version;                              // 当前版本号
    public boolean is_enabled;                          // 更新开关标志
    public String company;                              // 生产公司
    public String devicename;                           // 设备名称
    public int chip;                                    // 芯片型号
    public String support;                              // 帮助文档的连接地址
    public int panoramictype;                           // 全景模式
    /**
     * Capitalized so it matches the JSON key of the same name.
     */
    public List<InternationalBean> International;       // 国际化相关数据

    @Override
    public List<? extends ParamItem> getParams() {
        List<InternationalBean> international = International;
        if (international == null || international.size() == 0) {
            return null;
        }

        String language = SJCamTools.getlanguage();

        InternationalBean defaultBean = null;

        for (InternationalBean bean : international) {
            if (!TextUtils.isEmpty(bean.Language)) {
                // Remembered as a fallback while the scan goes on, so a later exact match still
                // wins; if several entries are "en", the last one is kept.
                if (bean.Language.equalsIgnoreCase("en")) {
                    defaultBean = bean;
                }
                if (bean.Language.equalsIgnoreCase(language)) {
                    return bean.section_array;
                }
            }
        }

        // Also null when no entry is "en" and none matches, or when every Language is empty.
        return defaultBean == null ? null : defaultBean.section_array;
    }

    @Override
    public int getChip() {
        return chip;
    }

    @Override
    public boolean isEnable() {
        return is_enabled;
    }

    @Override
    public String getCameraModel() {
        // The version field serves as the model key under which the presenter stores this JSON.
        return version;
    }

    @Override
    public String getSupportUrl() {
        return support;
    }

    public static class InternationalBean {

        public String Language;     // 语言国际化
        public List<SectionArrayBean> section_array;

        public static class SectionArrayBean implements ParamItem, Comparable<SectionArrayBean> {

            /**
             * Private fields are still filled by Gson through reflection.
             */
            private List<RowArrayBean> row_array;
            private String title;
            private int orderNo;

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public int getOrderOn() {
                return orderNo;
            }

            /**
             * Sorts the row list in place on each call; a null list makes sort throw, which is
             * caught, and null is returned.
             */
            @Override
            public List<? extends ParamSubItem> getParamSubItem() {
                try {
                    Collections.sort(row_array);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return row_array;
            }

            @Override
            public int compareTo(SectionArrayBean o) {
                // Ascending by orderNo: comparing 2 with 5 gives -3, so 2 comes first.
                return orderNo - o.orderNo;
            }

            public static class RowArrayBean implements ParamSubItem, Comparable<RowArrayBean> {

                public String title;
                public int type;
                public List<String> list;
                public int isQuickSettings; // 是否为快速设置的标志位 0=不作为快速设置， 1=作为快速设置
                public String cmd;
                public String paramValue;
                public int orderNo;


                @Override
                public int compareTo(RowArrayBean o) {

                    // Same ascending rule, which the sort in getParamSubItem uses.
                    return orderNo - o.orderNo;
                }

                @Override
                public String getCmd() {
                    return cmd;
                }

                @Override
                public int getOrderOn() {
                    return orderNo;
                }

                @Override
                public String getTitle() {
                    return title;
                }

                @Override
                public int getType() {
                    return type;
                }

                @Override
                public List<String> getParams() {
                    return list;
                }

                @Override
                public int getQuickSettingsId() {
                    return isQuickSettings;
                }

                @Override
                public String getDefaultValue() {
                    return paramValue;
                }
            }
        }
    }


}
