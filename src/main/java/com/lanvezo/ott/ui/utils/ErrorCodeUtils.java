/*
 * Turns failures into user-facing messages and error codes. A numeric player return code first
 * becomes an ErrorType through mapErrorType. getErrorMsg loads that type's string resource, which
 * the other methods split at "|" into a message and a base code. getErrorInfo and
 * getSpecialErrorInfo append the absolute caller code, then convertErrInfoToOperErrInfo either
 * swaps in an entry found through ErrCodeProxy or prefixes the code with the prefix from the local
 * config. Every member is static and the class keeps no fields of its own.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class ErrorCodeUtils {

    /**
     * Failure kinds shown to the user; getErrorMsg gives most of them a string resource, and the
     * player-related ones are also reached from numeric return codes through mapErrorType.
     */
    public enum ErrorType {
        ERROR_TYPE_GET_PLAY_URL_TIME_OUT,
        ERROR_TYPE_PLAY_URL_INVALID,
        ERROR_TYPE_PLAY_URL_EMPTY,
        ERROR_TYPE_GET_ITEMDETAIL_FAIL,
        ERROR_TYPE_GET_INVALID_PROTOCOL,
        ERROR_TYPE_GET_AUTH_RESULT_FAIL,
        ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
        ERROR_TYPE_VIDEOCLIP_EMPTY,
        ERROR_TYPE_INVALID_URI,
        ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
        ERROR_TYPE_GET_PLAY_URLS_FAIL,
        ERROR_TYPE_PROGRAMME_OFFLINE,
        ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL,
        ERROR_TYPE_URI_LENGTH_NOT_ENOUGH,
        ERROR_TYPE_TEMPLATE_NOT_DEFINED,
        ERROR_TYPE_GET_CATEGORY_LIST_FAIL,

        ERROR_TYPE_GET_PROGRAMME_FAIL,
        ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL,
        ERROR_TYPE_GET_RETRIEVE_DATA_FAIL,
        ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL,
        ERROR_TYPE_GET_TEMPLATE_FAIL,
        ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL,
        ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,
        ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
        ERROR_TYPE_TOPIC_NO_LIVE,
        ERROR_TYPE_TOPIC_LIVE_END,
        ERROR_TYPE_SEARCH_DATA_FAIL,
        ERROR_TYPE_SEARCH_RESULT_FAIL,
        ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY,

        ERROR_TYPE_AUTH_FAIL,
        ERROR_TYPE_JS_AUTH_PARAM_ERROR,
        ERROR_TYPE_JS_USER_PARAM_ERROR,
        ERROR_TYPE_JS_PRODUCT_PARAM_ERROR,
        ERROR_TYPE_AUTH_TIME_OUT,
        ERROR_TYPE_GET_AUTH_ADDRESS_FAIL,
        ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL,
        ERROR_TYPE_INVALID_WEB_URL,
        ERROR_TYPE_ORDER_FAIL,
        ERROR_TYPE_GET_ORDER_URL_TIMEOUT,

        ERROR_TYPE_PLAY_DL_M3U_FAIL,
        ERROR_TYPE_PLAY_DL_M3U_TIMEOUT,
        ERROR_TYPE_PLAY_PARSE_M3U_FAIL,
        ERROR_TYPE_PLAY_DL_VOD_FAIL,
        ERROR_TYPE_PLAY_DL_VOD_TIMEOUT,
        ERROR_TYPE_PLAY_UNKNOW_FAIL,
        ERROR_ALL_CATEGORY_LOAD_FAIL,
        ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL,
        ERROR_ALL_CATEGORY_GET_DATA_FAIL,
        ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT,
        ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_DETAIL_TIMEOUT,
        ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR,
        ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR,
        ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR,
        ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR,
        ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR,
        ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR,
        ERROR_TYPE_MULTISCREEN_NETWORK_ERROR,
        ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT,

        ERROR_LAUNCHER_GET_UI_DATA_FAIL,
        ERROR_LAUNCHER_GET_PAGE_DATA_FAIL,
        ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR,
        ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL,
        ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL,
        ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL,
        ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL,
        ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL,
        ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,

        ERROR_MARKET_GET_OSS_DATA_FAIL,
        ERROR_MARKET_INIT_OSS_DATA_FAIL,
        ERROR_MARKET_GET_RULE_DATA_FAIL,
        ERROR_MARKET_DATA_INVALID
    }

    /**
     * Translates a numeric player return code into an ErrorType; only the six codes below are
     * recognised, for example 50201 yields ERROR_TYPE_PLAY_DL_M3U_TIMEOUT.
     */
    public static ErrorType mapErrorType(int retcode) {
        switch (retcode) {
            case 50100:
                return ErrorType.ERROR_TYPE_PLAY_DL_VOD_FAIL;

            case 50101:
                return ErrorType.ERROR_TYPE_PLAY_DL_VOD_TIMEOUT;

            case 50200:
                return ErrorType.ERROR_TYPE_PLAY_DL_M3U_FAIL;

            case 50201://M3u连接超时
                return ErrorType.ERROR_TYPE_PLAY_DL_M3U_TIMEOUT;

            case 50202:
                return ErrorType.ERROR_TYPE_PLAY_PARSE_M3U_FAIL;

            case 50299://未知异常
                return ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL;

            // Any other code, zero and negative values included, falls back to the same
            // unknown-failure type as 50299, so the result is never null.
            default:
                return ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL;
        }
    }

    /**
     * Looks up the localized resource text for errorType; the text is read elsewhere as a message
     * and a code joined by "|", which getErrorInfo and getSpecialErrorInfo split apart. errorType
     * must not be null, since a switch on a null enum throws NullPointerException.
     */
    public static String getErrorMsg(Context context, ErrorType errorType) {
        // Types with no case below, such as ERROR_TYPE_ORDER_FAIL and
        // ERROR_TYPE_GET_TEMPLATE_FAIL, return this empty string unchanged.
        String errMsg = "";
        switch (errorType) {
            case ERROR_TYPE_GET_AUTH_RESULT_FAIL:
                errMsg = context.getString(R.string.err_msg_get_auth_result_fail);
                break;
            case ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR:
                errMsg = context.getString(R.string.err_msg_get_auth_result_fail_ps_error);
                break;
            case ERROR_TYPE_GET_INVALID_PROTOCOL:
                errMsg = context.getString(R.string.err_msg_get_play_url_invalid_protocol);
                break;
            case ERROR_TYPE_GET_ITEMDETAIL_FAIL:
                errMsg = context.getString(R.string.err_msg_get_item_detail_fail);
                break;
            case ERROR_TYPE_GET_PROGRAMME_FAIL:
                errMsg = context.getString(R.string.err_msg_get_programme_fail);
                break;
            case ERROR_TYPE_GET_PLAY_URLS_FAIL:
                errMsg = context.getString(R.string.err_msg_get_batch_play_url_fail);
                break;
            case ERROR_TYPE_GET_PLAY_URL_TIME_OUT:
                errMsg = context.getString(R.string.err_msg_get_play_url_net_error);
                break;
            case ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL:
                errMsg = context.getString(R.string.err_msg_get_retrieve_condition_fail);
                break;
            case ERROR_TYPE_GET_RETRIEVE_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_get_retrieve_data_fail);
                break;
            case ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL:
                errMsg = context.getString(R.string.err_msg_get_topic_category_fail);
                break;
            case ERROR_TYPE_GET_TOPIC_ITEMS_FAIL:
                errMsg = context.getString(R.string.err_msg_get_topic_items_fail);
                break;
            case ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL:
                errMsg = context.getString(R.string.err_msg_get_topic_video_detail_fail);
                break;
            case ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL:
                errMsg = context.getString(R.string.err_msg_get_recommend_items_fail);
                break;
            case ERROR_TYPE_INVALID_URI:
                errMsg = context.getString(R.string.err_msg_invalid_uri);
                break;
            case ERROR_TYPE_PLAY_URL_EMPTY:
                errMsg = context.getString(R.string.err_msg_get_play_url_empty);
                break;
            case ERROR_TYPE_PLAY_URL_INVALID:
                errMsg = context.getString(R.string.err_msg_get_play_url_invalid);
                break;
            case ERROR_TYPE_PROGRAMME_OFFLINE:
                errMsg = context.getString(R.string.err_msg_programme_offline);
                break;
            case ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL:
                errMsg = context.getString(R.string.err_msg_query_category_info_fail);
                break;
            case ERROR_TYPE_TEMPLATE_NOT_DEFINED:
                errMsg = context.getString(R.string.err_msg_uri_template_code_not_defined);
                break;
            case ERROR_TYPE_GET_CATEGORY_LIST_FAIL:
                errMsg = context.getString(R.string.err_msg_load_category_list_fail);
                break;
            case ERROR_TYPE_URI_LENGTH_NOT_ENOUGH:
                errMsg = context.getString(R.string.err_msg_uri_length_not_enough);
                break;
            case ERROR_TYPE_VIDEOCLIP_EMPTY:
                errMsg = context.getString(R.string.err_msg_video_clip_empty);
                break;
            case ERROR_TYPE_AUTH_FAIL:
                errMsg = context.getString(R.string.err_msg_order_fail_auth_fail);
                break;
            case ERROR_TYPE_AUTH_TIME_OUT:
                errMsg = context.getString(R.string.err_msg_order_fail_time_out);
                break;
            case ERROR_TYPE_GET_AUTH_ADDRESS_FAIL:
                errMsg = context.getString(R.string.err_msg_order_fail_get_wag_adress_fail);
                break;
            case ERROR_TYPE_GET_ORDER_URL_TIMEOUT:
                errMsg = context.getString(R.string.err_msg_order_fail_wag_time_out);
                break;
            case ERROR_TYPE_INVALID_WEB_URL:
                errMsg = context.getString(R.string.err_msg_order_fail_url_invalid);
                break;
            case ERROR_TYPE_JS_AUTH_PARAM_ERROR:
                errMsg = context.getString(R.string.err_msg_order_fail_auth_param_error);
                break;
            case ERROR_TYPE_JS_PRODUCT_PARAM_ERROR:
                errMsg = context.getString(R.string.err_msg_order_fail_product_param_error);
                break;
            case ERROR_TYPE_JS_USER_PARAM_ERROR:
                errMsg = context.getString(R.string.err_msg_order_fail_user_param_error);
                break;
            // Shares the product-parameter resource with ERROR_TYPE_JS_PRODUCT_PARAM_ERROR, so
            // both types produce the same message and base code.
            case ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL:
                errMsg = context.getString(R.string.err_msg_order_fail_product_param_error);
                break;
            case ERROR_TYPE_PLAY_DL_M3U_FAIL:
                errMsg = context.getString(R.string.err_msg_play_dl_m3u_fail);
                break;
            case ERROR_TYPE_PLAY_DL_M3U_TIMEOUT:
                errMsg = context.getString(R.string.err_msg_play_dl_m3u_timeout);
                break;
            case ERROR_TYPE_PLAY_PARSE_M3U_FAIL:
                errMsg = context.getString(R.string.err_msg_play_parse_m3u_fail);
                break;
            case ERROR_TYPE_PLAY_DL_VOD_FAIL:
                errMsg = context.getString(R.string.err_msg_play_dl_vod_fail);
                break;
            case ERROR_TYPE_PLAY_DL_VOD_TIMEOUT:
                errMsg = context.getString(R.string.err_msg_play_dl_vod_timeout);
                break;
            case ERROR_TYPE_PLAY_UNKNOW_FAIL:
                errMsg = context.getString(R.string.err_msg_play_unknow_fail);
                break;
            case ERROR_TYPE_TOPIC_NO_LIVE:
                errMsg = context.getString(R.string.err_msg_topic_no_live);
                break;
            case ERROR_TYPE_TOPIC_LIVE_END:
                errMsg = context.getString(R.string.err_msg_topic_live_end);
                break;
            case ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL:
                errMsg = context.getString(R.string.err_msg_get_auth_result_fail_op_auth_fail);
                break;
            case ERROR_TYPE_SEARCH_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_get_search_default_data_fail);
                break;
            case ERROR_TYPE_SEARCH_RESULT_FAIL:
                errMsg = context.getString(R.string.err_msg_get_search_result_data_fail);
                break;
            case ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY:
                errMsg = context.getString(R.string.err_msg_get_search_result_category_list_empty);
                break;


            // The all-category data and layout failures reuse the launcher page-data and UI-data
            // resources, so they report the same text and code as
            // ERROR_LAUNCHER_GET_PAGE_DATA_FAIL and ERROR_LAUNCHER_GET_UI_DATA_FAIL.
            case ERROR_ALL_CATEGORY_GET_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_launcher_get_page_data_fail);
                break;
            case ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL:
                errMsg = context.getString(R.string.err_msg_launcher_get_ui_data_fail);
                break;
            case ERROR_ALL_CATEGORY_LOAD_FAIL:
                errMsg = context.getString(R.string.err_msg_all_category_load_fail);
                break;
            case ERROR_LAUNCHER_GET_UI_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_launcher_get_ui_data_fail);
                break;
            case ERROR_LAUNCHER_GET_PAGE_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_launcher_get_page_data_fail);
                break;
            case ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR:    //频道单或频道得到的参数错误
                errMsg = context.getString(R.string.err_videostream_channel_params_error_msg);
                break;
            case ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL:    //获取频道单数据失败
                errMsg = context.getString(R.string.err_videostream_channelpkg_data_fail_msg);
                break;
            case ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL:           //获取频道数据失败
                errMsg = context.getString(R.string.err_videostream_channel_data_fail_msg);
                break;
            case ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL:           //得到节目单数据失败
                errMsg = context.getString(R.string.err_videostream_program_data_fail_msg);
                break;
            case ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL:   //获取频道单播放地址失败
                errMsg = context.getString(R.string.err_videostream_channelpkg_playdata_fail_msg);
                break;
            case ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL:      //获取频道播放地址失败
                errMsg = context.getString(R.string.err_videostream_channel_playdata_fail_msg);
                break;
            case ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT:
                errMsg = context.getString(R.string.err_msg_multiscreen_connect_timeout);
                break;
            case ERROR_TYPE_MULTISCREEN_NETWORK_ERROR:
                errMsg = context.getString(R.string.err_msg_multiscreen_network_error);
                break;

            case ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT:
                errMsg = context.getString(R.string.err_msg_query_history_and_favorite_timeout);
                break;
            case ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_DETAIL_TIMEOUT:
                errMsg = context.getString(R.string.err_msg_init_history_and_favorite_detail_fail);
                break;

            case ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR:
                errMsg = context.getString(R.string.err_msg_query_history_error);
                break;
            case ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR:
                errMsg = context.getString(R.string.err_msg_query_favorite_error);
                break;

            case ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR:
                errMsg = context.getString(R.string.err_msg_query_detail_error);
                break;
            case ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR:
                errMsg = context.getString(R.string.err_msg_delete_history_error);
                break;
            case ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR:
                errMsg = context.getString(R.string.err_msg_delete_favorite_error);
                break;
            case ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR:
                errMsg = context.getString(R.string.err_msg_init_address_fail);
                break;

            case ERROR_MARKET_GET_OSS_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_market_get_oss_data_fail);
                break;

            case ERROR_MARKET_INIT_OSS_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_market_init_oss_data_fail);
                break;

            case ERROR_MARKET_GET_RULE_DATA_FAIL:
                errMsg = context.getString(R.string.err_msg_market_get_rule_data_fail);
                break;

            case ERROR_MARKET_DATA_INVALID:
                errMsg = context.getString(R.string.err_msg_market_data_invalid);
                break;

            case ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL:
                errMsg = context.getString(R.string.err_msg_launcher_get_recommend_pool_fail);
                break;
        }

        return errMsg;
    }

    /**
     * Builds the message and code for errorType like getErrorInfo, but for the two channel
     * play-address failures it also inserts errStr into the message through String.format. For
     * example, a message part of "Play failed: %s" with errStr "timeout" becomes "Play failed:
     * timeout"; for every other type errStr is ignored.
     */
    public static ErrMappingInfo getSpecialErrorInfo(Context context, ErrorType errorType, int code, String errStr) {
        ErrMappingInfo errInfo;

        // Only the channel-package and channel play-data failures take the formatting path; all
        // other types go straight to getErrorInfo below.
        if (errorType == ErrorType.ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL || errorType == ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL) {
            errInfo = new ErrMappingInfo();
            String[] arrCodeMsg = getErrorMsg(context, errorType).split("\\|");

            try {
                // Index 1 throws ArrayIndexOutOfBoundsException when the resource text has no "|";
                // the catch below then returns errInfo with only Message assigned and no prefix or
                // mapping applied.
                errInfo.Message = arrCodeMsg[0];
                errInfo.MappingCode = arrCodeMsg[1];
                // A zero code leaves the base code alone; otherwise its absolute value is appended
                // as digits, so base "E12" with code -404 gives "E12404". Integer.MIN_VALUE stays
                // negative under Math.abs, so its minus sign is appended as well.
                if (code != 0) {
                    errInfo.MappingCode += Math.abs(code);
                }
                // Without errStr the message keeps any placeholder as raw text; if the pattern is
                // malformed, String.format throws and the catch keeps the unformatted message.
                if (!TextUtils.isEmpty(errStr)) {
                    errInfo.Message = String.format(errInfo.Message, new Object[]{errStr});
                }
                LogUtils.showLog("ErrorCodeUtils", "getErrorInfo,errorType=" + errorType + ",errCode = " + errInfo.MappingCode);

                // Mapping runs last so the lookup key is the full code, including the appended
                // caller code.
                errInfo = ErrorCodeUtils.convertErrInfoToOperErrInfo(errInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            errInfo = getErrorInfo(context, errorType, code);
        }

        return errInfo;
    }

    /**
     * Splits the resource text for errorType into a message and base code, appends the absolute
     * value of a non-zero code, and passes the result through convertErrInfoToOperErrInfo. For
     * example, a resource "Network error|P07" with code 3 gives message "Network error" and code
     * "P073" before mapping.
     */
    public static ErrMappingInfo getErrorInfo(Context context, ErrorType errorType, int code) {
        ErrMappingInfo errInfo = new ErrMappingInfo();
        // A type with no resource yields an empty string, which splits to a single empty element,
        // so reading index 1 below throws and is caught.
        String[] arrCodeMsg = getErrorMsg(context, errorType).split("\\|");

        try {
            errInfo.Message = arrCodeMsg[0];
            errInfo.MappingCode = arrCodeMsg[1];
            // Same rule as in getSpecialErrorInfo: zero means no caller code, and the sign of any
            // other code is dropped.
            if (code != 0) {
                errInfo.MappingCode += Math.abs(code);
            }

            LogUtils.showLog("ErrorCodeUtils", "getErrorInfo,errorType=" + errorType + ",errCode = " + errInfo.MappingCode);

            // The returned object may be a different instance taken from ErrCodeProxy, in which
            // case its message and code both come from that entry.
            errInfo = ErrorCodeUtils.convertErrInfoToOperErrInfo(errInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errInfo;
    }

    /**
     * Reads the code prefix from the local configuration held by ConfigProxy; an exception on the
     * way or a null value both give "", so the result is never null.
     */
    private static String getErrorCodePrefix() {
        String errcodePrefix = "";

        try {
            // A null local config throws here and lands in the catch, which yields the empty
            // prefix.
            errcodePrefix = ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix();
        } catch (Exception e) {
            errcodePrefix = "";
            e.printStackTrace();
        }

        if (errcodePrefix == null) {
            errcodePrefix = "";
        }

        LogUtils.showLog("ErrorCodeUtils", "getErrorCodePrefix,errcodePrefix=" + errcodePrefix);

        return errcodePrefix;
    }

    /**
     * Replaces a locally built code with the entry ErrCodeProxy holds for that exact code when one
     * exists; otherwise it keeps oriMap and prepends the configured prefix, so code "E12404" with
     * no entry and prefix "X" becomes "XE12404". oriMap must be non-null, since the prefix step
     * reads its fields outside the try.
     */
    private static ErrMappingInfo convertErrInfoToOperErrInfo(ErrMappingInfo oriMap) {
        try {
            // Codes rejected by StringUtils.isNotNull skip the lookup and receive only the prefix.
            if (StringUtils.isNotNull(oriMap.MappingCode)) {
                ErrMappingInfo errMap = getErrMappingMsg(oriMap.MappingCode);
                // A null result means no usable mapping, so control falls through to the prefix
                // step; lookup exceptions are printed and handled the same way.
                if (errMap != null) {
                    return errMap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The prefix is added only on this fallback path, so mapped entries are returned without
        // it.
        oriMap.MappingCode = getErrorCodePrefix() + oriMap.MappingCode;
        LogUtils.showLog("ErrorCodeUtils", "after convertErrInfoToOperErrInfo,errCode = " + oriMap.MappingCode);
        return oriMap;
    }

    /**
     * Fetches the entry ErrCodeProxy holds for fmtErrCode and reports it only when its own
     * MappingCode passes StringUtils.isNotNull; an entry without one counts as no mapping, and the
     * caller falls back to prefixing.
     */
    private static ErrMappingInfo getErrMappingMsg(String fmtErrCode) {
        ErrMappingInfo errInfo = ErrCodeProxy.getInstance().getErrMappingInfo(fmtErrCode);

        if (errInfo != null && !StringUtils.isNotNull(errInfo.MappingCode)) {
            errInfo = null;
        }

        return errInfo;
    }
}
