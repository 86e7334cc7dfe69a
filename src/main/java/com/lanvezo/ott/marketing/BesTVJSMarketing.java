/*
 * Relays calls from a web page's script to a MarketingPageJSCallback. Each bridge method logs the
 * call and hands a Runnable to post, which runs it on the main looper and drops it if no callback
 * is set at that moment. auth and order fill an AuthParam and share request, which blocks on
 * AuthenProxy on a fresh thread. It then posts a single success or failure callback, carrying the
 * result as JSON or its code and message. The callback may be set or replaced at any time; each
 * runnable uses whichever callback is set when it runs.
 */
package com.lanvezo.ott.marketing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * Bridge of a marketing page (JS name "BesTvMarket"). The page tells the screen that holds it when
 * it has loaded, whether it may be shown, and when it is done; a click opens the clicked position
 * uri. Auth and order go through the play-auth service; a return code of 1 (may play) or 2
 * (ordered) is success. Callbacks run on the main thread.
 */
public class BesTVJSMarketing {
    private static final String TAG = "BesTVJSMarketing";

    /**
     * Implemented by the screen that holds the page. Every method is invoked on the main thread
     * through post, so implementations may touch views directly.
     */
    public interface MarketingPageJSCallback {
        /** The page wants to be hidden. */
        void onDismiss();

        /** The page is done; the screen may close. */
        void onFinish();

        /**
         * showable is the page's own flag, passed through unchanged.
         */
        void onShow(boolean showable);

        void onLoaded(boolean loaded);

        /**
         * resultData is the AuthResult serialized by JsonUtils.ObjToJson.
         */
        void onAuthSucceeded(String resultData);

        /**
         * errorCode is the AuthResult's return code, or BesTVResult.RESULT_CODE_FAILED when the
         * proxy threw or gave no AuthResult. errorMsg is the result message, or empty when there
         * was no result at all.
         */
        void onAuthFailed(int errorCode, String errorMsg);

        /**
         * Same payloads as the auth pair, reported for an order instead.
         */
        void onOrderSucceeded(String resultData);

        void onOrderFailed(int errorCode, String errorMsg);

        /** A position of the page was clicked; the uri is opened by the bridge. */
        void onMarketPageClick(String jumpUri);
    }

    /**
     * Used only to point the jump util at a context before a click's jump.
     */
    private final Context mContext;
    /**
     * Bound to the main looper. JavascriptInterface methods run on a WebView background thread,
     * and results arrive on request's worker thread; both reach the callback on the UI thread
     * through this handler.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only inside post's runnable, on the main thread. While it is null, every posted call is
     * a no-op.
     */
    private MarketingPageJSCallback mCallback;

    public BesTVJSMarketing(Context context) {
        mContext = context;
    }

    public void setMarketingPageJSCallback(MarketingPageJSCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void dismiss() {
        LogUtils.debug(TAG, "dismiss");
        // Posted, not called directly, because JavascriptInterface methods are not invoked on the
        // main thread.
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onDismiss();
            }
        });
    }

    @JavascriptInterface
    public void finish() {
        LogUtils.debug(TAG, "finish");
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onFinish();
            }
        });
    }

    @JavascriptInterface
    public void show(final boolean showable) {
        LogUtils.debug(TAG, "show " + showable);
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onShow(showable);
            }
        });
    }

    @JavascriptInterface
    public void loaded(final boolean loaded) {
        LogUtils.debug(TAG, "loaded " + loaded);
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onLoaded(loaded);
            }
        });
    }

    @JavascriptInterface
    public void click(final String jumpUri) {
        LogUtils.debug(TAG, "click " + jumpUri);
        // The callback hears of the click before the jump, both on the main thread. With no
        // callback set, the whole runnable is skipped, jump included.
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onMarketPageClick(jumpUri);
                RecommendViewJumpUtil jumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs();
                // The context is set on the util on every click, right before jump.
                jumpUtil.setContext(mContext);
                jumpUtil.jump(jumpUri);
            }
        });
    }

    @JavascriptInterface
    public void auth(String itemCode, String clipCode) {
        LogUtils.debug(TAG, "auth(" + itemCode + ", " + clipCode + ")");
        // Only the item and clip codes are set; the other AuthParam fields keep their defaults.
        AuthParam param = new AuthParam();
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        request(param, false);
    }

    @JavascriptInterface
    public void order(String categoryCode, String itemType, String itemCode,
            String clipCode, String serviceCodes, String productCode) {
        LogUtils.debug(TAG, "order(" + categoryCode + ", " + itemType + ", " + itemCode + ", "
                + clipCode + ", " + serviceCodes + ", " + productCode + ")");
        AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        // itemType arrives from JavaScript as a string and is converted to an int here.
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);
        request(param, true);
    }

    /**
     * Runs the auth or order on a thread of its own and reports it once.
     */
    private void request(final AuthParam param, final boolean order) {
        // One new thread per request, so the JavaScript thread returns at once. Concurrent calls
        // report independently, in the order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BesTVResult ret = null;
                // Any Throwable from the proxy is caught and leaves ret null, which becomes a
                // failure report below.
                try {
                    ret = order ? AuthenProxy.getInstance().orderRe(param, 30 * 1000)
                            : AuthenProxy.getInstance().authRe(param, 30 * 1000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Anything other than an AuthResult counts as no result. Example: a BesTVResult
                // whose result object is null gives a null result, so the failure code is
                // RESULT_CODE_FAILED with the proxy's message.
                final AuthResult result = ret != null && ret.getResultObj() instanceof AuthResult
                        ? (AuthResult) ret.getResultObj() : null;
                final String msg = ret == null ? "" : StringUtils.safeString(ret.getResultMsg());
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: an order that returns code 2 calls onOrderSucceeded with the
                        // JSON. A return code of 0 calls onOrderFailed(0, msg).
                        if (result != null && (result.getReturnCode() == 1 || result.getReturnCode() == 2)) {
                            String data = JsonUtils.ObjToJson(result);
                            if (order) {
                                mCallback.onOrderSucceeded(data);
                            } else {
                                mCallback.onAuthSucceeded(data);
                            }
                        } else {
                            int code = result != null ? result.getReturnCode() : BesTVResult.RESULT_CODE_FAILED;
                            if (order) {
                                mCallback.onOrderFailed(code, msg);
                            } else {
                                mCallback.onAuthFailed(code, msg);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs r on the main thread when a callback is set.
     */
    private void post(final Runnable r) {
        // The callback check runs when the main thread handles the message, not when it is posted.
        // A callback cleared in between therefore stops delivery.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    r.run();
                }
            }
        });
    }
}
