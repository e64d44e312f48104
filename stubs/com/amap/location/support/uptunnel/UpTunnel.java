// Stand-in for the location framework's upload channel (com.amap.location.support.uptunnel.UpTunnel):
// blocks and events are posted in order, on the tunnel's own thread, to the server the host app's
// "app_env"/"server_host" setting names (<host>/uptunnel/block?type=N, <host>/uptunnel/event?id=N).
// With no server set they are dropped.
package com.amap.location.support.uptunnel;

import android.content.Context;
import android.util.Log;

import com.amap.location.support.AmapContext;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpTunnel {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "up-tunnel");
        thread.setDaemon(true);
        return thread;
    });

    public static void reportBlockData(int blockType, byte[] data) {
        send("block?type=" + blockType, data);
    }

    public static void reportEvent(int eventId, byte[] data) {
        send("event?id=" + eventId, data);
    }

    private static void send(String path, byte[] data) {
        Context context = AmapContext.getContext();
        String host = context == null ? "" : context.getSharedPreferences("app_env", Context.MODE_PRIVATE).getString("server_host", "");
        if (host.isEmpty()) {
            return;
        }
        SENDER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(host + "/uptunnel/" + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                Log.w("UpTunnel", "send failed: " + e);
            }
        });
    }
}
