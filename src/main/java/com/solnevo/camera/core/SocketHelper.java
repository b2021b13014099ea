/*
 * Manages one TCP client connection to a fixed IP, port and timeout. startSocket connects on a new
 * thread, then starts a reader thread and, unless receive-only, a writer thread that drains a
 * queue filled by sendData. The mConnState field is shared by all these threads and gates them:
 * NULL allows a connect, CONNECINT and SUCC reject repeat connects, and the reader and writer
 * loops run only while it is SUCC. release tears the connection down and returns the state to NULL
 * so it can reconnect, while close leaves it in CLOSE for good. Listener callbacks arrive on these
 * background threads.
 */
package com.solnevo.camera.core;

import android.util.Log;

import com.solnevo.camera.utils.Console;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 类描述: socket的连接,读取,释放
 */
public class SocketHelper {

    private static final int STATE_NULL = 0;
    private static final int STATE_CONNECINT = 1;
    private static final int STATE_SUCC = 2;
    private static final int STATE_CLOSE = 3;

    private String TAG = getClass().getSimpleName();

    private Socket mSocket;

    private SocketListener mSocketListener;

    /**
     * 是否只需要接收数据
     */
    private boolean mJustRec;

    private int mConnState = STATE_NULL;

    private String mConnIp;


    private int mPort;
    /**
     * Connect timeout in milliseconds, passed straight to Socket.connect, where 0 means wait with
     * no limit.
     */
    private int mTimeOut;

    private InputStreamReader mInStream;
    private OutputStreamWriter mOutStream;
    /**
     * Unbounded queue, and release never clears it, so strings queued while disconnected or
     * connecting are written once a writer thread starts.
     */
    private LinkedBlockingQueue<String> mSendQeue = new LinkedBlockingQueue<String>();

    /**
     * 构造函数
     *
     * @param mConnIp
     *         服务器ip
     * @param mPort
     *         端口号
     * @param mTimeOut
     *         超时时长
     */
    public SocketHelper(String mConnIp, int mPort, int mTimeOut) {
        this.mConnIp = mConnIp;
        this.mPort = mPort;
        this.mTimeOut = mTimeOut;
    }

    /**
     * 启动socket连接
     */
    public void startSocket() {

        // Default mode starts both the reader and the writer thread.
        startSocket(false);
    }

    /**
     * 启动socket连接
     *
     * @param mJustRec 是否只需要接收数据
     */
    public void startSocket(boolean mJustRec) {
        // Stored before the thread starts so connection() and later sendData calls see the chosen
        // mode.
        this.mJustRec = mJustRec;
        // Socket.connect blocks for up to mTimeOut, so it runs on its own thread and not on the
        // caller's, which on Android may be the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                connection();
            }
        }).start();
    }

    private void connection() {
        // CLOSE is terminal, because only close() sets it and nothing shown resets it.
        if (mConnState == STATE_CLOSE) {

            return;
        }

        if (mConnState == STATE_CONNECINT) {
            Log.d(TAG, "正在连接中...不要急");
            return;
        }

        if (mConnState == STATE_SUCC) {
            Log.d(TAG, "已经连接成功了，不用再连接");
            return;
        }

        // Clears any leftover socket and streams but keeps the listener; because release resets
        // the state to NULL, CONNECINT is set only after this call.
        release(false);

        mConnState = STATE_CONNECINT;

        try {

            mSocket = new Socket();
            // Disables Nagle buffering so short command strings are sent at once.
            mSocket.setTcpNoDelay(true);
            mSocket.connect(new InetSocketAddress(mConnIp, mPort), mTimeOut);

            // 获取socket流
            mInStream = new InputStreamReader(mSocket.getInputStream());
            // Neither stream is given a charset, so both use the platform default encoding.
            mOutStream = new OutputStreamWriter(mSocket.getOutputStream());

            // Must be SUCC before the threads start, since readWork and sendWork loop only while
            // it holds.
            mConnState = STATE_SUCC;


            new Thread(new Runnable() {
                @Override
                public void run() {
                    readWork();
                }
            }).start();

            if (!mJustRec) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendWork();
                    }
                }).start();
            }

            // Called on the connect thread after the reader has started, so onReadData may arrive
            // before onConnected.
            if (mSocketListener != null) {
                mSocketListener.onConnected();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Returns to NULL so a later startSocket or sendData call retries the connection.
            mConnState = STATE_NULL;
            release(false);
            if (mSocketListener != null) {
                mSocketListener.onConnectFail();
            }
        }
    }

    /**
     * Ignored after close(); in state NULL it also starts a connect using the last receive-only
     * flag. In every other state the string is only queued and goes out once a writer is running.
     */
    public void sendData(String data) {
        if (mConnState == STATE_CLOSE) {
            return;
        }

        if (mSendQeue == null) {
            mSendQeue = new LinkedBlockingQueue<String>();
        }

        if (mConnState == STATE_NULL) {
            startSocket(mJustRec);
        }

        mSendQeue.add(data);
    }

    /**
     * Writes queued strings in FIFO order; take() blocks until one is available. An interrupt
     * yields null and goes back to the state check, and a failed write drops that string and moves
     * on to the next.
     */
    private void sendWork() {
        while (mConnState == STATE_SUCC) {

            String data = null;

            Console.log("socket send wait....");
            try {
                data = mSendQeue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (data == null) {
                continue;
            }

            try {
                mOutStream.write(data);
                mOutStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers raw character chunks of up to 5120 chars with no message framing, so one reply may
     * be split across several onReadData calls, or several replies joined in one. The loop ends at
     * end of stream, when state leaves SUCC, or on an exception such as the socket being closed.
     */
    private void readWork() {
        char[] buffer = new char[5 * 1024];
        try {
            while (mConnState == STATE_SUCC) {
                // 用来存放读取得数据量
                int bytes = mInStream.read(buffer);
                // Reader.read returns -1 at end of stream; a non-empty buffer never gives 0.
                if (bytes <= 0) {
                    break;
                }
                // 构建存放收到内容的字符串
                String recv = new String(buffer, 0, bytes);
                System.out.println("接受到数据：" + recv);
                if (mSocketListener != null) {
                    mSocketListener.onReadData(recv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // release() nulls the listener before it closes the socket, so a reader that stops because
        // of it finds no listener; release(false) keeps the listener and onDisconnect is
        // delivered.
        if (mSocketListener != null) {
            mSocketListener.onDisconnect();
        }
    }

    public void release() {
        release(true);
    }

    public void release(boolean releaseSocketListener) {
        // Set first, so the reader and writer loops stop at their next state check.
        mConnState = STATE_NULL;
        if (releaseSocketListener) {
            mSocketListener = null;
        }
        if (mSocket != null) {

            try {
                mSocket.shutdownInput();
                mSocket.shutdownOutput();

                mSocket.close();
                mSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mInStream != null) {
            try {
                mInStream.close();
                mInStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mOutStream != null) {
            try {
                mOutStream.close();
                mOutStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unlike release, this leaves the state at CLOSE, so later connection() and sendData calls
     * return at once.
     */
    public void close() {
        release();
        mConnState = STATE_CLOSE;
        mSocketListener = null;
    }

    /**
     * onConnected and onConnectFail run on the connect thread, onReadData and onDisconnect on the
     * reader thread.
     */
    public interface SocketListener {

        public void onConnected();

        public void onReadData(String read);

        public void onConnectFail();

        public void onDisconnect();

    }

    /**
     * 添加socket监听
     *
     * @param listener
     */
    public void addSocketListener(SocketListener listener) {
        // Only one listener is kept; a new one replaces the previous.
        mSocketListener = listener;
    }
}
