/*
 * Describes one camera setting, such as a list, toggle or seekbar, with its option list. Each
 * Items entry pairs a display value with the device command that selects it. paramValue holds the
 * current command, and getDefaultValue maps it back to a display value and a position.
 */
package com.solnevo.camera.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SJCameraSettingItem implements Serializable {

    // 快捷设置：1 拍照分辨率，2 录像分辨率，3 延时录像分辨率
    public int isQuickSettings;

    public String title;
    public String paramValue;

    public int type;
    public String cmd;
    public boolean toggle;

    public int index;

    public List<Items> list;

    public boolean enable = true;

    /**
     * When no list exists yet, one is built with commands 0, 1, 2 and so on. Otherwise only
     * positions that both lists share are updated, so with three existing options and two new
     * strings, option three is left untouched.
     */
    public void setListValue(List<String> list) {
        if (list == null) {
            return;
        }

        if (this.list == null) {
            this.list = new ArrayList<>();
            int i = 0;
            for (String s : list) {
                Items items = new Items();
                items.value = s;
                items.command = i + "";
                this.list.add(items);
                i++;
            }
        } else {
            for (int i = 0; i < this.list.size(); i++) {
                if (i < list.size()) {
                    String s = list.get(i);
                    this.list.get(i).value = s;
                    this.list.get(i).command = i + "";
                }
            }
        }
    }

    /**
     * Unlike setListValue, this always rebuilds the whole list with index commands, and a null
     * argument removes the list.
     */
    public void setListValuecz(List<String> list) {
        if (list == null) {
            this.list = null;
            return;
        }
        int xb = 0;
        if (this.list == null) {
            this.list = new ArrayList<>();

            for (String s : list) {
                Items items = new Items();
                items.value = s;
                items.command = xb + "";
                this.list.add(items);
                xb++;
            }
        } else {
            this.list.clear();
            this.list = null;
            xb = 0;
            this.list = new ArrayList<>();
            for (String s : list) {
                Items items = new Items();
                items.value = s;
                items.command = xb + "";
                this.list.add(items);
                xb++;
            }
        }
    }

    /**
     * Matches paramValue against each option's command and records the position in
     * paramValueIndex. With no match the first option is used at position 0, and an empty list
     * gives an empty string with paramValueIndex unchanged.
     */
    public String getDefaultValue() {
        int i = 0;
        for (Items items : list) {
            if (TextUtils.equals(paramValue, items.command)) {
                paramValueIndex = i;
                return items.value;
            } else {
                i++;
            }
        }

        if (list.size() > 0) {
            paramValueIndex = 0;
            return list.get(0).value;
        }

        return "";
    }

    public int paramValueIndex;

    /**
     * Runs getDefaultValue only for its side effect on paramValueIndex.
     */
    public int getDefaultId() {
        this.getDefaultValue();
        return paramValueIndex;
    }

    /**
     * Newly built options get commands but null values. Existing options keep their values and
     * only have their commands replaced.
     */
    public void setListCommand(List<String> list) {
        if (list == null) {
            return;
        }

        if (this.list == null) {
            this.list = new ArrayList<>();
            for (String s : list) {
                Items items = new Items();
                items.command = s;
                this.list.add(items);
            }
        } else {
            for (int i = 0; i < this.list.size(); i++) {
                if (i < list.size()) {
                    String s = list.get(i);
                    this.list.get(i).command = s;
                }
            }
        }
    }

    public static class Items {
        public String value;
        public String command;
        public boolean isDefault;
    }

    public interface Type {

        // 下拉框
        int LIST = 0;

        // 开关
        int TOGGLE = LIST + 1;

        // 条形框
        int SEEKBAR = TOGGLE + 1;

        // 文本值
        int TEXT = SEEKBAR + 1;

        int WIFISETTING = TEXT + 1;

        int FORMATSDCARD = WIFISETTING + 1;

        int RESET = FORMATSDCARD + 1;

        int TITLE = RESET + 1;

        int EX_DATA = TITLE + 1;

        /**
         * Header rows that getAllCommands in SJCamera leaves out.
         */
        int CATEGORY = -1;
    }
}
