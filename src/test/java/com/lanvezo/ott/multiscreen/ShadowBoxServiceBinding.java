package com.lanvezo.ott.multiscreen;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanvezo.smacksdk.xmpp.MultiScreenService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The box's binding of the app's own XMPP session service, which Robolectric does not do: the first
 * bind (BIND_AUTO_CREATE) creates MultiScreenService, as Android does, and every bind is handed
 * its binder on the main thread. Other binds go as Robolectric does them.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowBoxServiceBinding extends ShadowContextImpl {

    private static Service sService;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = intent.getComponent();
        if (name == null || !MultiScreenService.class.getName().equals(name.getClassName())) {
            return super.bindService(intent, connection, flags);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sService == null) {
                sService = Robolectric.buildService(MultiScreenService.class, intent).create().get();
            }
            IBinder binder = sService.onBind(intent);
            connection.onServiceConnected(name, binder);
        });
        return true;
    }
}
