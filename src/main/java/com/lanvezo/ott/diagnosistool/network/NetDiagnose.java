/*
 * Runs a network diagnosis and reports each step to an OnDiagnoseListener on the main thread.
 * startDiagnose starts two RxJava streams on new threads. The first checks connectivity, then
 * reads DNS, gateway and MAC through the Wi-Fi or Ethernet path, fetches the public IP and tests
 * the server; the second measures download speed through TestBindwidthUtil. Every step emits
 * Result objects for a DiagnoseNATType, each carrying either a DiagnoseNATState or a text value,
 * and the observers route them to sendDiagnoseState or sendDiagnoseResult. innerDisposable, the
 * first stream's handle, is shared by checkDiposed, which each step consults first, and by
 * stopDiagnose, which disposes it.
 */
package com.lanvezo.ott.diagnosistool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity.DiagnoseNATState;
import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity.DiagnoseNATType;
import com.lanvezo.ott.inside.devtool.utils.ExternalIpAddressFetcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 网络诊断工具
 */

public class NetDiagnose implements INetDiagnose {

    private static final String TAG = "NetDiagnose";
    /**
     * Handle of the first stream, set in onSubscribe and null until startDiagnose subscribes; the
     * speed stream's handle is not kept here.
     */
    Disposable innerDisposable;

    /**
     * The listener receives DOING for the connection, server and speed checks before any of them
     * runs, including the speed check that runs in the other stream.
     */
    private void startAllCheck(ObservableEmitter<Result> observableEmitter) {
        LogUtils.showLog(TAG, "startAllcheck.");
        observableEmitter.onNext(new Result(DiagnoseNATType.NET_CONNECT_CHECK, DiagnoseNATState.DOING));
        observableEmitter.onNext(new Result(DiagnoseNATType.SERVER_CONNECT_CHECK, DiagnoseNATState.DOING));
        observableEmitter.onNext(new Result(DiagnoseNATType.CONNECT_SPEED_CHECK, DiagnoseNATState.DOING));
    }

    @Override
    public void startDiagnose(final Context context, final OnDiagnoseListener listener) {
        // Checks run one after another on a new thread and report on the main thread. Each step
        // calls checkDiposed first. Once stopDiagnose disposes this stream, or a lost connection
        // completes it, the remaining steps do nothing.
        Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> observableEmitter) throws Exception {

                startAllCheck(observableEmitter);

                checkNetConnect(observableEmitter,context);
                // Reads the emitter itself, which reports disposed after the onComplete sent by
                // disposedWhenDisconnected as well as after stopDiagnose.
                if (observableEmitter.isDisposed()) {
                    return;
                }

                getNetInfo(observableEmitter,context);

                checkPublicIp(observableEmitter);

                checkServerConnect(observableEmitter,context);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Result>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                // Runs on the subscribing thread before the work is scheduled onto the new thread,
                // so checkDiposed sees this handle from the first step on.
                innerDisposable = disposable;
            }

            @Override
            public void onNext(Result o) {
                // A Result carries either a state or a text value, and isState picks the matching
                // listener callback.
                if (o != null) {
                    if (o.isState()){
                        listener.sendDiagnoseState(o.type, o.state);
                    }else {
                        listener.sendDiagnoseResult(o.type, o.value);
                    }

                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors are only printed; the listener gets no further callback from this stream.
                throwable.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });

        // The speed test runs in parallel on its own thread, so its results can interleave with
        // the first stream's. Its disposable is not stored, so stopDiagnose does not cancel it
        // once it has begun.
        Observable.create(new ObservableOnSubscribe<Result>() {
            @Override
            public void subscribe(ObservableEmitter<Result> observableEmitter) throws Exception {
                checkNetSpeed(observableEmitter,context);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Result>() {
            @Override
            public void accept(Result o) throws Exception {
                if (o != null) {
                    if (o.isState()){
                        listener.sendDiagnoseState(o.type, o.state);
                    }else {
                        listener.sendDiagnoseResult(o.type, o.value);
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * True only when the first stream's handle exists and is disposed; a null handle, before
     * onSubscribe has run, counts as not disposed and is only logged.
     */
    private boolean checkDiposed(){
        boolean isdiposed = false;
        if (innerDisposable != null && innerDisposable.isDisposed()) {
            isdiposed = true;
        }
        if (innerDisposable == null) {
            LogUtils.showLog(TAG, "checkdiposed=" + innerDisposable);
        }else if(innerDisposable.isDisposed()){
            LogUtils.error(TAG, "checkdiposed innerDisposable is isDisposed.");
        }
        return isdiposed;
    }

    /**
     * Measures with a cycle of 5 seconds. A negative speed becomes DONE_FAIL; otherwise
     * DONE_SUCCESS is sent, then the formatted speed. It returns early when the first stream has
     * been disposed, because checkDiposed reads that stream's handle.
     */
    private void checkNetSpeed(ObservableEmitter<Result> emitter, Context context) {
        if (checkDiposed()){
            return;
        }
        LogUtils.showLog(TAG, "checkNetSpeed.");
        final ObservableEmitter<Result> observableEmitter = emitter;
        final Context that = context;
        observableEmitter.onNext(new Result(DiagnoseNATType.CONNECT_SPEED_CHECK, DiagnoseNATState.DOING));
        double bw = TestBindwidthUtil.getCdnSpeed(that,getCdnTestUrl(),5);
        if (bw < 0) {
            observableEmitter.onNext(new Result(DiagnoseNATType.CONNECT_SPEED_CHECK, DiagnoseNATState.DONE_FAIL));
        }else {
            String netspeed = String.valueOf(bw);
            // Keeps the first four characters of the number: 12.3456 becomes "12.3 Mbps", and 3.0
            // stays "3.0 Mbps".
            if (netspeed.length() > 4) {
                netspeed = String.valueOf(bw).substring(0, 4);
            }
            netspeed += " Mbps";
            // The state is sent before the value, the same order the Ethernet path uses for DNS.
            observableEmitter.onNext(new Result(DiagnoseNATType.CONNECT_SPEED_CHECK, DiagnoseNATState.DONE_SUCCESS));
            observableEmitter.onNext(new Result(DiagnoseNATType.CONNECT_SPEED_CHECK, netspeed));
        }
    }

    private static String getCdnTestUrl() {
        return "http://speedtest.cdn.example/20140116_LittleMe.mp3";
    }

    /**
     * Emits only a GANIN_IP value, with no DOING or DONE state. If the fetch throws, nothing is
     * sent and the sequence goes on to the server check.
     */
    private void checkPublicIp(ObservableEmitter<Result> emitter){
        if (checkDiposed()){
            return;
        }
        LogUtils.showLog(TAG, "checkPublicIp.");
        final ObservableEmitter<Result> observableEmitter = emitter;
        try {
            String ip = ExternalIpAddressFetcher.getInstance().getMyExternalIpAddress();
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_IP, ip));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkServerConnect(ObservableEmitter<Result> emitter,Context context){
        if (checkDiposed()){
            return;
        }
        LogUtils.showLog(TAG, "checkServerConnect.");
        final ObservableEmitter<Result> observableEmitter = emitter;

        observableEmitter.onNext(new Result(DiagnoseNATType.SERVER_CONNECT_CHECK, DiagnoseNATState.DOING));
        // The boolean returned by TestServerUtil.checkServerConnect decides the final DONE_SUCCESS
        // or DONE_FAIL. Each DevToolHttpResult delivered before that is passed on as a
        // SERVER_CONNECT_CHECK text value.
        boolean finished = TestServerUtil.checkServerConnect( new TestServerUtil.DevServerEmitter<DevToolHttpResult>() {
            @Override
            public void onNext(DevToolHttpResult result) {
                super.onNext(result);
                // A null result sends nothing and skips the pause.
                if (result != null) {
                    observableEmitter.onNext(new Result(DiagnoseNATType.SERVER_CONNECT_CHECK, result.getResultMsg()));
                    try {
                        // The pause blocks the thread that delivers the result: 500 ms after a
                        // nonzero result code and 200 ms after zero, which spaces out the messages
                        // the listener receives.
                        if (result.getResultCode() != 0) {
                            // error
                            Thread.currentThread().sleep(500);
                        }
                        else {
                            Thread.currentThread().sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (finished) {
            observableEmitter.onNext(new Result(DiagnoseNATType.SERVER_CONNECT_CHECK, DiagnoseNATState.DONE_SUCCESS));
        }
        else {
            observableEmitter.onNext(new Result(DiagnoseNATType.SERVER_CONNECT_CHECK, DiagnoseNATState.DONE_FAIL));
        }
    }

    /**
     * Both paths report DNS with its own DOING and DONE states and may send the gateway and MAC as
     * plain values.
     */
    private void getNetInfo(ObservableEmitter<Result> emitter,Context context){
        if (checkDiposed()){
            return;
        }
        LogUtils.showLog(TAG, "getNetInfo.");
        final ObservableEmitter<Result> observableEmitter = emitter;
        final Context that = context;

        // Any value other than TYPE_WIFI takes the Ethernet path.
        int connectstate = NetworkUtils.getConnectType(that);

        if (ConnectivityManager.TYPE_WIFI == connectstate){
            getWifiNetInfo(observableEmitter,that);
        }else {
            getOtherNetInfo(observableEmitter,that);
        }
    }

    /**
     * Ethernet path: DNS and gateway come from getEthIP, and the MAC comes from NetworkUtils as
     * raw bytes. A null array from getEthIP, which means the link has no addresses, fails the DNS
     * check and sends no gateway.
     */
    private void getOtherNetInfo(ObservableEmitter<Result> emitter,Context context){
        final ObservableEmitter<Result> observableEmitter = emitter;
        final Context that = context;
        observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DOING));

        String[] ethInfo = getEthIP(that);
        // getEthIP returns either null or three entries in the order DNS1, DNS2, gateway, so the
        // length test only guards the indexing below.
        if (ethInfo == null || ethInfo.length < 3) {
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DONE_FAIL));
        }
        else {
            String dns;
            // The second DNS server is used only when the first is empty.
            String firstDns = ethInfo[0];
            String secondDns = ethInfo[1];
            if (TextUtils.isEmpty(firstDns)){
                dns = secondDns;
            }else {
                dns = firstDns;
            }
            if (TextUtils.isEmpty(dns)) {
                observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DONE_FAIL));
            }else {
                observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DONE_SUCCESS));
                observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, dns));
            }
            // The gateway is sent whenever one was found, whatever the DNS outcome.
            if (!TextUtils.isEmpty(ethInfo[2])) {
                observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_GATEWAY, ethInfo[2]));
            }
        }

        // No MAC is sent when the bytes are unavailable.
        byte[] macByteList = NetworkUtils.getMacAddressFormatByte();
        if (macByteList != null){
            String mac = macBytesToString(macByteList);
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_MAC, mac));
        }
    }

    /**
     * Joins the bytes as unpadded lowercase hex separated by colons, so {0x00, 0x1A, 0x0B} gives
     * "0:1a:b". The array must be non-empty: for an empty one, lastIndexOf returns -1 and
     * substring throws.
     */
    public static String macBytesToString(byte[] macAddr){
        String value = "";
        for (int i = 0; i < macAddr.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff".
            String sTemp = Integer.toHexString(macAddr[i] & 0xFF);
            value = value + sTemp;
            value = value + ":";
        }
        // Drops the colon added after the last byte.
        value = value.substring(0,value.lastIndexOf(":"));
        LogUtils.showLog(TAG, "maclongtostring="+value);
        return value;
    }

    /**
     * Wi-Fi path: DNS and gateway come from the Wi-Fi manager's DHCP info. Unlike the Ethernet
     * path, the values are sent before DONE_SUCCESS, and the MAC is sent even when no address was
     * read.
     */
    private void getWifiNetInfo(ObservableEmitter<Result> emitter,Context context){
        final ObservableEmitter<Result> observableEmitter = emitter;
        observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DOING));

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // A null DhcpInfo fails the DNS check and sends no gateway or MAC.
        if (dhcpInfo != null) {
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, formatDNS(dhcpInfo.dns1,dhcpInfo.dns2)));
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_GATEWAY, Formatter.formatIpAddress(dhcpInfo.gateway)));
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DONE_SUCCESS));

            String wifiMac = "";
            // From Android M on, the MAC is read through NetworkUtils; earlier versions take it
            // from the current connection info.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                wifiMac = NetworkUtils.getWifiMacAddress(context);
            } else {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    wifiMac = wifiManager.getConnectionInfo().getMacAddress();
                }
            }
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_MAC, wifiMac));
        }else {
            observableEmitter.onNext(new Result(DiagnoseNATType.GANIN_DNS, DiagnoseNATState.DONE_FAIL));
        }
    }

    private String formatDNS(int dns1, int dns2){
        return Formatter.formatIpAddress(dns1 != 0 ? dns1 : dns2);
    }

    /**
     * Sends DOING, then DONE_SUCCESS or DONE_FAIL depending on NetworkUtils.isNetworkConnected.
     */
    private void checkNetConnect(ObservableEmitter<Result> emitter,Context context){
        if (checkDiposed()){
            return;
        }
        LogUtils.showLog(TAG, "checkNetConnect.");

        final ObservableEmitter<Result> observableEmitter = emitter;
        final Context that = context;

        observableEmitter.onNext(new Result(DiagnoseNATType.NET_CONNECT_CHECK, DiagnoseNATState.DOING));

        boolean connected = NetworkUtils.isNetworkConnected(that);

        DiagnoseNATState state = connected ? DiagnoseNATState.DONE_SUCCESS : DiagnoseNATState.DONE_FAIL;

        observableEmitter.onNext(new Result(DiagnoseNATType.NET_CONNECT_CHECK, state));

        // Sends DONE_FAIL for every check type, then completes the stream, so getNetInfo,
        // checkPublicIp and checkServerConnect are skipped.
        if(!connected){//断网后立即返回
            disposedWhenDisconnected(observableEmitter);
        }
    }

    /**
     * 断网后需要返回未检测的结果
     * @param emitter
     */
    private void disposedWhenDisconnected(ObservableEmitter<Result> emitter){
        // Loops over every DiagnoseNATType constant, so NET_CONNECT_CHECK receives a second
        // DONE_FAIL and the info types such as GANIN_DNS receive one too.
        for (int i = 0; i<DiagnoseNATType.values().length;i++){
            emitter.onNext(new Result(DiagnoseNATType.values()[i], DiagnoseNATState.DONE_FAIL));
        }
        // The failure states are sent before completing, because the emitter drops items once
        // completed. The separate speed test stream is not disposed here.
        emitter.onComplete();
    }

    @Override
    public void stopDiagnose() {
        // Thanks to these checks, calling this before startDiagnose or a second time does nothing.
        // Steps already under way finish, but items they emit are dropped once the stream is
        // disposed.
        if (innerDisposable != null && !innerDisposable.isDisposed()) {
            innerDisposable.dispose();
        }
    }

    private String[] getEthIP(Context context){
        // 通过反射获取以太网的DNS和网关
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String dns1str = "";
        String dns2str = "";
        String gateway = "";
        try {
            Method method = mConnectivityManager.getClass().getMethod("getLinkProperties", int.class);

            final LinkProperties linkProperties = (LinkProperties) method.invoke(mConnectivityManager, ConnectivityManager.TYPE_ETHERNET);

            Method getLinkAddressesMethod = Class.forName("android.net.LinkProperties").getMethod("getLinkAddresses");

            Method getRoutesMethod = Class.forName("android.net.LinkProperties").getMethod("getRoutes");
            Iterator<LinkAddress> linkAddresses = null;
            List<RouteInfo> routeinfos = null;
            Iterator<InetAddress> dnsIterator = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method getDnsMethod = Class.forName("android.net.LinkProperties").getMethod("getDnsServers");

                linkAddresses = (((List<LinkAddress>) getLinkAddressesMethod.invoke(linkProperties)).iterator());

                dnsIterator = ((List<InetAddress>) getDnsMethod.invoke(linkProperties)).iterator();

                routeinfos = (List<RouteInfo>) getRoutesMethod.invoke(linkProperties);
            } else {
                Method getDnsMethod = Class.forName("android.net.LinkProperties").getMethod("getDnses");

                linkAddresses = ( (Collection<LinkAddress>) getLinkAddressesMethod.invoke(linkProperties)).iterator();

                dnsIterator = ((Collection<InetAddress>) getDnsMethod.invoke(linkProperties)).iterator();

                // The pre-Lollipop routes are cast as a Collection, so they are copied into a list
                // for the loop below.
                routeinfos = new ArrayList<>((Collection<RouteInfo>) getRoutesMethod.invoke(linkProperties));
            }

            // A link with no addresses ends here, before any route or DNS server is read.
            if (linkAddresses != null && !linkAddresses.hasNext()) {
                LogUtils.error(TAG, "getEthIP:can not get LinkAddress!!");
                return null;
            }
            // The first route marked default supplies the gateway; when no route is default, the
            // gateway stays empty.
            for (RouteInfo r : routeinfos) {
                Method isDefaultRouteMethod = Class.forName("android.net.RouteInfo").getMethod("isDefaultRoute");
                boolean isDefaultRoute = (Boolean) isDefaultRouteMethod.invoke(r);
                if (isDefaultRoute) {
                    Method getGatewayMethod = Class.forName("android.net.RouteInfo").getMethod("getGateway");
                    InetAddress gatewayInetAddr = (InetAddress) getGatewayMethod.invoke(r);
                    gateway = gatewayInetAddr.getHostAddress();
                    LogUtils.showLog(TAG, "Gateway:  " + gateway);
                    break;
                }
            }

            // Takes at most the first two DNS servers, in list order.
            if (dnsIterator != null && !dnsIterator.hasNext()) {
                LogUtils.error(TAG, "showDhcpIP:empty dns!!");
            } else {
                dns1str = dnsIterator.next().getHostAddress();
                LogUtils.showLog(TAG, "DNS1: " + dns1str);

                if (!dnsIterator.hasNext()) {
                    LogUtils.error(TAG, "showDhcpIP:empty dns2!!");
                } else {
                    dns2str = dnsIterator.next().getHostAddress();
                    LogUtils.showLog(TAG, "DNS2: " + dns2str);
                }
            }
        } catch (Throwable e) {
            // On any failure, such as a missing method or a null LinkProperties that makes invoke
            // throw, the entries read so far are kept and the three-entry array is still returned.
            e.printStackTrace();
            LogUtils.error(TAG, "can not get IP");
        }

        return new String[]{dns1str, dns2str, gateway};
    }

    /**
     * Holds either a state or a text value for one DiagnoseNATType. The value constructor leaves
     * state null, so isState is false even when the value itself is null.
     */
    private class Result{
        public Result(DiagnoseNATType type, DiagnoseNATState state){
            this.type = type;
            this.state = state;
        }

        public Result(DiagnoseNATType type, String value){
            this.type = type;
            this.value = value;
        }

        public boolean isState(){
            return state != null;
        }

        DiagnoseNATType type;
        DiagnoseNATState state;
        String value;
    }
}
