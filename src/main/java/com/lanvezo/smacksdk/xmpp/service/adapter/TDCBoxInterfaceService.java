/*
 * Declares the box-side multiscreen service: init with a server config, then login, logout,
 * bind-list and unbind requests answered through ActionCallback. It also has setters for the
 * listeners that receive phones' project, search and bind-authority requests.
 */
package com.lanvezo.smacksdk.xmpp.service.adapter;

import android.content.Context;

import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

/**
 * The multiscreen service as the box (stb) sees it.
 */
public interface TDCBoxInterfaceService {

    void init(Context context, ServerConfig serverConfig);

    boolean isInited();

    void login(LoginParam loginParam);

    void logout(LogoutParam logoutParam);

    void getBindList(BindListParam bindListParam);

    void unbind(BindParam bindParam);

    void addBindStatusChangeListener(BindStatusChangeListener listener);

    void removeBindStatusChangeListener(BindStatusChangeListener listener);

    /**
     * Sends the play result of a phone's project request back to that user; ProgramInfo.msgId is
     * the id used to answer it.
     */
    void notifyProjectResult(UserInfo userInfo, ActionResult actionResult);

    void setProjectRequestListener(ProjectRequestListener projectRequestListener);

    void setSearchRequestListener(SearchRequestListener searchRequestListener);

    void setAuthorityListener(AuthorityListener authorityListener);

    void setKeepAlive(boolean keepAlive, boolean immediately);

    boolean isKeepAlive();
}
