/*
 * Polls a remote configuration on an interval measured in minutes, starting each time a login
 * broadcast arrives. init registers the receiver, and every login restarts an interval that
 * queries at once and then every updatePeriod minutes. A successful result with a non-null
 * configuration list records its version, which is sent with the next query; a non-empty list is
 * stored as JSON through ConfigProxy. The period is then read again, and polling restarts if it
 * changed. lastVersion, updatePeriod and updateDisposable are shared between the receiver and the
 * io-thread callbacks.
 */
package com.lanvezo.ott.manager.config

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.config.ConfigResult
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The single constant gives one instance per process; its fields, including the first
 * loadUpdatePeriod call, are set up when INSTANCE is first used.
 */
enum class ConfigUpdater {
    INSTANCE;

    companion object {
        private const val TAG = "ConfigUpdater"
    }

    /**
     * Handle of the running interval, so that a restart can stop the previous one.
     */
    private var updateDisposable : Disposable? = null
    /**
     * Starts empty, so the first query carries no version; it changes only when a result has a
     * non-null configuration list.
     */
    private var lastVersion: String = ""
    private val defaultUpdatePeriod: Int = 5
    /**
     * For example, a stored "10" gives 10, while "0", "-3" or no value gives the default 5.
     */
    private var updatePeriod: Int = loadUpdatePeriod().let { if (it > 0) it else defaultUpdatePeriod }

     private fun loadUpdatePeriod():Int{
         val value = ConfigProxy.getInstance().getConfigValue("TM_CONFIG_UPDATE_PERIOD")
         // A missing value gives the default. Text that is not a number makes parseInt throw
         // NumberFormatException.
         return if(value != null) Integer.parseInt(value) else defaultUpdatePeriod
     }

    fun init(context : Context){
        LogUtils.showLog(TAG,"init")
        registerForBroadcasts(context)
    }

    private fun registerForBroadcasts(context : Context){
        LogUtils.showLog(TAG,"registerForBroadcasts")
        val filter = IntentFilter()
        filter.addAction("bestv.ott.action.logined")
        context.registerReceiver(loginReceiver,filter)
    }
    /**
     * Only the login action is handled, and each login restarts polling with no initial delay.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action : String? = intent.action
            LogUtils.showLog(TAG,"action is $action")
            if (action != null){
                when(action){
                    "bestv.ott.action.logined"->{
                        updateConfig(updatePeriod)
                    }
                }
            }

        }
    }

    private fun updateConfig(updatePeriod: Int) {
        LogUtils.showLog(TAG,"updateConfig,updatePeriod=$updatePeriod")
        // Disposing first keeps a single interval running, even across repeated logins or period
        // changes.
        if(updateDisposable != null && !updateDisposable!!.isDisposed){
            updateDisposable!!.dispose()
        }
        // The first tick comes at once and later ticks every period. With 5, queries run at 0, 5
        // and 10 minutes, and so on, with ticks delivered on an io thread.
        Observable.interval(0, updatePeriod.toLong(), TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Stored before the first tick, so a restart during a tick can dispose this
                    // interval.
                    updateDisposable = d
                }

                override fun onNext(aLong: Long) {
                    LogUtils.showLog(TAG,"updateConfig,on Next")
                    // Throwables from the query are caught and printed here, so they do not escape
                    // onNext.
                    try {
                        queryConfig()
                    } catch (t : Throwable) {
                        t.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    LogUtils.showLog(TAG,"updateConfig,fail. error = $e")
                }

                override fun onComplete() {

                }
            })
    }
    /**
     * 查询配置信息
     */
    private fun queryConfig(){
        LogUtils.showLog(TAG,"queryConfig")
        // While the switch is off, ticks still arrive but send no query.
        if(ConfigProxy.getInstance().sysConfig.configSwitch){
            OttDataManager.INSTANCE.queryConfig("OTT_TERMINAL", lastVersion)
                .subscribe ({besTVResult -> run {
                    LogUtils.showLog(TAG,"queryConfig,success!!")
                    // A result that is not successful is dropped without a log entry.
                    if (besTVResult.isSuccessed) {
                        onReceiveConfigResult(besTVResult.resultObj as ConfigResult)
                    }
                } },
                    {error -> run {
                    LogUtils.showLog(TAG,"queryConfig,fail!!")
                        error.printStackTrace()}})
            }
    }

    private fun onReceiveConfigResult(configResult: ConfigResult?){
        LogUtils.showLog(TAG,"onReceiveConfigResult")
        if(configResult != null) {
            if(configResult.configurations != null) {
                // The version is kept even when the list is empty; a null version resets it to
                // empty.
                lastVersion = configResult.versionNo ?: ""
                if (configResult.configurations.isNotEmpty()) {
                    disposeConfigResult(configResult)
                }
            }
        }

    }

    private fun disposeConfigResult(cloudConfig: ConfigResult){
        LogUtils.showLog(TAG,"disposeConfigResult")
        val values = ContentValues()
        // The whole result is stored as one JSON value under the CloudConfigContent key.
        values.put("CloudConfigContent", JsonUtils.ObjToJson(cloudConfig))
        ConfigProxy.getInstance().updateCloudConfigContent(values)
        // Runs after the store, so the period is looked up against the updated content.
        checkUpdatePeriod()
    }

    private fun checkUpdatePeriod(){
        val newPeriod = loadUpdatePeriod()
        LogUtils.showLog(TAG,"checkUpdatePeriod,newPeriod=$newPeriod")
        // A period of zero or less is ignored. A changed period restarts polling, which queries
        // again at once.
        if(newPeriod != updatePeriod && newPeriod > 0){
            updatePeriod = newPeriod
            updateConfig(updatePeriod)
        }
    }
}
