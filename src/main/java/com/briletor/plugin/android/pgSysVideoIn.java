package com.briletor.plugin.android;

import android.util.Log;

public class pgSysVideoIn {
    private int m_iID = 0;
    private int m_iPixBytes = 0;
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    private int m_iFrmRate = 0;
    private int m_iFormat = -1;             //The camera color format, read from the camera view plug-in after run open
    private int m_iRotate = 0;
    private int m_iCameraNo = 0;
    private int m_iRotateRes = 0;           //The camera rotate, read from the camera view plug-in after run open
    private int m_iCameraNoRes = 0;         //The camera number, read from the camera view plug-in after run open
    private int m_iFacing = -1;             //The camera facing, read from the camera view plug-in after run open

    private pgSysWnd m_pluginView = null;

    public pgSysVideoIn(int iID) {
        Log.d("pgnpp", "pgSysVideoIn()");
        m_iID = iID;
    }

    public int Open(int iPixBytes, int iWidth, int iHeight, int iFrmRate, int iRotate, int iCameraNo, pgSysWnd pluginView) {
        Log.d("pgnpp", "pgSysVideoIn.Open");
        try {
            m_iPixBytes = iPixBytes;
            m_iWidth = iWidth;
            m_iHeight = iHeight;
            m_iFrmRate = iFrmRate;
            m_iRotate = iRotate;
            m_iCameraNo = iCameraNo;
            m_pluginView = pluginView;

            // wait to camera open
            m_pluginView.CameraSetStatus(1, 0);

            // Start camera in the plug-in thread
            if (!m_pluginView.PostRunnable(m_RunOpen, 0)) {
                Log.d("pgnpp", "pgSysVideoIn.Open: PostRunnable open failed");
                return 0;
            }

            // Wait for the camera run to open
            int iStatus = CheckStatus(1, 100, 10000);
            if (iStatus <= 0) {
                m_pluginView.PostRunnable(m_RunClose, 0);
                Log.d("pgnpp", "pgSysVideoIn.Open: iStatus=" + iStatus);
                return 0;
            }

            m_iFormat = m_pluginView.CameraGetFormat();
            m_iRotateRes = m_pluginView.CameraGetRotate();
            m_iCameraNoRes = m_pluginView.CameraGetCameraNo();
            m_iFacing = m_pluginView.CameraGetFacing();

            pgSysJNI.VideoInOnOpen(m_iID);
            return 1;
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoIn.Open Exception");
        }

        m_iFormat = -1;
        return 0;
    }

    public void Close() {
        Log.d("pgnpp", "pgSysVideoIn.Close");
        try {
            if (m_pluginView != null) {
                // Stop the camera in the plug-in thread
                m_pluginView.CameraSetStatus(0, 0);
                if (m_pluginView.PostRunnable(m_RunClose, 0)) {
                    // Wait for the camera stop
                    int iStatus = CheckStatus(0, 200, 3000);
                    if (iStatus < 0) {
                        Log.d("pgnpp", "pgSysVideoIn.Close: iStatus=" + iStatus);
                    }
                } else {
                    Log.d("pgnpp", "pgSysVideoIn.Close: PostRunnable close failed");
                }
            }

            pgSysJNI.VideoInOnClose(m_iID);
        } catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoIn.Close Exception");
        }

        m_iFormat = -1;
    }

    public int GetFormat() {
        return m_iFormat;
    }

    public int GetRotate() {
        return m_iRotateRes;
    }

    public int GetCameraNo() {
        return m_iCameraNoRes;
    }

    public int GetFacing() {
        return m_iFacing;
    }

    //------------------------------------------------------------------------------------------------
    private int CheckStatus(int iExcepStatus, int iSleepMS, int iTryMSMax) {
        int iStatus = -2;
        try {
            int iCount = iTryMSMax/iSleepMS; // Number of polls within the maximum wait time
            for (int i= 0; i<iCount; i++) {
                iStatus = m_pluginView.CameraGetStatus(iExcepStatus);
                if (iStatus != 0)
                    return iStatus;
                Thread.sleep(iSleepMS);
            }
        }catch (Exception ex) {
            Log.d("pgnpp", "pgSysVideoIn.CheckStatus: ex=" + ex.toString());
        }
        return iStatus;
    }

    private Runnable m_RunOpen = new Runnable() {
        @Override
        public void run() {
            Log.d("pgnpp", "pgSysVideoIn, Open run");
            if (m_pluginView != null)
                //实现 pgnpp开放的功能，采集摄像头视频，并给 pgnpp
                m_pluginView.CameraOpen(m_iID, m_iPixBytes, m_iWidth, m_iHeight, m_iFrmRate, m_iRotate, m_iCameraNo);
        }
    };

    private Runnable m_RunClose = new Runnable() {
        @Override
        public void run() {
            Log.d("pgnpp", "pgSysVideoIn, close run");
            if (m_pluginView != null)
                m_pluginView.CameraClose();
        }
    };
}
