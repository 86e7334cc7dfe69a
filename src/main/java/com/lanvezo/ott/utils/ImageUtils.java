/*
 * Loads network, file and resource images into views or Glide targets. Each request gets shared
 * options: no animation, and a placeholder that also serves as the error image. Work is skipped
 * when the owning Activity is finishing or destroyed. Relative URLs get the base prefix stored by
 * setBasicPicUrl, so that call must come before any relative path is loaded. A gray mode, read
 * from a string flag cached in grayFlagStr (filled lazily or by initGrayFlag on a worker thread),
 * makes several helpers add a gray color filter to requests, drawables, paints, bitmaps and image
 * views. Sizes for wrap_content views and local files are scaled by the real screen width over a
 * 1920-pixel design width.
 */
package com.lanvezo.ott.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageUtils {

    /**
     * Design width in pixels; getSizeMultiplier divides the real screen width by it, so a
     * 1280-pixel-wide screen gives 1280/1920 ≈ 0.667.
     */
    private static final int SCREEN_WIDTH = 1920;
    /**
     * Prefix for relative image paths in buildFinalImageUrl; until setBasicPicUrl runs it is null,
     * and string concatenation then puts the text "null" before the path.
     */
    private static String mBasicPicUrl;

    /**
     * 灰度处理开关
     */
    private static final boolean GRAY_FLAG = false;

    /**
     * Cached gray flag text, where only "1" turns gray mode on. It is volatile because
     * initGrayFlag writes it from a worker thread while UI code reads it. Null or empty means not
     * fetched, so isGrayFlag looks it up again on each call until a non-empty value is stored.
     */
    private static volatile String grayFlagStr = null;

    /**
     * Affects only URLs resolved after this call; requests already built keep the URL they were
     * given.
     */
    public static void setBasicPicUrl(String picUrl) {
        mBasicPicUrl = picUrl;
    }

    /**
     * Target for ImageViews whose width and height are both wrap_content: it resizes the view to
     * the loaded image times getSizeMultiplier, then shows it. The view is held weakly, so if it
     * is collected before the load ends the result is dropped.
     */
    private static class CustomImageViewTarget extends SimpleTarget<Object> {
        private WeakReference<View> mTargetView;

        public CustomImageViewTarget(View target) {
            mTargetView = new WeakReference<View>(target);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            View imageView = null;
            // get() is called again after the null test, so the view may vanish in between; the
            // imageView null check below covers that.
            if (mTargetView != null && mTargetView.get() != null) {
                imageView = mTargetView.get();
            }
            if (imageView != null) {
                // Example: a 600x400 image on a 1280-wide screen gives layout params of 400x266,
                // since 400 * 0.6667 = 266.67 is truncated by the int cast.
                float sizeMultiplier = getSizeMultiplier();
                if(resource instanceof Drawable){
                    Drawable drawable = (Drawable) resource;
                    // Layout params are edited in place, so the new size is used on the view's
                    // next layout pass.
                    if (imageView.getLayoutParams() != null) {
                        imageView.getLayoutParams().width = (int) (drawable.getIntrinsicWidth() * sizeMultiplier);
                        imageView.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * sizeMultiplier);
                    }

                    ((ImageView) imageView).setImageDrawable((Drawable) resource);
                }else if(resource instanceof Bitmap){
                    Bitmap bitmap = (Bitmap) resource;
                    if (imageView.getLayoutParams() != null) {
                        imageView.getLayoutParams().width = (int) (bitmap.getWidth() * sizeMultiplier);
                        imageView.getLayoutParams().height = (int) (bitmap.getHeight() * sizeMultiplier);
                    }

                    ((ImageView) imageView).setImageBitmap((Bitmap) resource);
                }
            }
        }
    }

    /**
     * The short overloads all end in the seven-argument loadImageView, filling null for target,
     * listener, drawable or transform and 0 for a missing placeholder id.
     */
    public static void loadImageView(String imgUrl, @NonNull View imageView) {
        loadImageView(imgUrl, imageView, (RequestListener) null, 0);
    }

    public static void loadImageView(String imgUrl, @NonNull ImageView imageView, RequestListener requestListener) {
        loadImageView(imgUrl, imageView, requestListener, 0);
    }

    public static void loadImageView(String imgUrl, @NonNull ImageView imageView, int placeHolderResID) {
        loadImageView(imgUrl, imageView, null, placeHolderResID);
    }

    public static void loadImageView(String imgUrl, @NonNull View imageView, RequestListener requestListener, int placeHolderResID) {
        loadImageView(imgUrl, imageView, null, requestListener, placeHolderResID, null);
    }

    public static void loadImageView(String imgUrl, @NonNull View imageView, RequestListener requestListener, Drawable placeHolderDrawable) {
        loadImageView(imgUrl, imageView, null, requestListener, 0, placeHolderDrawable);
    }

    /**
     * The only short overload that passes a bitmap transformation, such as rounded corners, into
     * the request.
     */
    public static void loadImageView(String imgUrl, ImageView posterImage, RequestListener requestListener, Transformation<Bitmap> sizeRoundedCorners) {
        loadImageView(imgUrl, posterImage, null, requestListener, 0, null, sizeRoundedCorners);
    }

    public static void loadImageView(String imgUrl, @NonNull View imageView, BaseTarget baseTarget, RequestListener requestListener, int placeHolderResID, Drawable placeHolderDrawable) {
        loadImageView(imgUrl, imageView, baseTarget, requestListener, placeHolderResID, placeHolderDrawable, null);
    }

    /**
     * Main loader: rejects a null view, returns quietly for a dead Activity, builds the options,
     * resolves the URL, then picks a target by view type and layout params.
     */
    public static void loadImageView(String imgUrl, @NonNull final View imageView, BaseTarget baseTarget, RequestListener requestListener, int placeHolderResID, Drawable placeHolderDrawable, Transformation<Bitmap> sizeRoundedCorners) {
        // Throws here, whereas loadFile and loadRes(View, int) silently return on a null view.
        if (imageView == null) {
            throw new IllegalArgumentException("imageView can not be null");
        }
        Context context = imageView.getContext();
        // Returning early keeps Glide.with away from a destroyed Activity, which Glide rejects
        // with an exception.
        if (isActivityFinished(context)) {
            return;
        }

        RequestOptions option = new RequestOptions();
        // Return values are ignored because a new RequestOptions is changed in place; the timeout
        // below is in milliseconds, so network loads give up after 10 seconds.
        option.dontAnimate();
        option.timeout(10000);
        if (sizeRoundedCorners != null) {
            option.transform(sizeRoundedCorners);
        }
        // A placeholder drawable wins over the resource id, and whichever is chosen is also shown
        // when the load fails.
        if (placeHolderDrawable != null) {
            option.placeholder(placeHolderDrawable).error(placeHolderDrawable);
        } else {
            option.placeholder(placeHolderResID).error(placeHolderResID);
        }
        // When the flag is not yet cached, isGrayFlag queries AuthenProxy on the calling thread.
        if (isGrayFlag()) {
            CustomGlideExtension.gray(option, context);
        }

        // The URL is resolved here, so a relative path needs setBasicPicUrl to have run first.
        RequestBuilder<Drawable> genericRequestBuilder = Glide
                .with(context)
                .load(buildFinalImageUrl(imgUrl))
                .apply(option);

        if (requestListener != null)
            genericRequestBuilder.listener(requestListener);

        if (imageView != null) {
            if (imageView instanceof ImageView) {
                // wrap_content views are resized to the image scaled to the screen width
                if (imageView.getLayoutParams() != null
                        && imageView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                        && imageView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    ((RequestBuilder) genericRequestBuilder).into(new CustomImageViewTarget(imageView));
                } else {
                    // waitForLayout lets Glide take its request size from the view after layout
                    // when the view has not been measured yet.
                    genericRequestBuilder.into(new DrawableImageViewTarget((ImageView) imageView).waitForLayout());
                }

            } else {
                // Views that are not ImageViews get the image as their background; this anonymous
                // target keeps a strong reference to the view until the request ends.
                genericRequestBuilder.into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setBackgroundDrawable(resource);
                    }
                });
            }
        } else if (baseTarget != null) {
            genericRequestBuilder.into(baseTarget);
        } else {
            genericRequestBuilder.into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {

                }
            });
        }
    }

    /**
     * Unwraps a single ContextWrapper layer looking for an Activity. Any context that is still not
     * an Activity, such as the application context or null, counts as finished, so loads through
     * it are skipped. A wrapper around another wrapper around an Activity also returns true.
     */
    public static boolean isActivityFinished(Context context) {
        boolean isFinished = true;
        if (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }

        }
        if (context != null && context instanceof Activity) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
            // isFinishing alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    isFinished = true;
                } else {
                    isFinished = false;
                }

            } else {
                isFinished = ((Activity) context).isFinishing();
            }
        }
        return isFinished;
    }

    /**
     * Context-based variant for callers without a view, with no timeout or transform. The result
     * goes to baseTarget, or else to an empty target, so the load then only fills Glide's caches
     * and fires the listener.
     */
    public static void loadImageView(String imgUrl, Context context, BaseTarget baseTarget, RequestListener requestListener, int placeHolderResID, Drawable placeHolderDrawable) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "context may not be null");
        }
        if (isActivityFinished(context)) {
            return;
        }

        RequestOptions option = new RequestOptions();
        option.dontAnimate();
        if (placeHolderDrawable != null) {
            option.placeholder(placeHolderDrawable).error(placeHolderDrawable);
        } else {
            option.placeholder(placeHolderResID).error(placeHolderResID);
        }
        if (isGrayFlag()) {
            CustomGlideExtension.gray(option, context);
        }

        RequestBuilder<Drawable> genericRequestBuilder = Glide
                .with(context)
                .load(buildFinalImageUrl(imgUrl))
                .apply(option);
        if (requestListener != null)
            genericRequestBuilder.listener(requestListener);
        if (baseTarget != null) {
            genericRequestBuilder.into(baseTarget);
        } else {
            genericRequestBuilder.into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {

                }
            });
        }
    }

    /**
     * Loads a file path with only a placeholder: no error image, no gray filter and no base URL
     * prefix. Glide.with(view) ties the request to the lifecycle of whatever hosts the view.
     */
    public static void loadFile(final View view, String filePath, int placeHolderId) {
        if (view == null) {
            return;
        }
        if (isActivityFinished(view.getContext())) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolderId);
        RequestBuilder<Drawable> requestBuilder = Glide.with(view)
                .load(filePath)
                .apply(options);
        if (view instanceof ImageView) {
            requestBuilder.into(((ImageView) view));
        } else {
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    view.setBackgroundDrawable(drawable);
                }
            });
        }
    }

    /**
     * Loads a drawable resource through Glide without gray handling, unlike loadRes(int, View),
     * which sets the resource directly and honours gray mode.
     */
    public static void loadRes(final View view, int resId) {
        if (view == null) {
            return;
        }
        if (isActivityFinished(view.getContext())) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(view)
                .load(resId);
        if (view instanceof ImageView) {
            requestBuilder.into((ImageView) view);
        } else {
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    view.setBackgroundDrawable(drawable);
                }
            });
        }
    }

    /**
     * @return 换算比率
     */
    public static float getSizeMultiplier() {
        // Example: a 1920-wide screen gives 1.0 and a 1280-wide one about 0.667; GlobalContext
        // must already hold a context.
        return (float) DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext()) / (float) SCREEN_WIDTH;
    }

    public static void displayImageView(String url, @NonNull ImageView imageView) {
        loadImageView(url, imageView);
    }

    public static void displayImageView(String relativeUrl, @NonNull ImageView imageView, int placeHolderResID) {
        loadImageView(relativeUrl, imageView, placeHolderResID);
    }

    /**
     * Values starting with "http" (which covers "https") are kept, null and empty are returned
     * unchanged, and anything else gets mBasicPicUrl prepended with no separator: base "a/" plus
     * "b.png" gives "a/b.png".
     */
    public static String buildFinalImageUrl(String relativeUrl) {
        String validUrl = relativeUrl;
        if (!TextUtils.isEmpty(relativeUrl) && !relativeUrl.startsWith("http")) {
            validUrl = mBasicPicUrl + relativeUrl;
        }
        return validUrl;
    }


    public static void displayImageView(Context context, String url, BaseTarget target, int placeHolderResID) {
        loadImageView(url, context, target, null, placeHolderResID, null);
    }

    public static void displayImageView(Context context, String url, BaseTarget target, Drawable placeHolder) {
        loadImageView(url, context, target, null, 0, placeHolder);
    }

    /**
     * Skips both memory and disk caches, so a file rewritten under the same path is read fresh
     * each time. sizeMultiplier scales the decoded image by the screen ratio, for example 0.667 on
     * a 1280-wide screen. The application context means the request is not tied to any Activity.
     */
    public static void displayLocalFile(String filePath, BaseTarget target, int placeHolderResID) {
        float sizeMultiplier = getSizeMultiplier();

        RequestOptions option = new RequestOptions();
        option.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeHolderResID)
                .sizeMultiplier(sizeMultiplier)
                .error(placeHolderResID);
        Glide.with(GlobalContext.getInstance().getContext())
                .load(new File(filePath))
                .apply(option)
                .into(target);
    }

    /**
     * Same as the previous overload but bound to the given context's lifecycle, and without an
     * isActivityFinished check.
     */
    public static void displayLocalFile(Context context, String filePath, BaseTarget target, int placeHolderResID) {
        float sizeMultiplier = getSizeMultiplier();

        RequestOptions option = new RequestOptions();
        option.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeHolderResID)
                .sizeMultiplier(sizeMultiplier)
                .error(placeHolderResID);
        Glide.with(context)
                .load(new File(filePath))
                .apply(option)
                .into(target);
    }

    /**
     * Decodes as a Bitmap through the application context, so it runs without an Activity check.
     * The placeholder doubles as the error image, and the URL is resolved like the other network
     * loads.
     */
    public static void displayImageBitmap(String drawableUrl, SimpleTarget<Bitmap> simpleTarget, int placeHolder) {
        RequestOptions options = new RequestOptions();
        options.placeholder(placeHolder)
                .error(placeHolder);
        if (isGrayFlag()) {
            CustomGlideExtension.gray(options, GlobalContext.getInstance().getContext());
        }


        RequestBuilder<Bitmap> genericRequestBuilder = Glide
                .with(GlobalContext.getInstance().getContext())
                .asBitmap()
                .load(buildFinalImageUrl(drawableUrl))
                .apply(options);

        genericRequestBuilder.into(simpleTarget);
    }

    /**
     * Sets the resource synchronously without Glide. In gray mode it loads the drawable itself so
     * a color filter can be applied before it is shown.
     */
    public static void loadRes(int resId, View view) {
        if (view != null) {
            if (isGrayFlag()) {
                Drawable drawable = GlobalContext.getInstance().getContext().getResources().getDrawable(resId);
                drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
                return;
            }

            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            } else {
                view.setBackgroundResource(resId);
            }
        }
    }

    /**
     * For custom drawing code; a null paint is ignored, and nothing changes when gray mode is off.
     */
    public static void checkGrayPaint(Paint paint) {
        if (isGrayFlag()) {
            if (paint != null) {
                paint.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            }
        }
    }

    /**
     * In gray mode it returns a new bitmap drawn through the gray filter and leaves the original
     * untouched. RGB_565 has no alpha channel, so the copy is opaque. When gray mode is off, the
     * same instance is returned.
     */
    public static Bitmap checkGrayBitmap(Bitmap oriBitmap) {
        if (isGrayFlag()) {
            Paint paint = new Paint();
            paint.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            Bitmap bitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(oriBitmap, 0, 0, paint);
            return bitmap;
        } else {
            return oriBitmap;
        }
    }

    public static boolean checkGrayModel() {
        return isGrayFlag();
    }

    /**
     * Reads the volatile field once into a local, so the test and the result use one value. An
     * empty cache triggers a synchronous getLocalModuleService lookup, whose time in milliseconds
     * is logged. Only the exact string "1" returns true: "0", "true" or null all give false.
     */
    private static boolean isGrayFlag() {
        String flag = grayFlagStr;
        if (TextUtils.isEmpty(flag)) {
            long now = System.currentTimeMillis();
            flag = AuthenProxy.getInstance().getLocalModuleService("GRAY_FLAG");
            grayFlagStr = flag;
            LogUtils.debug("ImageUtils", "get gray flag = " + (System.currentTimeMillis() - now));
        }

        LogUtils.debug("ImageUtils", "isGray = " + flag);
        return TextUtils.isEmpty(flag) ? false : flag.equals("1");
    }


    /**
     * Called on the worker thread started by initGrayFlag, not on the main thread.
     */
    public interface GrayFlagGetListener {
        void gotGrayFlag();
    }

    /**
     * With a null listener nothing is fetched. Otherwise a new thread calls getModuleService (not
     * the local variant) and overwrites the cache even with an empty result, then notifies the
     * listener if it still exists. The listener is held weakly, so one created inline and not
     * stored elsewhere may be collected before the callback.
     */
    public static void initGrayFlag(final GrayFlagGetListener grayFlagGetListener) {
        if (grayFlagGetListener != null) {
            final WeakReference<GrayFlagGetListener> grayFlagGetListenerWeakReference = new WeakReference<>(grayFlagGetListener);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag");
                    grayFlagStr = AuthenProxy.getInstance().getModuleService("GRAY_FLAG");
                    LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag grayFlagStr = " + grayFlagStr);
                    GrayFlagGetListener grayFlagGetListener = grayFlagGetListenerWeakReference.get();
                    if (grayFlagGetListener != null) {
                        grayFlagGetListener.gotGrayFlag();
                    }
                }
            }).start();
        }
    }

    /**
     * Both branches return the same new drawable, filtered only in gray mode.
     */
    public static Drawable loadRes(int resId) {
        Drawable drawable = GlobalContext.getInstance().getContext().getResources().getDrawable(resId);
        if (isGrayFlag()) {
            drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            return drawable;
        }
        return drawable;
    }

    /**
     * The filter covers the whole state list, so every state draws gray.
     */
    public static void dealStateListDrawable(StateListDrawable stateListDrawable) {
        if (isGrayFlag()) {
            stateListDrawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
        }
    }

    /**
     * The else branch clears any color filter, including one set by other code, so calling this
     * again after the flag changes undoes an earlier gray filter.
     */
    public static void checkGrayImageView(ImageView imageView) {
        if (isGrayFlag()) {
            imageView.setColorFilter(CustomGlideExtension.getGrayColorFilter());
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * Unlike isActivityFinished, non-Activity contexts such as the application context count as
     * valid; only null or a finishing or destroyed Activity fails.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (null == context) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                }
            } else {
                if (activity.isFinishing()) {
                    return false;
                }
            }
        }

        return true;
    }
}
