/*
 * Turns a device's semicolon-separated file listing into MediaModel objects. The byte overload
 * decodes the text as UTF-8 and trims it. The string overload splits it into AFileModel entries
 * and reverses their order. getDatasForAFileModels then copies each entry into a MediaModel and
 * formats its byte size as a megabyte string.
 */
package com.solnevo.camera.allwinner;

import android.text.TextUtils;

import com.solnevo.camera.model.MediaModel;
import com.solnevo.camera.utils.Console;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllwinnerFileHelper {

    public static List<MediaModel> getDatasForAFileModels(List<AFileModel> list) {
        List<MediaModel> models = new ArrayList<>();

        for (AFileModel model : list) {

            MediaModel cameraModel = new MediaModel();
            cameraModel.setPath(model.getResourceUrl());
            cameraModel.setName(model.getName());

            cameraModel.setSize(parseSizeForLong(model.getSize()));
            cameraModel.setThumbUrl(model.getThumbUrl());
            cameraModel.setTime(model.getTime());
            models.add(cameraModel);
            Console.log("resource:" + model.getResourceUrl() + "| time:" + model.getTime());
        }

        return models;
    }

    public static List<MediaModel> parseFileData(byte[] buffer) {


        try {
            String data = new String(buffer, "UTF-8").trim();
            return getDatasForAFileModels(parseFileData(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, not an empty list, signals that decoding or conversion threw.
        return null;
    }

    public static List<AFileModel> parseFileData(String data) {
        List<AFileModel> list = new ArrayList<>();
        try {
            String[] array = data.split(";");

            if (array != null && array.length > 0) {

                AFileModel model = null;
                for (String str : array) {
                    if (TextUtils.isEmpty(str)) continue;

                    // Only the first two colon-separated fields are used, and an entry whose first
                    // field does not start with "/" is skipped, so ";/a.mp4:x;junk;" yields one
                    // entry.
                    String[] tmps = str.split(":");
                    if (tmps == null || tmps.length < 2 || !tmps[0].startsWith("/")) {
                        continue;
                    }

                    model = new AFileModel(tmps[1], tmps[0]);
                    list.add(model);
                }
            }

        } catch (Exception e) {
        }

        // The reversal also runs after a swallowed exception, so a partial listing is still
        // returned reversed; entries /a then /b come out as /b, /a.
        Collections.reverse(list);

        return list;
    }

    public static String parseSizeForLong(long size) {
        String strSize = "";
        // Example: 1234567 bytes is about 1.1774 MB, times 100 rounds to 118, and dividing back
        // gives 1.18, so the result is "1.18M"; 1572864 bytes gives "1.5M".
        float dsize = (float) (size / (1024.0 * 1024.0));
        long lsize = Math.round(dsize * 100.0F);
        float fsize = lsize / 100.0F;
        strSize = fsize + "M";
        return strSize;
    }
}
