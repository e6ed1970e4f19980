// Stand-in for the Getui push SDK's PushManager. initialize() gives the app a client id (kept in the
// preferences "getui_stand_in"), handed on the main thread to the registered GTIntentService's
// onReceiveClientId. While push is on, a background thread asks the MP server stand-in (the host of
// UrlConstants.MP_HOST) GET /getui/pending?cid=<client id> every second (-Dgetui.poll.ms) and, when it
// counts new messages for that client's user, calls the service's onReceiveMessageData on the main
// thread with the reply as payload.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dorlaria.request.UrlConstants;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final long POLL_MS = Long.getLong("getui.poll.ms", 1000L);

    private Context context;
    private String clientId;
    private GTIntentService service;
    private boolean clientIdDelivered;
    private Thread poller;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context ctx, Class userPushService) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            // 新的应用进程：客户端 ID 从它自己的设置重新读取并重新交付
            clientId = null;
            clientIdDelivered = false;
        }
        context = app;
        if (clientId == null) {
            SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
            clientId = prefs.getString("cid", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("cid", clientId).apply();
            }
        }
        deliverClientId();
    }

    public synchronized void registerPushIntentService(Context ctx, Class<? extends GTIntentService> serviceClass) {
        if (service == null || service.getClass() != serviceClass) {
            try {
                // Unlike Getui, where Android starts the registered service, the stub builds it
                // with newInstance, so the service gets no lifecycle calls and no base context;
                // its callbacks should use only the Context they are handed.
                service = serviceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            clientIdDelivered = false;
        }
        deliverClientId();
    }

    private void deliverClientId() {
        if (clientId != null && service != null && !clientIdDelivered) {
            clientIdDelivered = true;
            final GTIntentService s = service;
            final Context c = context;
            final String cid = clientId;
            new Handler(Looper.getMainLooper()).post(() -> s.onReceiveClientId(c, cid));
        }
    }

    public synchronized void turnOnPush(Context ctx) {
        if (poller == null) {
            poller = new Thread(this::poll, "getui-stand-in");
            poller.setDaemon(true);
            poller.start();
        }
    }

    public synchronized void turnOffPush(Context ctx) {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    public synchronized void stopService(Context ctx) {
        turnOffPush(ctx);
        service = null;
        clientIdDelivered = false;
    }

    private void poll() {
        Thread self = Thread.currentThread();
        while (true) {
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
            final GTIntentService s;
            final Context c;
            final String cid;
            synchronized (this) {
                if (poller != self) {
                    return;
                }
                s = service;
                c = context;
                cid = clientId;
            }
            final byte[] payload = s == null || cid == null ? null : pending(cid);
            if (payload != null) {
                new Handler(Looper.getMainLooper()).post(() -> s.onReceiveMessageData(c, new GTTransmitMessage(payload)));
            }
        }
    }

    /** The server's reply when it counts new messages for the client, else null (also when unreachable). */
    private static byte[] pending(String cid) {
        try {
            URL url = new URL(new URL(UrlConstants.MP_HOST), "/getui/pending?cid=" + URLEncoder.encode(cid, "UTF-8"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                con.disconnect();
            }
            byte[] reply = out.toByteArray();
            return new JSONObject(new String(reply, "UTF-8")).optInt("count") > 0 ? reply : null;
        } catch (Exception e) {
            return null;
        }
    }
}
