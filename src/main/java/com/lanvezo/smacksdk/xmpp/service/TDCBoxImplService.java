/*
 * Connects the box-side service interface to the SmackSdk singleton. init starts the SDK with the
 * "stb" tag and the config's debug flag. The other calls forward to the SDK, mostly to its XMPP
 * client. Calls that send results, register listeners or change keep-alive are silently dropped
 * until init has completed, so init must be called first. logout checks only that its parameter is
 * non-null and does not check initialization.
 */
package com.lanvezo.smacksdk.xmpp.service;

import android.content.Context;

import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

class TDCBoxImplService extends TDCBaseImplService implements TDCBoxInterfaceService {

    @Override
    public void init(Context context, ServerConfig serverConfig) {
        // serverConfig must be non-null, because its isDebug field is read here.
        SmackSdk.getInstance().init(context, serverConfig, "stb", serverConfig.isDebug);
    }

    @Override
    public boolean isInited() {
        return SmackSdk.getInstance().isInitialized();
    }

    @Override
    public void notifyProjectResult(UserInfo userInfo, ActionResult actionResult) {
        // Before init, the result is discarded and the caller gets no signal that it was not sent.
        if(isInited()) {
            SmackSdk.getInstance().getXmppClient().sendActionResult(userInfo, actionResult);
        }
    }

    @Override
    public void setProjectRequestListener(ProjectRequestListener projectRequestListener) {
        if(isInited()) {
            SmackSdk.getInstance().getXmppClient().setProjectRequestListener(projectRequestListener);
        }
    }

    @Override
    public void setSearchRequestListener(SearchRequestListener searchRequestListener) {
        if(isInited()) {
            SmackSdk.getInstance().getXmppClient().setSearchRequestListener(searchRequestListener);
        }
    }

    @Override
    public void setAuthorityListener(AuthorityListener authorityListener) {
        if(isInited()) {
            SmackSdk.getInstance().getXmppClient().setAuthorityListener(authorityListener);
        }
    }

    @Override
    public void setKeepAlive(boolean keepAlive, boolean immediately) {
        if(isInited()) {
            SmackSdk.getInstance().getXmppClient().setKeepAlive(keepAlive, immediately);
        }
    }

    @Override
    public boolean isKeepAlive() {
        // Reports false before init. Otherwise it returns the client's keep-alive flag.
        return isInited() ? SmackSdk.getInstance().getXmppClient().isKeepAlive() : false;
    }

    @Override
    public void logout(LogoutParam logoutParam) {
        // A null logoutParam makes this a no-op. There is no isInited guard here, unlike the other
        // forwarding calls.
        if(logoutParam != null) {
            SmackSdk.getInstance().getXmppClient().logout(logoutParam.logCallback);
        }
    }
}
