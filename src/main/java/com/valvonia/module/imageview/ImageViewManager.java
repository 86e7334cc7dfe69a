/*
 * Provides a React Native view manager whose views are plain ImageViews filled by Glide. Each
 * "source" prop map is parsed in setImageSource, and the URI, default path, priority and size are
 * stored in manager fields. A load then starts through toRetryLoad, or through toFastBulr when
 * blur is requested. toRetryLoad builds the request options, picks the model and chooses one of
 * three targets: a fixed-size target, a wrap-content target that resizes the view, or the view
 * itself. One manager serves every view it creates, so those fields hold only the most recent
 * source. The shared RequestListener reads those fields to retry a failed first load once.
 */
package com.valvonia.module.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FastBlur;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageViewManager extends SimpleViewManager<ImageView> {
    public static final String TAG = "ImageViewManager";

    /**
     * Weak reference to the view whose source was set most recently; the retry listener and
     * onCatalystInstanceDestroy read it, and being weak it does not keep a dropped view alive.
     */
    private WeakReference<ImageView> mImageVeiwRef;
    /**
     * These four fields hold the latest accepted source; the failure listener re-reads them to
     * rebuild the retry request.
     */
    private boolean mIsHighPriority = false;
    private String mImageSource;
    private String mImageDefaultPath = null;
    /**
     * Set only when a source map has a "transform" key, and reset to null by the first toRetryLoad
     * that reads it, so the list shapes a single load; the retry that follows a failure sees null
     * and uses dontTransform.
     */
    private ReadableArray mImageTransform = null;

    /**
     * Drawables decoded from file paths by getLocalDrawable, keyed by path, so a placeholder used
     * by many views is decoded once.
     */
    private Map<String, Drawable> defaultImageCache = null;
    /**
     * Built once in the constructor and shared by every GrayBitmapTransform instance.
     */
    private final ColorMatrixColorFilter grayColorFilter;
    /**
     * Records the fixed-size target last given to each view, so a new sized load can find and
     * clear the earlier one; weak keys let dropped views be collected.
     */
    private final Map<ImageView, Target> mSizedTargets = new WeakHashMap<>();

    public static final String IMAGE_SOURCE_KEY = "uri";
    public static final String IMAGE_IS_HIGHPRIORITY_KEY = "highPriority";
    public static final String IMAGE_DEFAULPATH_KEY = "defaultImagePath";
    public static final String IMAGE_TRANSFORM_KEY = "transform";
    public static final String IMAGE_WIDTH_KEY = "width";
    public static final String IMAGE_HEIGHT_KEY = "height";

    public static final  String IMAGE_FASTBLUR_KEY="fastBlur";

    /**
     * Size from the latest source map, truncated to int; 0 means the map did not give that
     * dimension.
     */
    private int mWidth = 0;
    private int mHeight = 0;


    public ImageViewManager() {
        this.defaultImageCache = new HashMap();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, so any color drawn through this filter
        // comes out gray.
        cm.setSaturation(0.0F);
        this.grayColorFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * React Native looks up the native component by this string, so JavaScript must use the same
     * name.
     */
    public String getName() {
        return "BesTVImageView";
    }

    /**
     * The view is FIT_XY so the image stretches to its bounds, whether or not there is a current
     * activity or active catalyst instance.
     */
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.debug(TAG, "createViewInstance...");
        ImageView imageView = new ImageView(reactContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Cancels the Glide request only for the most recently sourced view, since that is the only
     * one referenced here; other views are cleared in onDropViewInstance. The default-image cache
     * is then emptied and released.
     */
    public void onCatalystInstanceDestroy() {
        LogUtils.debug(TAG, "onCatalystInstanceDestroy...");
        super.onCatalystInstanceDestroy();
        ImageView imageView = mImageVeiwRef != null ? mImageVeiwRef.get() : null;
        if (null != imageView) {
            Glide.with(imageView).clear(imageView);
        }
        if (this.defaultImageCache != null) {
            this.defaultImageCache.clear();
            this.defaultImageCache = null;
        }
    }

    /**
     * Clearing through Glide cancels any pending request for this view and frees its resource. The
     * shared reference is nulled whether or not it pointed to this view.
     */
    public void onDropViewInstance(ImageView imageView) {
        super.onDropViewInstance(imageView);
        LogUtils.debug(TAG, "onDropViewInstance");
        if (null != imageView) {
            Glide.with(imageView).clear(imageView);
        }
        this.mImageVeiwRef = null;
    }

    @ReactProp(name = "source")
    public void setImageSource(ImageView imageView, ReadableMap source) {
        LogUtils.debug(TAG, "setImageSource..." + source);
        String imageSouce = null;
        String imageDefaultPath = null;
        boolean isHighPriority = false;
        boolean isFastBlur=false;
        if (source != null) {
            if (source.hasKey(IMAGE_SOURCE_KEY)) {
                imageSouce = source.getString(IMAGE_SOURCE_KEY);
            }
            if (source.hasKey(IMAGE_IS_HIGHPRIORITY_KEY)) {
                isHighPriority = source.getBoolean(IMAGE_IS_HIGHPRIORITY_KEY);
            }
            if (source.hasKey(IMAGE_DEFAULPATH_KEY)) {
                imageDefaultPath = source.getString(IMAGE_DEFAULPATH_KEY);
                LogUtils.debug(TAG, "imageDefaultPath=" + imageDefaultPath);
            }

            if(source.hasKey(IMAGE_FASTBLUR_KEY)){
                isFastBlur=source.getBoolean(IMAGE_FASTBLUR_KEY);
                LogUtils.debug(TAG, "isFastBlur=" + isFastBlur);
            }

            if (source.hasKey(IMAGE_TRANSFORM_KEY)) {
                mImageTransform = source.getArray(IMAGE_TRANSFORM_KEY);
            }
            mWidth = source.hasKey(IMAGE_WIDTH_KEY) ? (int) source.getDouble(IMAGE_WIDTH_KEY) : 0;
            mHeight = source.hasKey(IMAGE_HEIGHT_KEY) ? (int) source.getDouble(IMAGE_HEIGHT_KEY) : 0;

            if (imageView != null && imageSouce != null) {
                mImageVeiwRef = new WeakReference<>(imageView);
                mImageSource = imageSouce;
                mIsHighPriority = isHighPriority;
                mImageDefaultPath = imageDefaultPath;
                try {
                    // The blur path ignores the default image, transform, priority, size and retry
                    // settings.
                    if(isFastBlur) {
                        toFastBulr(imageView, mImageSource);
                    }
                    else {
                        toRetryLoad(imageView, mImageSource, mImageDefaultPath, mIsHighPriority, mWidth, mHeight, true);
                    }
                } catch (Exception exception) {
                    LogUtils.debug(TAG, "setImageSource Exception=" + exception.toString());
                }

            } else {
                LogUtils.debug(TAG, "setImageSource map is null");
            }
        }
    }


    /**
     * Fetches the URL on the calling thread and decodes the body into a Bitmap, returning null
     * when the stream fails or cannot be decoded. It blocks on network I/O, so Android rejects it
     * on the main thread, and a connect timeout of 0 means wait without limit.
     */
    private Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private boolean isLocalImage(String imageSource) {
        boolean isLocal = false;
        if (imageSource != null && !imageSource.isEmpty()) {
            Uri uri = Uri.parse(imageSource);
            String scheme = uri.getScheme();
            LogUtils.debug(TAG, "uri.getScheme()=" + uri.getScheme());
            if (scheme == null || scheme.equalsIgnoreCase("file")) {
                isLocal = true;
            }
        }
        LogUtils.debug(TAG, "imageSource=" + imageSource + " isLocal=" + isLocal);
        return isLocal;
    }

    /**
     * A file URI goes through defaultImageCache by path, and only a successful decode is stored,
     * so a failing path is tried again next time. Any other value is resolved as a bundled
     * drawable name. The file branch needs defaultImageCache, which onCatalystInstanceDestroy sets
     * to null.
     */
    private Drawable getLocalDrawable(ImageView view, String imageSource) {
        Uri uri = Uri.parse(imageSource);
        String scheme = uri.getScheme();
        Drawable drawable = null;
        if (scheme != null && scheme.equalsIgnoreCase("file")) {
            String path = uri.getPath();
            LogUtils.debug(TAG, "getLocalDrawable imageSource file path=" + path);
            drawable = this.defaultImageCache.get(path);
            if (drawable == null) {
                try {
                    drawable = Drawable.createFromPath(path);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "createFromPath exception=" + e.toString());
                }
                if (drawable != null) {
                    this.defaultImageCache.put(path, drawable);
                }
            }
        } else {
            drawable = ResourceDrawableIdHelper.getInstance().getResourceDrawable(view.getContext(), imageSource);
        }
        return drawable;
    }


    private void toFastBulr(final ImageView view, String imageSource){
        LogUtils.debug(TAG, "toFastBulr imageSource= " + imageSource);
        if(imageSource != null){
            // The no-arg SimpleTarget asks Glide for the image at its original size. The request
            // is tied to the context rather than the view, and the blurred copy is set on the view
            // by hand in the callback.
            Glide.with(view.getContext()).asBitmap().load(imageSource).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if(resource != null){
                        LogUtils.debug(TAG, "toFastBulr setImageBitmap width:" + resource.getWidth() +" height:"+ resource.getHeight());
                        view.setImageBitmap(FastBlur.applyBlur(resource));
                    }
                }
            });
        }
    }

    /**
     * Loads a source with the options built below. isRetry is true for the first attempt from
     * setImageSource and false for the one retry made by mRequestListener.
     */
    private void toRetryLoad(final ImageView view, String imageSource, String defaultImageName, boolean isHighPriority, int width, int height, boolean isRetry) {
        if (imageSource != null) {
            LogUtils.debug(TAG, "isHighPriority = " + isHighPriority);
            RequestOptions option = new RequestOptions();
            boolean isCircleCrop = false;
            if (mImageTransform == null) {
                option.dontTransform();
            } else {
                // Only entries equal to "CircleCrop" have an effect; other strings in the list are
                // ignored.
                for (int i = 0; i < mImageTransform.size(); i++) {
                    if (mImageTransform.getString(i).equals("CircleCrop")) {
                        option.circleCrop();
                        isCircleCrop = true;
                    }
                }
                mImageTransform = null;
            }
            // transforms() replaces the transformations set earlier, so circle crop has to be
            // added again here. It runs after the gray pass, so the gray image is then cropped to
            // a circle.
            if (ImageUtils.checkGrayModel()) {
                if (isCircleCrop) {
                    option.transforms(new GrayBitmapTransform(GlobalContext.getInstance().getContext()), new CircleCrop());
                } else {
                    option.transforms(new GrayBitmapTransform(GlobalContext.getInstance().getContext()));
                }
            }
            // Only a local default image is used, and the same drawable serves as both placeholder
            // and error image; a remote default path is ignored.
            if (isLocalImage(defaultImageName)) {
                Drawable drawable = getLocalDrawable(view, defaultImageName);
                if (drawable != null) {
                    option.placeholder(drawable).error(drawable);
                }
                LogUtils.debug(TAG, "drawable = " + (drawable == null ? "" : drawable.toString()));
            }
            if (isHighPriority) {
                option.priority(Priority.IMMEDIATE);
            }
            // DiskCacheStrategy.ALL stores both the fetched data and the transformed result, so a
            // later request with other transformations can skip the network.
            option.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
            Uri uri = Uri.parse(imageSource);
            String scheme = uri.getScheme();
            RequestBuilder<Drawable> requestBuilder;
            // A schemeless source is taken as a drawable resource name and loaded by its integer
            // id; anything else is handed to Glide as a string URL.
            if(scheme == null)
            {
                requestBuilder = Glide.with(view.getContext()).load(ResourceDrawableIdHelper.getInstance().getResourceDrawableId(view.getContext(), imageSource)).transition(new DrawableTransitionOptions().crossFade()).apply(option);
            }
            else
            {
                requestBuilder = Glide.with(view.getContext()).load(imageSource).transition(new DrawableTransitionOptions().crossFade()).apply(option);
            }
            // Only the first attempt gets the listener, so a failed retry starts no further retry
            // and each source is retried at most once.
            if (isRetry && mRequestListener != null) {
                requestBuilder.listener(mRequestListener);
            }
            // With both sizes positive, a custom target asks Glide for exactly mWidth by mHeight
            // pixels. This target is not tied to the view, so the earlier sized load on the same
            // view is found in mSizedTargets and cleared on the first attempt. Placeholder, error
            // and result drawables are all set on the view by hand.
            if (mHeight > 0 && mWidth > 0) {
                Target previousTarget = mSizedTargets.remove(view);
                if (isRetry && previousTarget != null) {
                    Glide.with(view.getContext()).clear(previousTarget);
                }
                mSizedTargets.put(view, requestBuilder.into(new SimpleTarget(mWidth, mHeight) {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (placeholder != null) {
                            view.setImageDrawable(placeholder);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        LogUtils.debug(TAG, "onLoadFailed");
                        if (errorDrawable != null) {
                            view.setImageDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(@android.support.annotation.NonNull Object resource, @Nullable Transition transition) {
                        if(resource instanceof Drawable) {
                            Drawable drawable = (Drawable) resource;
                            view.setImageDrawable(drawable);
                        }
                        else if(resource instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) resource;
                            view.setImageBitmap(bitmap);
                        }
                    }
                }));
            } else if (view.getLayoutParams() != null &&
                    (view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                            view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                requestBuilder.into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@android.support.annotation.NonNull Object resource, @Nullable Transition transition) {
                        float multiplier = ImageUtils.getSizeMultiplier();
                        if(resource instanceof Drawable) {
                            Drawable drawable = (Drawable) resource;
                            view.getLayoutParams().width = (int) (drawable.getIntrinsicWidth() * multiplier);
                            view.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * multiplier);
                            view.setImageDrawable(drawable);
                        }
                        else if(resource instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) resource;
                            view.getLayoutParams().width = (int) (bitmap.getWidth() * multiplier);
                            view.getLayoutParams().height = (int) (bitmap.getHeight() * multiplier);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                // Otherwise Glide's own view target sizes the load from the view's layout, and
                // Glide.clear(view) in onDropViewInstance cancels it.
                requestBuilder.into(view);
            }
        }
    }

    /**
     * Shared by every first-attempt request. On failure it reloads from the manager's latest
     * stored source on the weakly held view, not from the failed request's model. Returning false
     * in both callbacks leaves Glide to pass the error or resource on to the target as usual.
     */
    private RequestListener mRequestListener = new RequestListener() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            LogUtils.debug(TAG, "onExeception");
            if (mImageVeiwRef != null) {
                final ImageView view = mImageVeiwRef.get();
                if (view != null) {
                    try {
                        toRetryLoad(view, mImageSource, mImageDefaultPath, mIsHighPriority, mWidth, mHeight, false);
                    } catch (Exception ec) {
                        LogUtils.debug(TAG, " onException toRetryLoad Exception=" + ec.toString());
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The cast holds because toRetryLoad attaches this listener only to
            // RequestBuilder<Drawable> requests.
            Drawable drawable = (Drawable) resource;
            Log.d(TAG, "onResourceReady: " + drawable.getIntrinsicWidth() + " " + drawable.getIntrinsicHeight());
            return false;
        }
    };

    /**
     * 图片灰度处理
     */
    private class GrayBitmapTransform extends BitmapTransformation {
        private final BitmapPool bitmapPool;

        /**
         * Takes the bitmap pool from the Glide singleton for the given context.
         */
        public GrayBitmapTransform(Context context) {
            this(Glide.get(context).getBitmapPool());
        }

        public GrayBitmapTransform(BitmapPool pool) {
            this.bitmapPool = pool;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Paint paint = new Paint();
            paint.setColorFilter(ImageViewManager.this.grayColorFilter);
            Bitmap bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(toTransform, 0.0F, 0.0F, paint);
            return bitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key is the class name alone, so every gray transform shares one key; Glide adds
            // it to the source's key, so gray results are cached apart from color ones.
            messageDigest.update(GrayBitmapTransform.class.getName().getBytes(Key.CHARSET));
        }
    }
}
