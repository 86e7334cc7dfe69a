/*
 * Builds and caches Retrofit service proxies for the app's back-end servers. The user identity,
 * tokens, device ids and server addresses are first copied from the auth and config proxies into
 * the static fields of EpgDataParamConstants. Each getter then lazily creates its service against
 * one of those addresses, using an OkHttp client whose interceptor chain adds common parameters,
 * processes results, retries, logs and maps exceptions. getInstance reloads the profile whenever
 * the user ID, the group or the EPG address is empty, so callers should go through it before
 * reading the constants. Services are created once and reused; only the market service is rebuilt
 * when its address changes.
 */
package com.lanvezo.ott.data.network;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.jx.JxConfig;
import com.lanvezo.ott.data.network.interceptor.BodyContentInterceptor;
import com.lanvezo.ott.data.network.interceptor.CommonParamInterceptor;
import com.lanvezo.ott.data.network.interceptor.CommonParamInterceptorV6;
import com.lanvezo.ott.data.network.interceptor.EpgResultInterceptor;
import com.lanvezo.ott.data.network.interceptor.ExceptionInterceptor;
import com.lanvezo.ott.data.network.interceptor.HttpLoggingInterceptor;
import com.lanvezo.ott.data.network.interceptor.RetryInterceptor;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * EpgServices的生成
 */
public class EpgClient {

    private final String TAG = "EpgClient";
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static EpgClient ourInstance = null;
    private EpgServices epgServices;
    private EpgServicesV6 epgServicesV6;

    private AdServices adServices;
    private MessageServices msgServices;
    private AAAServices aaaServices;
    private MarketServices marketServices;
    private AppAddressServices appAddressServices;
    private WebMessageServices webMessageServices;

    private SearchServices bestvSearchServices;

    private String thirdServiceUrl = "";

    private SearchServices thirdSearchServices;

    private QosServices qosServices;
    private String marketServiceUrl;
    private JxServices jxServices;

    /**
     * Loads the constants at once, so the first getInstance already has addresses to build
     * services with.
     */
    private EpgClient() {
        initConstants();
    }

    /**
     * Runs checkConstants on every call, not only the first, so values that were empty when the
     * instance was created are loaded on a later call.
     */
    public static EpgClient getInstance() {
        if (ourInstance == null) {
            ourInstance = new EpgClient();
        }
        // 每次使用前进行检查 如果没有初始化则进行初始化动作
        ourInstance.checkConstants();
        return ourInstance;
    }

    /**
     * Only the user ID, the group and the EPG address are checked. TextUtils.isEmpty treats null
     * and "" alike, so either one triggers a full reload. An empty token alone does not.
     */
    private void checkConstants() {
        if (TextUtils.isEmpty(EpgDataParamConstants.USER_ID)
         || TextUtils.isEmpty(EpgDataParamConstants.USER_GROUP)
         || TextUtils.isEmpty(EpgDataParamConstants.EpgSrvAddress)) {
            initConstants();
        }
    }

    /**
     * Any exception is printed and swallowed, for example the one thrown at the first dereference
     * if getUserProfile returns null. Fields assigned before the failure keep their new values and
     * the rest keep their old ones, and the next getInstance retries if a checked field is still
     * empty.
     */
    private void initConstants() {
        try {
            LogUtils.showLog(TAG, "initConstants");
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            EpgDataParamConstants.USER_ID = StringUtils.safeString(userProfile.getUserID());
            EpgDataParamConstants.USER_GROUP = StringUtils.safeString(userProfile.getUserGroup());
            EpgDataParamConstants.USER_TOKEN = StringUtils.safeString(userProfile.getUserToken());
            EpgDataParamConstants.BMS_USER_TOKEN = StringUtils.safeString(userProfile.getOperToken());
            EpgDataParamConstants.TV_ID = StringUtils.safeString(ConfigProxy.getInstance().getTVID());
            EpgDataParamConstants.TV_PROFILE = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile());
            EpgDataParamConstants.USER_ACCOUNT = StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getUserAccount());

            EpgDataParamConstants.EpgSrvAddress = StringUtils.safeString(userProfile.getEpgSrvAddress());
            EpgDataParamConstants.AAASrvAddress = StringUtils.safeString(userProfile.getAAASrvAddress());
            EpgDataParamConstants.IMGSrvAddress = StringUtils.safeString(userProfile.getIMGSrvAddress());
            EpgDataParamConstants.PlaySrvAddress = StringUtils.safeString(userProfile.getPlaySrvAddress());
            EpgDataParamConstants.PlaySrvAddress2 = StringUtils.safeString(userProfile.getPlaySrvAddress2());
            EpgDataParamConstants.MsgSrvAddress = StringUtils.safeString(userProfile.getMsgSrvAddress());
            EpgDataParamConstants.MarketAddress = StringUtils.safeString(userProfile.getMarketAddress());

            // String concatenation stores the boolean as the text "true" or "false".
            EpgDataParamConstants.IS_FIRST_RUN = "" + AuthenProxy.getInstance().isFirstRun();
            EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = ConfigProxy.getInstance().getLocalConfig().isGetSingleShortPlayUrlsByAuth();

            EpgDataParamConstants.STBID = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getStbID());

            // Passes the image server address to ImageUtils so that image URLs built later use it
            // as their base.
            ImageUtils.setBasicPicUrl(EpgDataParamConstants.IMGSrvAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OkHttp runs application interceptors in the order they are added for the request and in
     * reverse for the response. The common-parameter interceptor therefore sees the request first,
     * and the exception interceptor sits closest to the network. replaceUserID is passed straight
     * to CommonParamInterceptor. Only the connect timeout is set; read and write use the OkHttp
     * defaults.
     */
    private OkHttpClient createHttpClient(Boolean replaceUserID) {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.retryOnConnectionFailure(true)
                .addInterceptor(new CommonParamInterceptor(replaceUserID))
                .addInterceptor(new EpgResultInterceptor())
                .addInterceptor(new BodyContentInterceptor())
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(logInterceptor)
                .addInterceptor(new ExceptionInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Same chain as createHttpClient; the only difference is CommonParamInterceptorV6 in the first
     * slot.
     */
    private OkHttpClient createHttpClientV6(Boolean replaceUserID) {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.retryOnConnectionFailure(true)
                .addInterceptor(new CommonParamInterceptorV6(replaceUserID))
                .addInterceptor(new EpgResultInterceptor())
                .addInterceptor(new BodyContentInterceptor())
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(logInterceptor)
                .addInterceptor(new ExceptionInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private String makeFinalAddress(String serverAddress) {
        String finalAddress = serverAddress;
        // make sure all service address is with suffix "/"
        if (!TextUtils.isEmpty(serverAddress) && !serverAddress.endsWith("/")) {
            finalAddress = serverAddress+"/";
        }
        return finalAddress;
    }

    /**
     * A null client is replaced by a default one with replaceUserID false. Each service gets its
     * own Retrofit and client, with Gson for conversion. An empty or malformed address makes
     * Retrofit's baseUrl throw, so the address constants must be loaded first.
     */
    private <T> T createServiceFrom(Class<T> serviceClass, String servicesAddress, OkHttpClient httpClient) {
        if (httpClient == null) {
            httpClient = createHttpClient(false);
        }

        String finalAddress = makeFinalAddress(servicesAddress);

        LogUtils.showLog(TAG, "createServiceFrom,finalAddress=" + finalAddress);
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(finalAddress)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }

    private <T> T createServiceFrom(Class<T> serviceClass, String servicesAddress) {
        return createServiceFrom(serviceClass, servicesAddress, null);
    }

    /**
     * Uses the V6 client with replaceUserID true against the same EPG address. The address is read
     * only on the first call, so a later change to EpgSrvAddress does not reach the cached
     * service.
     */
    public EpgServicesV6 getEpgServicesV6() {
        if (epgServicesV6 == null) {
            epgServicesV6 = createServiceFrom(EpgServicesV6.class, EpgDataParamConstants.EpgSrvAddress, createHttpClientV6(true));
        }
        return epgServicesV6;
    }

    /**
     * Unlike the default client, this one is built with replaceUserID true.
     */
    public EpgServices getEpgServices() {
        if (epgServices == null) {
            epgServices = createServiceFrom(EpgServices.class, EpgDataParamConstants.EpgSrvAddress, createHttpClient(true));
        }
        return epgServices;
    }

    /**
     * serverAddress is used only on the first call; later calls return the cached instance
     * whatever address they pass.
     */
    public AdServices getAdServices(String serverAddress) {
        if (adServices == null) {
            adServices = createServiceFrom(AdServices.class, serverAddress);
        }
        return adServices;
    }

    public MessageServices getMsgServices() {
        if (msgServices == null) {
            msgServices = createServiceFrom(MessageServices.class, EpgDataParamConstants.MsgSrvAddress);
        }
        return msgServices;
    }

    public WebMessageServices getWebMessageServices() {
        if (webMessageServices == null) {
            webMessageServices = createServiceFrom(WebMessageServices.class, EpgDataParamConstants.MarketAddress);
        }
        return webMessageServices;
    }

    /**
     * As with the ad service, only the first serverUrl passed is used.
     */
    public AppAddressServices getAppAddressServices(String serverUrl) {
        if (appAddressServices == null) {
            appAddressServices = createServiceFrom(AppAddressServices.class, serverUrl);
        }
        return appAddressServices;
    }

    public QosServices getQosServices() {
        if (qosServices == null) {
            qosServices = createServiceFrom(QosServices.class, "http://127.0.0.1");
        }
        return qosServices;
    }

    public AAAServices getAAAServices() {
        if (aaaServices == null) {
            aaaServices = createServiceFrom(AAAServices.class, EpgDataParamConstants.AAASrvAddress);
        }
        return aaaServices;
    }

    /**
     * The URL comes from JxConfig once, at first creation.
     */
    public JxServices getJxServices() {
        if (jxServices == null) {
            jxServices = createServiceFrom(JxServices.class, JxConfig.getJxServiceUrl());
        }
        return jxServices;
    }

    /**
     * TextUtils.equals handles null. For example, calls with address A, then B, then B again
     * create two instances, and the third call reuses the one built for B.
     */
    public MarketServices getMarketServices(String serverAddress) {
        if (marketServices == null || !TextUtils.equals(serverAddress, marketServiceUrl)) {
            marketServices = createServiceFrom(MarketServices.class, serverAddress);
            marketServiceUrl = serverAddress;
        }
        return marketServices;
    }

    /**
     * Types 0 and 1 each keep their own cached instance, both built on the loopback base. Any
     * other type is logged and returns null, so callers must check the result.
     */
    public SearchServices getSearchServices(int serviceType) {

        LogUtils.showLog(TAG, "getSearchServices");

        SearchServices srvs = null;

        // 0: BesTV search, 1: third-party search
        if (serviceType == 0) {
            if (bestvSearchServices == null) {
                bestvSearchServices = createServiceFrom(SearchServices.class, "http://127.0.0.1");
            }

            srvs = bestvSearchServices;
        } else if (serviceType == 1) {

            if (thirdSearchServices == null) {
                thirdSearchServices = createServiceFrom(SearchServices.class, "http://127.0.0.1");
            }

            srvs = thirdSearchServices;
        } else {
            LogUtils.error(TAG, "getSearchServices, Unsupported service type:" + serviceType);
        }


        return srvs;
    }

    public String getSearchServiceUrl(int serviceType) {
        String serviceUrl = "";
        if (serviceType == 0) {
            serviceUrl = EpgDataParamConstants.EpgSrvAddress + "/OttService/SearchPrograms";
        } else if (serviceType == 1) {
            // get the url from auth
            if (TextUtils.isEmpty(thirdServiceUrl)) {
                thirdServiceUrl = AuthenProxy.getInstance().getModuleService("SERVICE_THIRDPARTY_INFO");
            }

            serviceUrl = thirdServiceUrl;
        }
        return serviceUrl;
    }

}
