/*
 * Holds a camera reply as one text body and pulls fields out on demand by cutting the text between
 * fixed opening and closing tags. Nothing is parsed up front, so each getter rescans the stored
 * text.
 */
package com.solnevo.camera.ly;

import android.text.TextUtils;

import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.utils.SJCamTools;

import java.util.ArrayList;
import java.util.List;

public class LYCamResponse extends SJCamResponse {


    private String mData;

    public LYCamResponse(String data) {
        createData(data);
    }

    public LYCamResponse() {
    }


    public boolean isNull() {
        return TextUtils.isEmpty(mData);
    }

    /**
     * Removes each literal backslash followed by n from the text; real line breaks stay, which
     * getStrings relies on.
     */
    public void createData(String data) {
        data = TextUtils.replace(data, new String[]{"\\n"}, new String[]{""}).toString();

        mData = data;
    }


    public String getData() {
        return mData;
    }

    @Override
    public String getSource() {
        return mData;
    }

    @Override
    public int getCmd() {
        String cmd = SJCamTools.subStr(mData, "<Cmd>", "</Cmd>");


        // 0 is passed as the default for a missing or non-numeric Cmd tag; a body containing
        // <Cmd>3001</Cmd> yields 3001.
        return SJCamTools.strToInt(cmd, 0);
    }

    @Override
    public int getStateCode() {
        return getStatus();
    }

    /**
     * Unchecked cast of the String tag's text: callers must ask for a String, since any other
     * target type fails with a ClassCastException at the caller's assignment.
     */
    @Override
    public <T> T getParam() {

        return (T) getString();
    }

    public int getStatus() {
        // Uses -1 as the default, not 0, so a reply without a Status tag differs from a status of
        // 0.
        return SJCamTools.strToInt(SJCamTools.subStr(mData, "<Status>", "</Status>"), -1);
    }

    public String getName() {
        return SJCamTools.subStr(mData, "<NAME>", "</NAME>");

    }

    public String getFpath() {
        return SJCamTools.subStr(mData, "<FPATH>", "</FPATH>");

    }

    @Override
    public String getValue() {
        return SJCamTools.subStr(mData, "<Value>", "</Value>");
    }

    public String getString() {
        return SJCamTools.subStr(mData, "<String>", "</String>");
    }


    /**
     * Needs mData set by the String constructor or by createData, or the split throws. Keeps only
     * lines that begin exactly with the String tag: a Status line followed by <String>a</String>
     * and <String>b</String> gives [a, b].
     */
    public String[] getStrings() {
        String[] ss = mData.split("\\n");
        if (ss == null || ss.length == 0) {
            return null;
        }
        List<String> tempList = new ArrayList<>();
        for (String s : ss) {
            if (s.startsWith("<String>")) {
                tempList.add(SJCamTools.subStr(s, "<String>", "</String>"));
            }
        }


        return tempList.toArray(new String[tempList.size()]);
    }
}
