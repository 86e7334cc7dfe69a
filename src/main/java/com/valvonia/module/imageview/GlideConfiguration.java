/*
 * Sets Glide's defaults when Glide calls applyOptions: images decode as ARGB_8888, and when
 * external storage is mounted, a disk cache named "launcher_new" goes in the app's external cache
 * directory. calCacheSize sizes that cache as a share of the free space StatFs reports for the
 * external storage root. The storage helpers are public and static, so other code can call them
 * without an instance.
 */
package com.valvonia.module.imageview;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        System.out.println("GlideConfiguration: applyOptions.......");
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        // When external storage is not mounted, no disk cache is set here and Glide keeps its own
        // default.
        if (isExternalStorageAvailable()) {
            builder.setDiskCache(new DiskLruCacheFactory(context.getExternalCacheDir().getAbsolutePath(),
                    "launcher_new",
                    calCacheSize()));
        }
    }

    /**
     * 根据我们剩余外部存储空间大小计算最大缓存空间
     */
    private static long calCacheSize() {
        long freeSize = getExternalStorageFreeSize();

        // Example: 1000 MB free is above 500 MB, so the cache gets 20%, 200 MB; 40 MB free gets
        // 30%, 12 MB; 30 MB free gets 9 MB, which the check below raises to 40%, 12 MB.
        long ret = freeSize > 500 * 1024 * 1024 ? (long) (freeSize * .2) : (long) (freeSize * .3);

        //缓存空间小于10M时改用剩余空间的40%
        if (ret < 10 * 1024 * 1024) {
            ret = (long) (freeSize * .4);
        }

        return ret;
    }

    public static long getExternalStorageFreeSize() {

        File dir = getExternalStorageDirectory();
        if (dir != null) {
            return getDirFreeSize(dir.getAbsolutePath());
        }

        // -1 means external storage is not mounted.
        return -1;
    }

    public static long getDirFreeSize(String dir) {
        StatFs fs = new StatFs(dir);

        // The 1L factor makes the multiplication run in long, so a large block count times the
        // block size cannot overflow int.
        return 1L * fs.getAvailableBlocks() * fs.getBlockSize();
    }

    public static boolean isExternalStorageAvailable() {
        String exStat = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(exStat);
    }

    public static File getExternalStorageDirectory() {
        if (isExternalStorageAvailable()) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
