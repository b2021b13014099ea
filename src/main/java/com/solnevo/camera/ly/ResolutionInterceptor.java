/*
 * Adjusts the resolution choices offered for a parameter item according to camera model and
 * firmware version, editing the item's list in place and returning true when it has handled the
 * item. A chain of model checks decides whether the model is known and whether the seventh entry
 * is removed. One model with newer firmware gets its own PAL handling, and the known models gain
 * two 1080P entries. Any exception inside, such as an index past the list's end, is printed and
 * gives false.
 */
package com.solnevo.camera.ly;

import android.text.TextUtils;

import com.solnevo.camera.core.CameraInfoModel;
import com.solnevo.camera.core.params.ParamInterceptor;
import com.solnevo.camera.core.params.ParamSubItem;

import java.util.List;

public class ResolutionInterceptor extends ParamInterceptor {
    /**
     * TV standard captured once at construction and compared with TV_MODE_PAL below.
     */
    private int tvMode;

    public ResolutionInterceptor(CameraInfoModel infoModel) {
        super(infoModel.getCameraModel(), infoModel.getFirVersion());
        tvMode = infoModel.getTvMode();
    }

    @Override
    public boolean onParams(ParamSubItem subItem) {
        if (subItem == null) {
            return false;
        }
        try {
            String model = getCameraModel();
            String firVer = getFirVersion();
            if (TextUtils.isEmpty(firVer) || TextUtils.isEmpty(model)) {
                return false;
            }
            boolean isKnowModel = false;
            boolean isJump = false;
            if (TextUtils.equals("660-SJ6", model)) {
                isKnowModel = true;
                // Versions are compared as strings, character by character: V1.4.6 counts as at
                // least V1.4.5, while V1.4.4 does not.
                isJump = firVer.compareTo("V1.4.5") >= 0;
            } else if (TextUtils.equals("660-SJ6_A", model) && firVer.compareTo("V1.4.3") >= 0) {
                isKnowModel = true;
                isJump = firVer.compareTo("V1.4.5") >= 0;
            } else if (TextUtils.equals("660-SJ5000X", model) && firVer.compareTo("V1.5.0") >= 0) {
                isKnowModel = true;
                isJump = true;
            } else if (TextUtils.equals("660-M20", model) && firVer.compareTo("V1.3.0") >= 0) {
                isKnowModel = true;
                isJump = true;
            } else {
                // Reached only for models not matched above, with firmware lacking a B and at
                // least 1.13 and the video_resolution item. Inserting at index 16 needs at least
                // 16 entries, and true is returned even when the list is null.
                if (firVer.indexOf("B") < 0 && TextUtils.equals("SJCAMSJCAMSJ7STAR", model) && firVer.compareTo("1.13") >= 0 && TextUtils.equals(subItem.getCmd(), "video_resolution")) {
                    List<String> param = subItem.getParams();
                    if (param != null) {
                        // SJCAM660-SJ7系列分辨率增加960P 60fps 4:3分辨率
                        if (!param.contains("960P 60fps 4:3")) {
                            param.add(16, "960P 60fps 4:3");
                        }
                    }
                    return true;
                }
            }

            // SJCAM660-SJ5000X系列分辨率增加1080P 50fps/25fps
            if (TextUtils.equals("660-SJ5000X", model) && firVer.compareTo("V1.5.3") >= 0) {
                List<String> param = subItem.getParams();
                if (TextUtils.equals(subItem.getCmd(), "2002")) {
                    if (param != null && isJump) {
                        param.remove(6);
                    }
                    if (tvMode == CameraInfoModel.TV_MODE_PAL) {
                        param.set(0, "1080P 50fps");
                        param.set(1, "1080P 25fps");
                    }

                    return true;
                }
            }
            // Covers the other known models and this model below V1.5.3. For item 2002 with 8
            // entries and isJump set, remove(6) drops the seventh, leaving 7, and the two 1080P
            // entries are appended if missing, giving 9; other commands fall through to false.
            if (isKnowModel) {
                List<String> param = subItem.getParams();
                if (TextUtils.equals(subItem.getCmd(), "2002")) {
                    if (param != null && isJump) {
                        param.remove(6);
                    }
                    if (!param.contains("1080P 50fps")) {
                        param.add("1080P 50fps");
                    }

                    if (!param.contains("1080P 25fps")) {
                        param.add("1080P 25fps");
                    }


                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
