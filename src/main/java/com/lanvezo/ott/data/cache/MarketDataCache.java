/*
 * Caches marketing rules fetched from a remote market service and decides when a rule may be
 * shown. Requests pass through a shared state number: the service address and refresh period are
 * fetched first (requestMarketOssConfig, parsed by initMarketOssConfig), then the rule set
 * (requestRemoteMarketRuleResult), and the result is kept for later lookups. After rules change,
 * weakly held listeners are told, and a single-thread scheduler refetches every mMarketRequestFreq
 * minutes. Display gating pairs a rule's time window with a per-rule minimum gap since it was last
 * reported as shown.
 */
package com.lanvezo.ott.data.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Enum singleton: INSTANCE is the only instance, so every caller shares one state number, rule
 * cache, show-time map, listener list and timer.
 */
public enum MarketDataCache {
    INSTANCE;

    public static final String VERSION = "v2";
    /**
     * Compared with the result code of both service responses; any other code counts as failure
     * even when the response reports success.
     */
    public static final int RET_CODE_SUCCESS = 200;
    //市场系统oss初始化失败
    public static final int INIT_OSS_FAIL = 60503;
    //获取市场系统oss失败
    public static final int GET_OSS_FAIL = 60502;
    //获取规则失败
    public static final int GET_MARKET_DATA_FAIL = 60504;
    /**
     * Appended to the user id before hashing in getVerifyCode, so the service can check the same
     * digest.
     */
    public static final String VERIFY_KEY = "bestvMarket";
    /**
     * Holds one of the DATA_STATUS_* values declared at the end; callbacks on other threads read
     * and write it, hence the atomic holder.
     */
    private volatile AtomicInteger mDataStatus = new AtomicInteger(DATA_STATUS_INIT);

    /**
     * Base address with the version segment already appended by initMarketOssConfig; empty until
     * the server config has been parsed.
     */
    private String mMarketSrvAddr = "";
    /**
     * Refresh period in minutes; 0 until a parsed config sets it, and startUpdateSchedule does
     * nothing while it is not positive.
     */
    private int mMarketRequestFreq = 0;
    /**
     * Last non-empty rule set that differed from its predecessor; returned as-is when the state is
     * DATA_STATUS_SUCCESS.
     */
    private MarketRuleResult mMarketRuleResult;
    private ScheduledExecutorService mTimer;
    /**
     * Maps a rule id to the SystemClock.elapsedRealtime() millisecond value at which that rule was
     * last reported shown.
     */
    private Map<String, Long> mMarketShowTimeMap;
    /**
     * Weak references, so registering here does not keep a listener object alive; cleared
     * references stay in the list and are skipped when read.
     */
    private List<WeakReference<MarketDataListener>> mMarketDataListenerRefs;
    /**
     * Set from elapsedRealtime when new rules are stored and reset to 0 when a config is parsed;
     * in the shown code it is only read for a log message.
     */
    private long mLastUpdateTime = 0L;
    /**
     * Runs once, when the enum constant is created.
     */
    MarketDataCache(){
        mMarketSrvAddr = "";
        mMarketRequestFreq = 0;
        mLastUpdateTime = 0L;
        setDataState(DATA_STATUS_INIT);

        mMarketShowTimeMap = new ConcurrentHashMap();
        mMarketDataListenerRefs = new ArrayList<>();
    }


    /**
     * Starts background refresh if no timer is running. From INIT or OSS_DOING it goes through the
     * full config-then-rules request, whose success path calls startUpdateSchedule through
     * onMarketRulesUpdateSuccuss; in any later state the config is already parsed, so the schedule
     * is started directly.
     */
    public void tryUpdateMarketRules() {
        LogUtils.debug(TAG, "Market>>> tryUpdateMarketRules");

        if(null==mTimer|| mTimer.isTerminated()){
            LogUtils.error(TAG, "Market>>> tryUpdateMarketRules run " + mMarketRequestFreq);

            int tDataStatus = getDataState();
            if(tDataStatus== DATA_STATUS_INIT || tDataStatus== DATA_STATUS_OSS_DOING ){
                //init from oss
                requestMarketRuleResult(null);
            }else{
                startUpdateSchedule();
            }

        }else{
            long crtTime = SystemClock.elapsedRealtime();
            LogUtils.debug(TAG, "Market>>> tryUpdateMarketRules not run " + (crtTime- mLastUpdateTime));
        }


    }


    /**
     * Fetches a recommendation for key, reporting null when not logged in. Each call refetches the
     * server config first, which moves the shared state to OSS_DOING and then to OSS_SUCCESS (or
     * back to INIT). A later rule lookup therefore fetches from the network instead of returning
     * the cache. If a config request is already running, the callback fails at once with
     * INIT_OSS_FAIL.
     */
    public void getRecommendUriByKey(final String key,final MarketDataCallback<MarketRecommendResult> marketDataCallBack) {
        LogUtils.error(TAG, "Market>>> getRecommendUriByKey key:"+key);

        if(!AuthenProxy.getInstance().isOssLogined()){
            LogUtils.debug(TAG, "Market>>> getRecommendUriByKey when not login return null");
            if(null!=marketDataCallBack) {
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
        }else{
            requestMarketOssConfig(new MarketDataCallback<String>(){
                @Override
                public void onReceiveMarketDataFail(int errorType) {
                    if(null!=marketDataCallBack) {
                        marketDataCallBack.onReceiveMarketDataFail(errorType);
                    }
                }

                @Override
                public void onReceiveMarketDataSuccess(String result) {
                    OttDataManager.INSTANCE.getMarketRecommend(mMarketSrvAddr, getUserAccount(), key,
                            getVerifyCode(), new EpgDataCallBack() {
                                @Override
                                public void onReceiveEpgData(BesTVResult result) {

                                    // The instanceof test also rules out a null result object, so
                                    // the cast below and the non-null check after it always pass
                                    // together.
                                    if (result != null && result.isSuccessed() && result.getResultCode() == RET_CODE_SUCCESS && result.getResultObj() instanceof MarketRecommendResult) {
                                        MarketRecommendResult tMarketRecommendResult = (MarketRecommendResult) result.getResultObj();

                                        if (null != marketDataCallBack && null != tMarketRecommendResult) {
                                            marketDataCallBack.onReceiveMarketDataSuccess(tMarketRecommendResult);
                                        }

                                    } else {
                                        String str = "";
                                        if (result != null) {
                                            str = "RC:" + result.getRetCode() + "|RM:" + result.getResultMsg();
                                        }

                                        LogUtils.error(TAG, "Market>>> getMarket data failure " + str);
                                        if(null!=marketDataCallBack){
                                            marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                                        }
                                    }
                                }
                            });


                }
            });
        }






    }

    /**
     * Registers the listener (by identity, at most once), then resolves a rule matching type,
     * categoryCode and itemCode from the cached or freshly fetched rule set. A null rule set,
     * which also comes back while another rule fetch is in progress, is passed on as
     * success(null); a set without a match is reported as GET_MARKET_DATA_FAIL.
     */
    public void getMarketRuleByParams(final int type,final String categoryCode,final String itemCode,
                                      final MarketDataCallback<MarketRule> marketDataCallBack,
                                      MarketDataListener marketDataListener) {
        LogUtils.error(TAG, "Market>>> getMarketRuleByParams params:"+type+"|"+categoryCode+"|"+itemCode);
        addMarketDataListener(marketDataListener);

        if(!AuthenProxy.getInstance().isOssLogined()){
            LogUtils.debug(TAG, "Market>>> getMarketRuleByParams when not login return null");
            if(null!=marketDataCallBack){
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
        }else{
            requestMarketRuleResult(new MarketDataCallback<MarketRuleResult>(){

                @Override
                public void onReceiveMarketDataSuccess(MarketRuleResult result) {

                    if(null!=marketDataCallBack && null==result){
                        marketDataCallBack.onReceiveMarketDataSuccess(null);
                    }else if(null!=marketDataCallBack){
                        MarketRule rule = result.getMatchedMarketRule(type, categoryCode,itemCode);
                        if(rule!=null) {
                            marketDataCallBack.onReceiveMarketDataSuccess(rule);
                            LogUtils.error(TAG, "Market>>> getMarketRuleByParams " + rule);
                        }else{
                            LogUtils.error(TAG, "Market>>> getMarketRuleByParams, rule == null");
                            marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                        }
                    }

                }

                @Override
                public void onReceiveMarketDataFail(int errorType) {
                    if(null!=marketDataCallBack){
                        marketDataCallBack.onReceiveMarketDataFail(errorType);
                    }
                }
            });
        }



    }

    /**
     * 判断投放规则是否满足需要展示的条件<br/>
     * 满足投放时间并且距上次展示已超过设定的频次
     * @param marketRule
     * @return boolean
     */
    public boolean shouldShowMarkRule(MarketRule marketRule){
        // Time-window check first; the show-time map is only consulted when the rule is inside its
        // window.
        boolean result = inMarketTime(marketRule);

        if(result){
            result = searchInShowTimeMap(marketRule);
            LogUtils.debug(TAG, "Market>>> shouldShowMarkRule "+result+ " MarketRule is \n" + marketRule);

        }else{
            LogUtils.debug(TAG, "Market>>> shouldShowMarkRule false not inMarketTime");

        }


        return result;
    }

    /**
     * Records the current elapsedRealtime for the rule id, which starts the gap that
     * searchInShowTimeMap measures. A rule whose id is null makes ConcurrentHashMap.put throw
     * NullPointerException, because that map rejects null keys.
     */
    public void notifyShowMarketRule(MarketRule marketRule){
        if(null==marketRule) {
            LogUtils.error(TAG, "notifyShowMarketRule marketRule is null");
        }else {
            String tid = marketRule.getId();
            if(null==mMarketShowTimeMap){
                LogUtils.error("Market","notifyShowMarketRule but mMarketShowTimeMap is null");
            }else{

                mMarketShowTimeMap.put(tid, SystemClock.elapsedRealtime());
                LogUtils.debug(TAG, "Market>> notifyShowMarketRule printCountMap " + printCountMap());

            }
        }


    }

    /**
     * Removes the first live reference whose referent is the same object; returning right after
     * the remove keeps the loop from reading the list again after it has changed.
     */
    public void removeMarketDataListener(MarketDataListener marketDataListener){
        if(null!=marketDataListener &&null!=mMarketDataListenerRefs){
            for(WeakReference<MarketDataListener> ref : mMarketDataListenerRefs){
                if(null!=ref){
                    MarketDataListener  target = ref.get();
                    if(null!=target){
                        if(target==marketDataListener){
                            mMarketDataListenerRefs.remove(ref);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares referents by identity, so the same listener object is stored only once while it is
     * still reachable; a cleared reference never matches.
     */
    private void addMarketDataListener(MarketDataListener marketDataListener){

        if(null!=marketDataListener &&null!=mMarketDataListenerRefs){
            for(WeakReference<MarketDataListener> rf : mMarketDataListenerRefs){
                MarketDataListener lis = rf.get();
                if(marketDataListener==lis){
                    LogUtils.debug(TAG, "Market>>> addMarketDataListener failed");
                    return;
                }
            }
            WeakReference<MarketDataListener> marketDataListenerRef = new WeakReference(marketDataListener);
            mMarketDataListenerRefs.add(marketDataListenerRef);
            LogUtils.debug(TAG, "Market>>> addMarketDataListener "+mMarketDataListenerRefs.size());
        }
    }


    /**
     * Builds a "(id,elapsedMillis) " string for each entry, for debug logging only.
     */
    private String printCountMap(){
        String str = "";
        if(null!=mMarketShowTimeMap){
            Iterator iter = mMarketShowTimeMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                str += "("+key+","+val+") ";
            }
        }

        return str;
    }


    /**
     * Rule times are compared with the current wall clock in epoch seconds, with both ends
     * inclusive. If either bound is 0 or negative, the window is unbounded and the result is true.
     * Example: start 1000, end 2000, now 2000 gives true; now 2001 gives false. A null rule gives
     * false.
     */
    private boolean inMarketTime(MarketRule rule){
        boolean result = false;
        long nowSeconds = System.currentTimeMillis()/1000;

        if(null==rule){
            LogUtils.error(TAG, "Market>>> inMarketTime false "+ nowSeconds+"|"+rule);

        }else if(rule.getTimeStart()<=0 || rule.getTimeEnd()<=0){
            LogUtils.error(TAG, "Market>>> inMarketTime true time=0 "+ nowSeconds+"|"+rule.getTimeStart()+"|"+rule.getTimeEnd());
            result = true;
        }else if(nowSeconds>=rule.getTimeStart() && nowSeconds<=rule.getTimeEnd()){
            LogUtils.error(TAG, "Market>>> inMarketTime true time match "+ nowSeconds+"|"+rule.getTimeStart()+"|"+rule.getTimeEnd());
            result = true;
        }else{
            LogUtils.error(TAG, "Market>>> inMarketTime false time not match "+ nowSeconds+"|"+rule.getTimeStart()+"|"+rule.getTimeEnd());
        }

        return result;
    }

    /**
     * 查找展现时间列表看是否可以展示
     * @param marketRule
     * @return  不存在该id对应的展示时间，或者该id的最近展示时间和当前时间超过设定的频次 , true
     *          该ID的最近展示时间和当前时间的自增时间小于预期配置的展示频次， false
     */
    private boolean searchInShowTimeMap(MarketRule marketRule){
        boolean result = false;
        if(null==marketRule || TextUtils.isEmpty(marketRule.getId())){
            LogUtils.error("searchInShowTimeMap input params error");
            result = false;
        }else {
            String tid = marketRule.getId();
            if(null!=mMarketShowTimeMap && mMarketShowTimeMap.containsKey(tid)){
                long lastShowTime = mMarketShowTimeMap.get(tid);
                long crtShowTime = SystemClock.elapsedRealtime();
                // The 1000L literal makes the product long, so large frequencies are multiplied in
                // 64-bit arithmetic.
                if(crtShowTime-lastShowTime >= marketRule.getFrequency()*1000L*60*60){
                    result = true;
                    LogUtils.debug(TAG, "Market>>> searchInShowTimeMap true "+ lastShowTime+"| "+crtShowTime+" | "+marketRule.getFrequency());

                }else{
                    LogUtils.debug(TAG, "Market>>> searchInShowTimeMap false "+ lastShowTime+"| "+crtShowTime+" | "+marketRule.getFrequency());
                }
            }else{

                LogUtils.debug(TAG, "Market>>> searchInShowTimeMap first search showTime ");
                result = true;
            }
        }

        return result;
    }

    /**
     * 对ossConfig的值进行解析并且初始化
     * @param marketSystemOssVaule oss value 包括 srv addr 和requestfreq 值
     * @return true init success input value is right
     *          false init fail input value is wrong
     */
    private boolean initMarketOssConfig(String marketSystemOssVaule){
        LogUtils.debug(TAG, "Market>> initMarketOssConfig "+marketSystemOssVaule);

        if(!TextUtils.isEmpty(marketSystemOssVaule)) {
            String[] values = marketSystemOssVaule.split("#");
            if(values.length>=2){
                String tMarketSrvAddr = values[0];
                int tMarketRequestFreq = Integer.valueOf(values[1]);

                if(tMarketRequestFreq>0 && !TextUtils.isEmpty(tMarketSrvAddr)){
                    // Appends the version segment, adding a slash only when the address lacks a
                    // trailing one.
                    mMarketSrvAddr = tMarketSrvAddr.endsWith("/")?tMarketSrvAddr+VERSION:tMarketSrvAddr+"/"+VERSION;
                    mMarketRequestFreq = tMarketRequestFreq;

                    LogUtils.error(TAG, "Market>>> initMarketOssConfig success "+mMarketSrvAddr+" | "+mMarketRequestFreq);

                    //init
                    mLastUpdateTime = 0L;

                    if (null == mMarketShowTimeMap) {
                        mMarketShowTimeMap = new ConcurrentHashMap<String, Long>();
                    }
                    return true;
                }

                LogUtils.error(TAG, "Market>> initMarketOssConfig error"+marketSystemOssVaule);
                return false;
            }
        }
        return false;
    }

    /**
     * Ignores a null result or one that isSameAs the cached set, and keeps the old cache when the
     * new set has no rules. Only a real change replaces the cache and calls onMarketDataChange on
     * each listener still reachable. The empty-rules branch returns before startUpdateSchedule, so
     * in that case no timer is started here.
     */
    private void onMarketRulesUpdateSuccuss(MarketRuleResult  marketRuleResult){
        LogUtils.debug(TAG, "Market>>> get mMarketRuleResult success " + marketRuleResult);
        if(null!=marketRuleResult && !marketRuleResult.isSameAs(mMarketRuleResult)) {
            if (null == marketRuleResult.getRules() || marketRuleResult.getRules().size() == 0) {
                //不能重置invalid data
                return;
            } else {
                //收到了新的市场投放规则
                mMarketRuleResult = marketRuleResult;
                mLastUpdateTime = SystemClock.elapsedRealtime();
                //通知mMarketDataListener 数据发生了改变需要更新

                if(null!=mMarketDataListenerRefs){
                    for (WeakReference<MarketDataListener> ref : mMarketDataListenerRefs){
                        MarketDataListener lis = ref.get();
                        if(null!=lis){
                            lis.onMarketDataChange();
                        }
                    }
                }
            }

        }else{
            LogUtils.debug(TAG,"Market>>> onMarketRulesUpdateSuccuss marketRuleResult is not change");
        }

        startUpdateSchedule();
    }


    /**
     * Dispatches on the shared state. SUCCESS answers from the cache without a network call. INIT
     * and OSS_DOING go through the config request, which fails at once with INIT_OSS_FAIL when a
     * config request is already running. OSS_SUCCESS fetches rules directly. The remaining state,
     * DOING, means a rule fetch is already running, and the caller gets success(null).
     */
    private void requestMarketRuleResult(MarketDataCallback<MarketRuleResult> marketDataCallBack) {
        int tDataStatus = getDataState();
        if(tDataStatus== DATA_STATUS_SUCCESS){
            if(null!=marketDataCallBack) {
                marketDataCallBack.onReceiveMarketDataSuccess(mMarketRuleResult);
            }
        }else if(tDataStatus== DATA_STATUS_INIT || tDataStatus== DATA_STATUS_OSS_DOING) {

            requestMarketOssConfig(new MarketDataCallback<String>() {

                @Override
                public void onReceiveMarketDataSuccess(String result) {
                    requestRemoteMarketRuleResult(marketDataCallBack);
                }

                @Override
                public void onReceiveMarketDataFail(int errorType) {
                    if (marketDataCallBack != null) {
                        marketDataCallBack.onReceiveMarketDataFail(errorType);
                    }
                }
            });
        }
        else if(tDataStatus== DATA_STATUS_OSS_SUCCESS)  {
            requestRemoteMarketRuleResult(marketDataCallBack);
        }else{
            //invalid request
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }

        }
    }


    /**
     * Moves the state to OSS_DOING before asking for the server entry, so a concurrent call sees
     * it and fails fast instead of issuing a second request. On success the state becomes
     * OSS_SUCCESS before parsing. If parsing fails or the response is unusable, the state returns
     * to INIT, so the next request starts over.
     */
    private void requestMarketOssConfig(final MarketDataCallback<String> marketDataCallBack) {
        LogUtils.debug(TAG, "Market>>> requestMarketOssConfig");

        if(getDataState() == DATA_STATUS_OSS_DOING) {
            if (marketDataCallBack != null){
                marketDataCallBack.onReceiveMarketDataFail(INIT_OSS_FAIL);
            }
            return;
        }else{
            setDataState(DATA_STATUS_OSS_DOING);
            OttDataManager.INSTANCE.getServerByModule("SERVICE_BRICK_MARKTET_SYSTEM", new EpgDataCallBack() {

                @Override
                public void onReceiveEpgData(BesTVResult result) {
                    if (result != null && result.isSuccessed() && result.getResultObj() instanceof String ) {

                        setDataState(DATA_STATUS_OSS_SUCCESS);
                        String ossConfig = (String)result.getResultObj();

                        if(initMarketOssConfig(ossConfig)){
                            if (marketDataCallBack != null){
                                marketDataCallBack.onReceiveMarketDataSuccess(ossConfig);
                            }
                        }else{
                            // Back to init: the next request reads the address again (it may come later, with the config).
                            setDataState(DATA_STATUS_INIT);
                            if (marketDataCallBack != null){
                                marketDataCallBack.onReceiveMarketDataFail(INIT_OSS_FAIL);
                            }
                        }


                    } else {
                        setDataState(DATA_STATUS_INIT);
                        if(null!=marketDataCallBack){
                            marketDataCallBack.onReceiveMarketDataFail(GET_OSS_FAIL);
                        }
                        LogUtils.error(TAG, "Market>>> getMarket oss data failure");

                    }
                }
            });
        }
    }


    /**
     * Moves the state to DOING so overlapping fetches return success(null) at once. On success the
     * caller gets the new set before the state becomes SUCCESS and before the cache is replaced,
     * so mMarketRuleResult still holds the old set inside that callback. On failure the state
     * drops back to OSS_SUCCESS, so the next attempt skips the config step.
     */
    private void requestRemoteMarketRuleResult(final MarketDataCallback<MarketRuleResult> marketDataCallBack) {
        LogUtils.debug(TAG, "Market>>> requestRemoteMarketRuleResult " + getDataState());
        if(getDataState() == DATA_STATUS_DOING) {
            LogUtils.debug(TAG, "Market>>> requestRemoteMarketRuleResult in use...");
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
            return;
        }else{
            setDataState(DATA_STATUS_DOING);
            if(TextUtils.isEmpty(mMarketSrvAddr)){
                if (marketDataCallBack != null) {
                    marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                }
                return;
            }

            final String userAccount = getUserAccount();

            // The account and verify code are read at request time, so a later login or profile
            // change is used on the next fetch.
            OttDataManager.INSTANCE.getMarketRule(mMarketSrvAddr, userAccount, getVerifyCode(), new EpgDataCallBack() {

                @Override
                public void onReceiveEpgData(BesTVResult result) {
                    if (result != null && result.isSuccessed() && result.getResultCode() == RET_CODE_SUCCESS && result.getResultObj() instanceof MarketRuleResult ) {
                        MarketRuleResult tMarketRuleResult = (MarketRuleResult) result.getResultObj();
                        if (marketDataCallBack != null) {
                            marketDataCallBack.onReceiveMarketDataSuccess(tMarketRuleResult);
                        }
                        setDataState(DATA_STATUS_SUCCESS);
                        onMarketRulesUpdateSuccuss(tMarketRuleResult);
                    } else {
                        setDataState(DATA_STATUS_OSS_SUCCESS);

                        String str = "";
                        if (result != null) {
                            str = "RC:" + result.getResultCode() + "|RM:" + result.getResultMsg();
                        }


                        LogUtils.error(TAG, "Market>>> getMarket data failure " +str);
                        if(null!=marketDataCallBack){
                            marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                        }

                    }
                }
            });
        }

    }

    /**
     * Creates the timer only when none exists or the old one has terminated, so repeated calls
     * keep a single timer. The first run happens after one full period and then repeats at that
     * period. For example, 30 gives runs at 30, 60, 90 minutes. A period that is 0 or less only
     * logs.
     */
    private void startUpdateSchedule(){
        LogUtils.debug(TAG, "Market>>> startUpdateSchedule");
        if(mMarketRequestFreq<=0 ){

            LogUtils.error(TAG, "Market>>> startUpdateSchedule mMarketRequestFreq error " + mMarketRequestFreq);

        }else {

            if (null == mTimer || mTimer.isTerminated()) {
                LogUtils.debug(TAG, "Market>>> new Timer " + mMarketRequestFreq);
                mTimer = Executors.newScheduledThreadPool(1);
                mTimer.scheduleAtFixedRate(new Runnable() {
                    public void run() {
                        // Each tick refetches rules when the config is known (SUCCESS or
                        // OSS_SUCCESS), restarts from the config when the state has fallen back to
                        // INIT, and skips the tick while a request is running.
                        int tDataStatus = getDataState();
                        if(tDataStatus == DATA_STATUS_SUCCESS || tDataStatus == DATA_STATUS_OSS_SUCCESS) {
                            requestRemoteMarketRuleResult(null);
                        }else if(tDataStatus == DATA_STATUS_INIT){
                            requestMarketRuleResult(null);
                        }else{

                            LogUtils.error(TAG,"Market>>> mTimer stop " + getDataState());
                        }
                    }
                }, mMarketRequestFreq, mMarketRequestFreq, TimeUnit.MINUTES);
            }

        }


    }

    /**
     * Returns "" when no auth config is available; otherwise whatever the config holds for the
     * account.
     */
    private String getUserAccount() {
        String userAccount = "";
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        if (authConfig != null) {
            userAccount = authConfig.getUserAccount();
        }
        return userAccount;
    }

    /**
     * Uses EpgDataParamConstants.USER_ID when it is set, otherwise the profile's user id; with
     * neither, it returns "". The code is the MD5 of the id followed by VERIFY_KEY, written as 32
     * lowercase hex digits. Each byte becomes two digits, with a leading zero when its high nibble
     * is 0, so 0x0a gives "0a" and 0xab gives "ab".
     */
    private String getVerifyCode() {
        String userIdStr = EpgDataParamConstants.USER_ID;
        if(TextUtils.isEmpty(userIdStr)){
            userIdStr = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if(TextUtils.isEmpty(userIdStr)){
            LogUtils.error(TAG, "Market>> getVerifyCode getUserId is null");
            return "";
        }
        StringBuilder sb = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            userIdStr = userIdStr+VERIFY_KEY;
            // getBytes() uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII ids.
            byte[] bs = md.digest(userIdStr.getBytes());
            sb = new StringBuilder(40);
            for(byte x : bs) {
                if((x & 255) >> 4 == 0) {
                    sb.append("0").append(Integer.toHexString(x & 255));
                } else {
                    sb.append(Integer.toHexString(x & 255));
                }
            }
            LogUtils.debug(TAG, "Market>> getVerifyCode MD5 done");
        } catch (NoSuchAlgorithmException e){
            LogUtils.error(TAG, "Market>> getVerifyCode " + e.getMessage());
            return "";
        }
     
        return sb.toString();
    }



    private static final String TAG = "MarketDataCache";
    /**
     * State order: INIT, then OSS_DOING while the server entry is fetched, OSS_SUCCESS once the
     * config is received, DOING while rules are fetched, and SUCCESS once rules arrive. Config
     * failures return to INIT, and rule failures return to OSS_SUCCESS.
     */
    private static final int DATA_STATUS_INIT = 0;//init
    private static final int DATA_STATUS_OSS_DOING = 1;
    private static final int DATA_STATUS_OSS_SUCCESS = 2;
    private static final int DATA_STATUS_DOING = 3;
    private static final int DATA_STATUS_SUCCESS = 4;

    /**
     * Every write goes through this method and is logged; the AtomicInteger makes each single read
     * or write visible across callback threads, but a read followed by a write elsewhere is not
     * one atomic step.
     */
    private void setDataState(int s) {
        LogUtils.debug("Market>>>", "setDataState " + s);
        mDataStatus.set(s);
    }

    private int getDataState() {
        int s = mDataStatus.get();
        LogUtils.debug("Market>>>", "getDataState " + s);

        return s;
    }

}
