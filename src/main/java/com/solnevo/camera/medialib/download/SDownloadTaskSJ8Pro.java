/*
 * Downloads one file from the camera over a plain TCP socket on a background thread and reports
 * start, progress and the result to an SDownloadTaskListener. startReceive stores the expected
 * size, listener and target path, then streamThread checks free storage, opens the socket and
 * calls receiveData, which copies bytes into the file until its loop stops. The download counts as
 * good only when the file's length equals the expected size; otherwise the file is deleted.
 * stopReceive can end a running transfer by clearing isReceiveStart and closing the shared socket.
 */
package com.solnevo.camera.medialib.download;

import android.util.Log;

import com.solnevo.camera.utils.FileUtils;
import com.solnevo.camera.utils.SJCamTools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SDownloadTaskSJ8Pro{

    /**
     * Default camera host, used by socketCreate only when the camera.amba.host system property is
     * unset.
     */
    public static  String apIP = "192.168.42.1";

    public static final String TAG = "ThumbnailsReceive>>>>>>";

    /**
     * Codes given to onFinishDownload: ENOSPC when the expected size does not fit in free storage,
     * UNKNOWN for every other failure.
     */
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_ENOSPC = 2;

    private int     _taskId;
    private String  _localPath;
    private boolean _isCancel;
    private SDownloadTaskListener _listener;
    public  boolean isReceiveStart = false;
    /**
     * Shared between the download thread and stopReceive; set by socketCreate, then closed and
     * cleared by either side.
     */
    private Socket client = null;
    /**
     * Expected byte count, used for the free-space check, for percentages and to decide success.
     */
    private long  contentLength = 0l;


    public boolean startReceive(final String localPath, final long contentLength, final SDownloadTaskListener listener){
        this.isReceiveStart = true;
        this.contentLength = contentLength;
        _listener = listener;
        _localPath = localPath;
        streamThread(localPath);
        return true;
    }

    /**
     * Closing the socket makes a blocked read on the download thread fail, and that thread's
     * cleanup reports the result; with no socket open, ERROR_UNKNOWN is reported here directly.
     */
    public boolean stopReceive(){
        isReceiveStart = false;
        try {
            if (client != null) {
                client.close();
                client = null;
            }else{
                if (_listener != null) {
                    _listener.onFinishDownload(_localPath, ERROR_UNKNOWN);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (_listener != null) {
                _listener.onFinishDownload(_localPath, ERROR_UNKNOWN);
            }
        }

        return true;
    }


    public boolean socketCreate(){
        try {
            // Host and port come from system properties when set, else apIP and 8787; any failure
            // leaves client null and returns false.
            client = new Socket(System.getProperty("camera.amba.host", apIP), Integer.getInteger("camera.amba.data.port", 8787));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public String receiveData(String path){
        // 0 means the download finished without error
        int action = 0;
        DataInputStream in = null;
        FileOutputStream fos = null;
        Log.d("535121","receiveData:  --------------   " +path);
        try {
            if (client != null) {
                in = new DataInputStream(client.getInputStream());
            }else{
                // Returning inside try still runs the finally block, so the listener is still
                // notified.
                action = ERROR_UNKNOWN;
                return null;
            }
            // A read that waits more than 20 seconds throws; the outer catch swallows it, and the
            // length check in finally then reports the short file as ERROR_UNKNOWN.
            client.setSoTimeout(20000);
            byte[] buf = new byte[1024];
            int length = 0;
            long curLength = 0;
            File file = new File(path);
            file.createNewFile();
            fos = new FileOutputStream(file);
            int percent;
            // The loop ends through the catch below, the closed-socket check, an exception from
            // the stream, or stopReceive clearing isReceiveStart.
            while(isReceiveStart){
                length = in.read(buf,0,buf.length);
                try {
                    fos.write(buf, 0, length);// 将fos中字节写到file中
                    fos.flush();
                    curLength += length;
                    // Example: 512 of 2048 bytes gives round(0.25 * 100) = 25.
                    percent = Math.round(curLength * 1.0f / contentLength * 100);
                    if (_listener != null) {
                        _listener.onProgress(_taskId, percent, curLength, contentLength, false);
                    }
                } catch (ArrayIndexOutOfBoundsException exception) {
                    action = ERROR_UNKNOWN;
                    break;
                }
                // stopReceive may have closed or nulled the socket from its own thread; either
                // case ends the loop as an error.
                if (( client != null &&  client.isClosed() ) || client == null) {
                    action = ERROR_UNKNOWN;
                    break;
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if( client != null){
                    try {
                        client.close();
                        client = null;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos !=null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Success is judged only by size: a stopped or timed-out transfer leaves a short file,
            // which is deleted and reported as ERROR_UNKNOWN unless an error code is already set.
            String newPath = null;
            File file = new File(path);
            if (file.length() != contentLength) {
                file.delete();
                if (action == 0) {
                    action = ERROR_UNKNOWN;
                }
            } else {
                // The new name is built from _localPath, which startReceive sets to the same value
                // as path; on failure newPath stays null in the callback.
                newPath = SJCamTools.replaceMOV(_localPath);
                file.renameTo(new File(newPath));
            }
            if (_listener != null) {
                _listener.onFinishDownload(newPath, action);
            }
        }

        return null;
    }

    public boolean streamThread(final String path){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Needs contentLength, which startReceive sets before calling here; an equal size
                // also counts as no space.
                long freeSize = FileUtils.getFreeSize(FileUtils.getMediaPath());
                if (contentLength >= freeSize) {
                    if (_listener != null) {
                        _listener.onFinishDownload(_localPath, ERROR_ENOSPC);
                    }
                } else {
                    // The result is ignored; a failed connect leaves client null, and receiveData
                    // then reports the error.
                    socketCreate();
                    if (_listener != null) {
                        _listener.onStartDownload();
                    }
                    receiveData(path);
                }
            }
        }).start();

        return true;
    }





}
