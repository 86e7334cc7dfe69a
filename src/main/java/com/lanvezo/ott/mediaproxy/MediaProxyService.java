/*
 * Runs a minimal HTTP listener on the loopback address, port 8808, for as long as the service
 * lives. onCreate starts a thread that opens the server socket and accepts connections one after
 * another, handling each fully before the next accept. Each request line is read, answered with an
 * empty response and the connection closed. onDestroy and that thread share mDestroyed and
 * mServerSocket under the service's lock, and closing the socket is what ends the accept loop.
 */
package com.lanvezo.ott.mediaproxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The local media proxy endpoint, http://127.0.0.1:8808, started by AllModulesInitUtil when the
 * proxy is switched on (BesTVMediaPlayer proxy type 1). The player's QoS logs reach it as
 * GET /report?&lt;log&gt; (QosManager); each is logged and answered with 200. Any other request gets 404.
 */
public class MediaProxyService extends Service {
    private static final String TAG = "MediaProxyService";
    public static final int PORT = 8808;

    private ServerSocket mServerSocket;
    private boolean mDestroyed = false;
    private Thread mServerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // The socket is opened and accept blocks on this thread, so the main thread is never held
        // up by it.
        mServerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, TAG);
        mServerThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which brings the
        // listener back.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set under the lock serve also takes, so a socket that serve stores after this point is
        // seen as unwanted and closed by serve itself.
        synchronized (this) {
            mDestroyed = true;
        }
        // Closing makes a blocked accept throw, which ends serve's loop; if serve has not stored
        // its socket yet this finds null and serve closes it on seeing mDestroyed.
        closeServerSocket();
    }

    private void serve() {
        try {
            ServerSocket serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            synchronized (this) {
                mServerSocket = serverSocket;
                if (mDestroyed) {
                    // onDestroy ran while the socket was being opened.
                    return;
                }
            }
            LogUtils.debug(TAG, "listening on 127.0.0.1:" + PORT);
            while (!serverSocket.isClosed()) {
                // Handled on this thread before the next accept, so requests are served one at a
                // time.
                Socket socket = serverSocket.accept();
                handle(socket);
            }
        } catch (IOException e) {
            LogUtils.debug(TAG, "serve stopped: " + e.getMessage());
        } finally {
            // Runs on the early return and after an exception alike; a second close finds
            // mServerSocket null and does nothing.
            closeServerSocket();
        }
    }

    private void handle(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // Request line, e.g. "GET /report?type=0&... HTTP/1.1"; headers are not needed.
            String requestLine = reader.readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // A request line without a space gives an empty path, which falls through to 404.
            String path = parts.length > 1 ? parts[1] : "";
            String status;
            // "/report" and "/report?…" match but "/reports" does not; for "GET /report?a=1
            // HTTP/1.1" the log gets "a=1".
            if ("GET".equals(parts.length > 0 ? parts[0] : "") && (path.equals("/report") || path.startsWith("/report?"))) {
                int query = path.indexOf('?');
                LogUtils.debug(TAG, "report: " + (query < 0 ? "" : path.substring(query + 1)));
                status = "200 OK";
            } else {
                LogUtils.debug(TAG, "not found: " + requestLine);
                status = "404 Not Found";
            }
            OutputStream out = socket.getOutputStream();
            // Content-Length 0 and Connection: close tell the client there is no body and the
            // socket closes after the reply.
            out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            LogUtils.debug(TAG, "handle failed: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private synchronized void closeServerSocket() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                // already closed
            }
            mServerSocket = null;
        }
    }
}
