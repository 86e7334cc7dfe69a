/*
 * Stand-in for the operator's IPTV service of the SHDX (Shanghai Telecom) boxes, which
 * ShdxCDNTokenReceiver starts by the action com.lanvezo.ott.service.IPTVService and which the source
 * does not hold: it keeps the CDN token that the broadcast handed in (extra "CDNToken") in
 * CDNToken.txt of the cache path, the file that the players name to the media player
 * (BesTV_CDNTokenFile of PlayEngine and PlayerMediator). A start without a token changes nothing.
 */
package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

public class IPTVService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent == null ? null : intent.getStringExtra("CDNToken");
        if (token != null) {
            ConfigProxy.getInstance().init(this);
            String file = ConfigProxy.getInstance().getSysConfig().getCachePath() + "/CDNToken.txt";
            LogUtils.debug("IPTVService", "CDN token kept in " + file + ": " + FileUtils.writeFile(file, token));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
