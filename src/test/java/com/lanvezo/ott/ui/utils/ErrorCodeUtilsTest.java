package com.lanvezo.ott.ui.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error shown in the screens' error dialogs (DialogUtils asks ErrorCodeUtils for it): the
 * message and the code of the "message|code" string, the code prefixed with the operator's
 * TM_ERR_CODE_PREFIX, which arrives in the cloud configuration as ConfigUpdater passes it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void operatorPrefixesCodesWithB() {
        setCloudErrCodePrefix("B");
    }

    @After
    public void operatorDropsThePrefix() {
        setCloudErrCodePrefix("");
    }

    @Test
    public void anErrorTypeGivesItsMessageAndTheOperatorPrefixedCode() {
        ErrMappingInfo error = ErrorCodeUtils.getErrorInfo(context, ErrorType.ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL, 0);

        assertEquals("获取首页推荐失败", error.Message);
        assertEquals("B0804", error.MappingCode);
    }

    @Test
    public void aChannelPlayDataErrorNamesTheChannelInItsMessage() {
        ErrMappingInfo error = ErrorCodeUtils.getSpecialErrorInfo(context,
                ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL, 0, "CCTV-1");

        assertEquals("获取频道CCTV-1的播放地址失败", error.Message);
        assertEquals("B1206", error.MappingCode);
    }

    @Test
    public void aPlayerResultCodePicksItsErrorAndAnUnknownOneThePlayerUnknownError() {
        ErrMappingInfo timeout = ErrorCodeUtils.getErrorInfo(context, ErrorCodeUtils.mapErrorType(50201), 0);
        ErrMappingInfo unknown = ErrorCodeUtils.getErrorInfo(context, ErrorCodeUtils.mapErrorType(40400), 0);

        assertEquals("播放列表下载超时", timeout.Message);
        assertEquals("B0602", timeout.MappingCode);
        assertEquals("播放出现未知错误", unknown.Message);
        assertEquals("B0606", unknown.MappingCode);
    }

    /** What ConfigUpdater hands on when the configuration server answers with the prefix. */
    private static void setCloudErrCodePrefix(String prefix) {
        ContentValues values = new ContentValues();
        values.put("CloudConfigContent", "{\"VersionNo\":\"1\",\"Configurations\":[{\"ConfigName\":"
                + "\"TM_ERR_CODE_PREFIX\",\"ConfigValue\":\"" + prefix + "\"}]}");
        ConfigProxy.getInstance().updateCloudConfigContent(values);
    }
}
