package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.reqproxy.PSReqParam;
import com.lanvezo.ott.reqproxy.PSRequest;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The play server client behind the auth provider. Each call posts a PSRequest form to the play
 * server of the login profile (PlaySrvAddress, or PlaySrvAddress2 when the first is empty) and
 * turns the Body of a successful answer into an AuthResult (PsConvert.convert). The server alone
 * decides: its ReturnCode (0 not ordered / try-see, 1 may play, others errors), play URLs and
 * products are passed on unchanged.
 */
public class PsManager implements IPsManager {
    private static final String TAG = "PsManager";

    static final String PLAY_PATH = "/OttService/Play";
    static final String AUTH_PATH = "/OttService/Auth";
    static final String BATCH_PLAY_LIST_PATH = "/OttService/BatchGetPlayList";
    static final String BATCH_M3U_PLAY_LIST_PATH = "/OttService/BatchGetM3UPlayList";
    static final String ORDER_PATH = "/OttService/Order";
    static final String CANCEL_ORDER_PATH = "/OttService/CancelOrder";
    static final String ORDER_RECORD_PATH = "/OttService/GetOrderRecord";
    static final String SEND_SMS_PATH = "/OttService/SendSms";

    private static PsManager mInstance = null;

    protected PsManager() {
    }

    public static synchronized PsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PsManager();
        }
        return mInstance;
    }

    /**
     * The request for inParam: user fields from the login profile and the account config, device
     * fields from the system config, item fields from inParam. Null when inParam is null (PSRequest
     * then answers a parameter error).
     */
    protected PSReqParam buildReqParam(AuthParam inParam, String path) {
        if (inParam == null) {
            return null;
        }
        UserProfile up = AuthenProxy.getInstance().getUserProfile();
        SysConfig sys = ConfigProxy.getInstance().getSysConfig();
        PSReqParam param = new PSReqParam();

        String address = up.getPlaySrvAddress();
        if (StringUtils.isNull(address)) {
            address = up.getPlaySrvAddress2();
        }
        param.url = StringUtils.safeString(address) + path;
        param.userGroup = up.getUserGroup();
        param.userID = up.getUserID();
        param.userToken = up.getUserToken();
        param.bmsUserToken = up.getOperToken();
        param.userAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
        param.stbid = sys.getStbID();
        param.tvid = sys.getTvID();
        param.tvProfile = sys.getTvProfile();
        param.terminalType = sys.getTerminalType();

        param.itemType = inParam.getItemType();
        param.itemCode = inParam.getItemCode();
        List<String> itemCodes = inParam.getItemCodes();
        if (itemCodes != null && !itemCodes.isEmpty()) {
            // the batch forms send all codes in ItemCode, comma separated
            param.itemCode = StringUtils.safeString(join(itemCodes));
        }
        param.itemName = inParam.getItemName();
        param.clipCode = inParam.getClipCode();
        param.episodeNum = inParam.getEpisodeCode();
        param.categoryCode = inParam.getCategoryCode();
        param.serviceCode = inParam.getServiceCodes();
        param.productCode = inParam.getProductCode();
        param.appPlayProfile = inParam.getAppPlayProfile();
        param.bizType = inParam.getBizType();
        param.serviceType = inParam.getServiceType();
        param.authType = inParam.getAuthType();
        param.includeExpireOrder = inParam.getIncludeExpireOrder();
        param.extraParam = inParam.getExtParamStr();
        return param;
    }

    private static String join(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(StringUtils.safeString(code));
        }
        return sb.toString();
    }

    /**
     * A successful answer's Body (the envelope {"Response":{"Header":..,"Body":..}}, or the answer
     * itself without one) becomes the AuthResult in resultObj; obj keeps the HTTP result. A failed
     * request is returned as it is, without an AuthResult.
     */
    protected BesTVResult toAuthResult(BesTVResult ret) {
        if (ret != null && ret.isSuccessed()) {
            try {
                JSONObject json = new JSONObject(ret.getHttpResponse());
                JSONObject response = json.optJSONObject("Response");
                JSONObject body = response == null ? json : response.optJSONObject("Body");
                if (body != null) {
                    ret.setResultObj(PsConvert.convert(body));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ret.setExceptionReturn();
            }
        }
        LogUtils.debug(TAG, "toAuthResult return " + ret);
        return ret;
    }

    @Override
    public BesTVResult play(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.play(buildReqParam(inParam, PLAY_PATH), timeout));
    }

    @Override
    public BesTVResult getPlayUrlList(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.batchGetPlayList(buildReqParam(inParam, BATCH_PLAY_LIST_PATH), timeout));
    }

    @Override
    public BesTVResult getM3UPlayUrlList(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.batchGetPlayList(buildReqParam(inParam, BATCH_M3U_PLAY_LIST_PATH), timeout));
    }

    /**
     * No order is kept on this side, so this is the play server's auth.
     */
    @Override
    public BesTVResult localAuth(AuthParam inParam, int timeout) {
        return auth(inParam, timeout);
    }

    @Override
    public BesTVResult auth(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.getInstance().auth(buildReqParam(inParam, AUTH_PATH), timeout));
    }

    @Override
    public BesTVResult getOrderRecord(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.getOrderRecord(buildReqParam(inParam, ORDER_RECORD_PATH), timeout));
    }

    /**
     * Play URL of one interactive unit: the play server's play request, which answers for the item
     * as it does for any play.
     */
    @Override
    public BesTVResult operAuth(AuthParam inParam, int timeout) {
        return play(inParam, timeout);
    }

    @Override
    public BesTVResult operBatchAuth(AuthParam inParam, int timeout) {
        return getPlayUrlList(inParam, timeout);
    }

    @Override
    public BesTVResult order(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.order(buildReqParam(inParam, ORDER_PATH), timeout));
    }

    @Override
    public BesTVResult cancelSubscribe(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.order(buildReqParam(inParam, CANCEL_ORDER_PATH), timeout));
    }

    /**
     * The play request, for a live item (the item type and service type of inParam).
     */
    @Override
    public BesTVResult getTimeShiftUrl(AuthParam inParam, int timeout) {
        return play(inParam, timeout);
    }

    /**
     * Asks the play server to send the order's SMS check code (order form).
     */
    @Override
    public BesTVResult sendSms(AuthParam inParam, int timeout) {
        return toAuthResult(PSRequest.order(buildReqParam(inParam, SEND_SMS_PATH), timeout));
    }
}
