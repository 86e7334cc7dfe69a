package com.lanvezo.ott.screensaver.loader;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the ad adapter for screen saver ads and turns each ad with a resource address into a screen
 * saver image. Blocks the calling thread (never the main thread: the loaders run on the timer or an
 * io thread) until the ad answer arrives, at most LOAD_TIMEOUT_SEC seconds.
 */
public class AdContentTask implements DrawableLoader.LoadTask {
    private static final String TAG = AdContentTask.class.getSimpleName();
    private static final long LOAD_TIMEOUT_SEC = 5;

    /**
     * Kept in a local for the whole wait, since ad workers may hold their listener weakly.
     */
    private static class Listener implements AdLoadListener {
        private final CountDownLatch mDone = new CountDownLatch(1);
        private volatile List<Advertising> mAds;

        @Override
        public void onLoadAdSuccess(ADTYPE type, List<Advertising> contentList) {
            mAds = contentList;
            mDone.countDown();
        }

        @Override
        public void onLoadAdFail(ADTYPE type, ErrorInfo errorInfo) {
            LogUtils.debug(TAG, "[onLoadAdFail] errorInfo=" + errorInfo);
            mDone.countDown();
        }
    }

    @Override
    public List<ScreenSaverImage> load(Context context) {
        List<ScreenSaverImage> images = new ArrayList<>();
        Listener listener = new Listener();
        AdProxy.INSTANCE.loadAdContent(ADTYPE.SCREEN_SAVER, listener);
        try {
            listener.mDone.await(LOAD_TIMEOUT_SEC, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        List<Advertising> ads = listener.mAds;
        if (ads != null) {
            for (Advertising ad : ads) {
                if (ad == null || TextUtils.isEmpty(ad.getUri())) {
                    continue;
                }
                ScreenSaverImage image = new ScreenSaverImage();
                image.setId(ad.getAdvertisingId());
                image.setDesc("ad");
                image.setUrl(ad.getUri());
                images.add(image);
            }
        }
        LogUtils.debug(TAG, "[load] images=" + images.size());
        return images;
    }
}
