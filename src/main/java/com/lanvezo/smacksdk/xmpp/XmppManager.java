/*
 * Manages one Smack XMPP connection for a device whose role, "phone" or "stb", is read from
 * preferences. It connects, registers and logs in through tasks posted to a Handler, binds two
 * devices through a mutual roster subscription, and sends program IQs between bound peers. Each
 * public request first passes ensureConnected. If the link is down, that starts the
 * connect/register/auth chain and parks the request in the SDK client's operation store, and
 * finishLogin replays it after login. Results go back as android Messages on uiHandler carrying
 * the request id, and seqIds maps outgoing stanza ids to request ids so later replies can be
 * matched. Incoming stanzas reach messageListener, presenceListener and iqRequestHandler, which
 * setupListeners and connectCallback install once a connection exists.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvezo.smacksdk.NetWorkUtil;
import com.lanvezo.smacksdk.SmackSdk;
import com.lanvezo.smacksdk.log.SdkLog;
import com.lanvezo.smacksdk.xmpp.Constants.OP_TYPE;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;
import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQProvider;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.AuthorityListener;
import com.lanvezo.smacksdk.xmpp.data.ProgramInfo;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.task.BaseTask;
import com.lanvezo.smacksdk.xmpp.task.ConnectTask;
import com.lanvezo.smacksdk.xmpp.task.LoginTask;
import com.lanvezo.smacksdk.xmpp.task.RegisterTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.SmackException.NotLoggedInException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.EmptyResultIQ;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.iqregister.packet.Registration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;

public class XmppManager {
	/**
	 * Element name and namespace of the program IQ; they are used both to register
	 * ProgramIQProvider and to route incoming set IQs to iqRequestHandler.
	 */
	private static final String xmppProviderId = "bestv:iq:projectscreen";
	private static final String xmppProviderKey = "projectscreen";
	/**
	 * Element name and namespace of the extension that carries bind data between peers, with the
	 * keys bt, bnk, pnk and version.
	 */
	private static final String xmppPrivateData = "data";
	private static final String xmppPrivateDataProviderId = "bestv:bind";
	/**
	 * Nickname that the stb side passes as bnk when it accepts a bind, through getEmptyNick.
	 */
	private static final String xmppDefaultNickName = "";
	/**
	 * 10 000 ms wait for the peer's reply to the ping that checkAndPing sends before a bind.
	 */
	private static final long pingTimeoutMiles = 1000 *10;

	/**
	 * Assigned only in connectCallback.onConnected, so it is null until the first connect attempt;
	 * most methods below dereference it without a check and must run after that point.
	 */
	private AbstractXMPPConnection connection;

	/**
	 * handler runs the connect, register and auth tasks and also receives message 72; uiHandler,
	 * set through setHandler, receives every result and must be set before any request is made.
	 */
	private Handler handler;
	private Handler uiHandler;
	private Context context;
	private String host;
	private int port;
	private String service;

	private String clientType;

	/**
	 * Set by quickLogin and read once by finishLogin, which clears it; it decides whether
	 * loadRoster runs checkStbBound.
	 */
	private boolean firstBoot = false;

	private String username;
	private String password;


	/**
	 * Each task is created on first use and reused afterwards; reposting it first removes any copy
	 * still queued on handler.
	 */
	private BaseTask connectTask;
	private BaseTask registerTask;
	private BaseTask authTask;

	private int connectTimeout;
	private ConnectionListener connectionListener;

	/**
	 * Marked in setupListeners after each successful connect; ensureConnected forces a fresh login
	 * when isIntervalElapsed() reports true.
	 */
	private TimestampThrottle reconnectThrottle;

	private ReconnectionThread reconnectThread;
	/**
	 * Guards the check-and-replace of reconnectThread in startReconnectThread. The thread built in
	 * the constructor is never started, so isAlive() stays false until startReconnectThread starts
	 * a new one.
	 */
	private final Object reconnectLock = new Object();

	public XmppManager(Handler handler,Context context) {
		this.handler = handler;
		this.context = context;

		reconnectThrottle = new TimestampThrottle();

		// Connection settings come from the "multi_screen_xmpp" preferences, with defaults of port
		// 5222, a 10000 connect timeout and empty host and service.
		SharedPreferences sharedPref = this.context.getSharedPreferences(
				"multi_screen_xmpp",
				Context.MODE_PRIVATE);
		clientType = getClientType();
		SdkLog.logError("smack-XMPPManager","client type=" +clientType);
		host= sharedPref
				.getString("xmpp_host","");
		port = sharedPref.getInt("xmpp_port",
				5222);
		service=sharedPref.getString("xmpp_service","");
		connectTimeout= sharedPref
				.getInt("connect_time",
						10000);

		// Initial credentials come from the SDK client; setAccount can replace them before login,
		// and the login and register callbacks read these fields each time they run.
		username = SmackSdk.getInstance().getXmppClient().getAccountName();
		password = SmackSdk.getInstance().getXmppClient().getAccountPassword();

		connectionListener = new ConnectionListenerImpl();
		reconnectThread = new ReconnectionThread();
		reconnectThread.setReconnectCallbacks(reconnectCallback);
	}
	public void setHandler(Handler handler){
		this.uiHandler = handler;
	}
	/**
	 * isRegistered compares username with the saved name, so switching to a different account here
	 * makes the next startLogin run the register step again.
	 */
	public void setAccount(String username,String password){
		SdkLog.logError("smack-XMPPManager","setAccount=" + username);
		this.username=username;
		this.password = password;
	}
	/**
	 * Changes the account's nickname on the server and answers on message 21: -301 for missing
	 * input, 200 on success, -202 otherwise. When offline with network, it starts login and queues
	 * itself as updateNick for replay.
	 */
	public void updateNickname(int requestid,UserInfo info){
		if (info==null||TextUtils.isEmpty(info.getUserName())
				||TextUtils.isEmpty(info.getNickName())) {
			uiHandler.obtainMessage(
					21,
					-301,
					requestid).sendToTarget();
			return;
		}
		// The ping lets a dead link show up here: a failed ping runs pingFailedListener, which
		// disconnects, so the check below sees the connection as down.
		if (isConnectionAlive()) {
			sendPing();
		}
		if (!isConnectionAlive()) {
			if (NetWorkUtil.isNetWorkEnable(context)) {
				startLogin(requestid);
				enqueueOp(requestid, OP_TYPE.updateNick,
						new Object[] { info });
			} else {
				uiHandler.obtainMessage(
						21,
						-202,
						requestid).sendToTarget();
			}
		} else {
			// registerAccount returns 200 on success and a negative code on failure, so a value
			// above zero means success.
			if(registerAccount(info.getNickName())>0){
				uiHandler.obtainMessage(
						21,
						200, requestid).sendToTarget();
			}else{
				uiHandler.obtainMessage(
						21,
						-202,
						requestid).sendToTarget();
			}
		}
	}
	/**
	 * Reads this account's "name" attribute through AccountManager; any of the three caught
	 * exceptions leaves the empty string as the result.
	 */
	private String getAccountName(){
		String nickname="";
		try {
			AccountManager accountManager=AccountManager.getInstance(connection);
			nickname = accountManager.getAccountAttribute("name");
		} catch (NoResponseException e) {
			e.printStackTrace();
		} catch (XMPPErrorException e) {
			e.printStackTrace();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
		return nickname;
	}
	/**
	 * Answers an "ask_account_cmd" message with this account's name in an "answer_account_cmd"
	 * message, but only when the asker's full JID is currently available in the roster presence.
	 */
	private void replyAccountQuery(String userName,String bestvName){
		if(TextUtils.isEmpty(bestvName)||TextUtils.isEmpty(userName)){
			return;
		}
		String jidName=completeJid(userName);
		Presence oldPresence = getPresence(jidName);
		if(oldPresence.getType() == Presence.Type.available){
			Message message=new Message();
			message.setBody(bestvName);
			message.setSubject("answer_account_cmd");
			sendStanza(message,jidName,null);
		}
	}
	/**
	 * Handles "answer_account_cmd" by rewriting the peer's roster entry name and keeping its bind
	 * time. For example, a name of {"bindTime":"5","nickName":"a"} with body "b" becomes
	 * {"bindTime":"5","nickName":"b"}; nothing is sent when the nickname is unchanged.
	 */
	private void updateFriendNickname(String userName,String bestvName){
		if(TextUtils.isEmpty(bestvName)||connection==null)return;

		Roster roster=Roster.getInstanceFor(connection);
		RosterEntry entry=roster.getEntry(userName);
		if(entry==null)return;
		Object[] names=parseBindJson(entry.getName());
		String bindtime=(String) names[0];
		String oldname=(String) names[1];
		if(!bestvName.equals(oldname)){
			try {
				entry.setName(buildBindJson(bindtime, bestvName));
			} catch (NotConnectedException e) { //ignore it
				e.printStackTrace();
			} catch (NoResponseException e) {
				e.printStackTrace();
			} catch (XMPPErrorException e) {
				e.printStackTrace();
			}
		}
	}

	public String getEmptyNick(){
		return xmppDefaultNickName;
	}
	/*
	 * Binds not yet reported, by user: bind time and nick name. The phone's "subscribed" may come
	 * while its roster entry is still "from", so the entry's update checks the relation again.
	 */
	private final Map<String,String[]> unreportedBinds=new ConcurrentHashMap<String,String[]>();
	/**
	 * The pending bind is recorded before the roster is checked, and the remove() guard means only
	 * the first caller that finds type both or to reports it. This covers both this direct call
	 * and the later call from rosterListener.entriesUpdated. The report is message 90 with arg1 1
	 * and a UserInfo holding the localpart, the parsed bind time and the nickname.
	 */
	private void checkBindRelation(String user,String bindtime,String bnkName){
		Roster roster=Roster.getInstanceFor(connection);
		RosterEntry entry=roster.getEntry(user);
		unreportedBinds.put(user,new String[]{bindtime,bnkName});
		if(entry!=null){
			SdkLog.logError("smack-XMPPManager","checkBindRelation:"+entry.getType());
			if((entry.getType()==RosterPacket.ItemType.both||entry.getType()==RosterPacket.ItemType.to)
					&&unreportedBinds.remove(user)!=null){
				UserInfo info=new UserInfo(XmppStringUtils.parseLocalpart(user),toLongOrZero(bindtime),bnkName);
				uiHandler.obtainMessage(
						90,
						1, 0,info).sendToTarget();
				// An stb keeps a single binding: once one is confirmed, every other bound roster
				// entry is unbound.
				if("stb".equals(clientType)){
					removeOtherFriends(user);
				}
			}
		}
	}
	/**
	 * Completes a bind on receipt of a subscribed presence (stb) or a twice_confirm_bind_cmd
	 * message. It first reports message 40 with 200 and the request id that seqIds holds for the
	 * stanza id, or -1 if none is stored.
	 */
	private void handleBindConfirm(Presence in) {
		String id = in.getStanzaId();
		uiHandler.obtainMessage(
				40,
				200,
				getSeqId(id), new String[]{id})
		.sendToTarget();

		try {
			String bindtime;
			String bestvName;
			ExtensionElement ele=in
					.getExtension(xmppPrivateData,
							xmppPrivateDataProviderId);
			// A phone reads the stb's nickname (bnk) and an stb reads the phone's (pnk). Without
			// the extension, the current time and an empty nickname are used.
			if(ele!=null&&ele instanceof DefaultExtensionElement){
				bindtime=((DefaultExtensionElement)ele).getValue("bt");
				if("phone".equals(clientType)){
					bestvName=((DefaultExtensionElement)ele).getValue("bnk");
				}else{
					bestvName=((DefaultExtensionElement)ele).getValue("pnk");
				}
			}else{
				bindtime=String.valueOf(System.currentTimeMillis());
				bestvName="";
			}
			// The stb echoes the confirmation back as a message with the same id and extension, so
			// the phone's messageListener runs this same method and records the bind on its side
			// too.
			if("stb".equals(clientType)){
				Message stanza=new Message();
				stanza.setStanzaId(in.getStanzaId());
				stanza.addExtension(in
						.getExtension(xmppPrivateData,
								xmppPrivateDataProviderId));
				stanza.setSubject("twice_confirm_bind_cmd");
				sendStanza(stanza,in.getFrom(),null);
			}
			// The roster entry name stores the bind data as JSON, which getBindUserList and
			// getRosterNickname read back later.
			addRosterEntry(in.getFrom(),buildBindJson(bindtime,bestvName),null);
			checkBindRelation(in.getFrom(),bindtime,bestvName);
		} catch (NotLoggedInException e) {
			e.printStackTrace();
		} catch (XMPPErrorException e) {
			e.printStackTrace();
		} catch (NoResponseException e) {
			e.printStackTrace();
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any parse failure, including null, an empty string or a non-numeric value, yields 0.
	 */
	private long toLongOrZero(String value) {
		long timestamp=0;
		try{
			timestamp=Long.valueOf(value);
		}catch(Exception e){//ignore it
		}
		return timestamp;
	}
	/**
	 * Unbinds every entry of type both except the one whose JID equals saved exactly. It reports
	 * message 90 (arg1 0) when unbindFriend returns 200, and message 91 with the code in arg2
	 * otherwise; entries that are not bound are left untouched.
	 */
	private void removeOtherFriends(String saved){
		Set<RosterEntry> roster=getRosterEntries();
		if(roster!=null&&!roster.isEmpty()){
			SdkLog.logError("smack-XMPPManager","removeOtherFriend saved="+saved);
			for(RosterEntry entry:roster){
				if(saved!=null&&saved.equals(entry.getUser())){
					SdkLog.logError("smack-XMPPManager","removeOtherFriend saved coninue"+entry.getUser());
					continue;
				}

				if(isBoundEntry(entry)){
					SdkLog.logError("smack-XMPPManager","removeOtherFriend delete friend "+entry.getUser());
					String removeFriend=XmppStringUtils.parseLocalpart(entry.getUser());
					int tag=unbindFriend(removeFriend);
					if(tag==200){
						uiHandler.obtainMessage(
								90,
								0, 0, new UserInfo(removeFriend))
								.sendToTarget();
					}else{
						uiHandler.obtainMessage(
								91,
								0, tag,
								new UserInfo(removeFriend)).sendToTarget();
					}
				}else{
					SdkLog.logError("smack-XMPPManager","removeOtherFriend not friend "+entry.getUser());
				}
			}
		}
	}

	/**
	 * Writes a roster item with a roster set IQ and blocks for the server's result; no presence is
	 * sent here. A null groups array adds no groups, and blank group names are skipped.
	 */
	public void addRosterEntry(String user,String name, String[] groups)
			throws NotLoggedInException, NoResponseException, XMPPErrorException, NotConnectedException {
		XMPPConnection conn=this.connection;
		if (!conn.isAuthenticated()) {
			throw new NotLoggedInException();
		}
		if (conn.isAnonymous()){
			throw new IllegalStateException("Anonymous users can't have a roster.");
		}
		// Create and send roster entry creation packet.
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.set);
		RosterPacket.Item rostItem=new RosterPacket.Item(user,name);
		if (groups != null) {
			for(String group: groups){
				if(group!=null&&group.trim().length()>0){
					rostItem.addGroupName(group);
				}
			}
		}
		rosterPacket.addRosterItem(rostItem);
		conn.createPacketCollectorAndSend(rosterPacket).nextResultOrThrow();
	}
	/**
	 * True when the entry's ask status is subscribe, meaning this side's own subscription request
	 * to that user is still unanswered.
	 */
	private boolean isPendingSubscription(String user) {
		Roster roster = Roster.getInstanceFor(connection);
		RosterEntry entry = roster.getEntry(user);
		return entry != null && entry.getStatus()==RosterPacket.ItemStatus.subscribe;
	}
	/**
	 * Produces the {"bindTime":..,"nickName":..} JSON that is stored as a roster entry's name.
	 */
	private String buildBindJson(String bindTime,String nickName){
		JSONObject json=new JSONObject();
		try {
			json.put("bindTime", bindTime);
			json.put("nickName", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	/**
	 * Returns {bindTime, nickName} as strings; empty input, invalid JSON or an object missing both
	 * keys all give {"",""}.
	 */
	private Object[] parseBindJson(String json){
		if(TextUtils.isEmpty(json)){
			return new Object[]{"",""};
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			String bindTime="";
			String bindName="";
			if(jsonObj.has("bindTime")){
				bindTime=(String) jsonObj.get("bindTime");
			}
			if(jsonObj.has("nickName")){
				bindName=(String) jsonObj.get("nickName");
			}
			if(TextUtils.isEmpty(bindTime)&&TextUtils.isEmpty(bindName)){
				return new Object[]{"",""};
			}
			return new Object[]{bindTime,bindName};
		} catch (JSONException e) {
			e.printStackTrace();
			return new Object[]{"",""};
		}
	}
	private String getClientType(){
		return XmppPreferences.getClientType(this.context);
	}
	/**
	 * Maps an outgoing stanza id to the caller's request id. It is written by request methods and
	 * the register callback and read by listener threads, so every access locks the map.
	 */
	private HashMap seqIds=new HashMap(10);
	private void putSeqId(String xmppseq,int seqid){
		if(!TextUtils.isEmpty(xmppseq)){
			synchronized (seqIds) {
				seqIds.put(xmppseq, seqid);
			}
		}
	}
	/**
	 * Returns -1 for an empty id or for an id that was never stored.
	 */
	private int getSeqId(String xmppseq){
		int seqid=-1;
		if(!TextUtils.isEmpty(xmppseq)){
			Integer id;
			synchronized (seqIds) {
				id=(Integer) seqIds.get(xmppseq);
			}
			seqid=(id==null?-1:id.intValue());
		}
		return seqid;
	}
	/**
	 * Replies to a received program IQ. Reusing cmdId as the stanza id lets the sender's
	 * messageListener find its own request id: if the sender stored id "x" for request 7, it posts
	 * message 60 with arg2 7.
	 */
	public void sendProjectResult(UserInfo user,ActionResult result){
		Message message = new Message();
		message.setBody(String.valueOf(result.resultId));
		message.setSubject("project_r_cmd");
		if(!TextUtils.isEmpty(result.cmdId)){
			message.setStanzaId(result.cmdId);
		}
		sendStanza(message,completeJid(user.getUserName()),null);
	}
	/**
	 * Returns null when the user has no roster entry and "" when the entry name has no parsable
	 * nickname.
	 */
	private String getRosterNickname(String user) {
		Roster roster = Roster.getInstanceFor(connection);
		RosterEntry entry = roster.getEntry(user);
		if(entry!=null){
			return (String)parseBindJson(entry.getName())[1];
		}else
			return null;
	}

	/**
	 * Request id -1 marks a login that no caller is waiting on; reconnectCallback uses this path.
	 */
	public void connect() {
		startLogin(-1);
	}

	/**
	 * Logs in only when the current username matches the saved one. Setting firstBoot makes
	 * finishLogin check, on an stb, whether any binding survived.
	 */
	public void quickLogin(int requestid){
		boolean registered;
		registered = isRegistered();
		SdkLog.logMessage("smack-XMPPManager", "doQuickLogin===isregist=" +
				registered);
		if(registered){
			firstBoot=true;
			startLogin(requestid);
		}
	}

	/**
	 * Synchronized so that concurrent callers cannot interleave the state checks. Tasks are posted
	 * to handler in the order connect, register, auth, so they run in that order on its thread; a
	 * failed connect cancels the other two in onConnected. When everything is already done, it
	 * goes straight to finishLogin.
	 */
	public synchronized void startLogin(int requestid) {
		if (!isConnectionAlive()) {
			SdkLog.logError("smack-XMPPManager","start connect..");
			startConnectTask(requestid);
			startRegisterTask(requestid);
			startAuthTask(requestid);
		} else if(!isRegistered()){
			SdkLog.logError("smack-XMPPManager","start register..");
			startRegisterTask(requestid);
			startAuthTask(requestid);
		}else if(!isLoggedIn()){
			SdkLog.logError("smack-XMPPManager","start login..");
			startAuthTask(requestid);
		}else{
			finishLogin( requestid);
		}
	}

	/**
	 * Bind flow for the phone side, reported on message 41. It gives -301 for a missing user and
	 * -401 when the user is already bound; in that case the other friends are still cleaned up if
	 * requested. Otherwise it cleans up, then pings the peer and sends the subscribe request only
	 * if the peer answers.
	 */
	public void bindMachine(int requestid, UserInfo user,boolean unbindother) {
		SdkLog.logError("smack-XMPPManager","bindMachine");
		if (user==null||TextUtils.isEmpty(user.getUserName())) {
			uiHandler.obtainMessage(
					41,
					-301,
					requestid).sendToTarget();
			return;
		} else if (!ensureConnected(requestid, OP_TYPE.bind,
				41, new Object[] {
						user,unbindother })) {
			return;
		}else if(hasBound(user.getUserName())){
			uiHandler.obtainMessage(
					41,
					-401,
					requestid).sendToTarget();
			SdkLog.logError("smack-XMPPManager","has bind yet.");
			cleanupFriends(unbindother, user.getUserName());
			return;
		}
		cleanupFriends(unbindother, user.getUserName());
		checkAndPing(user,requestid);
	}
	private void cleanupFriends(boolean unbindother, String user) {
		if(unbindother){
			removeOtherFriends(user);
		}
	}
	/**
	 * Pings the peer's full JID and continues to registerUser from the reply callback. A
	 * service_unavailable error reply or a 10 s timeout reports -302, and not being connected
	 * reports -202. Any other reply, including other errors, counts as reachable.
	 */
	private void checkAndPing(final UserInfo user,final int requestid){
		String remoteUser = completeJid(user.getUserName());
		final PingManager pingManager = PingManager.getInstanceFor(connection);
		final PingFailedListener bindPingFailedListener = new PingFailedListener() {
				@Override
				public void pingFailed() {
					SdkLog.logError("smack-XMPPManager","pingfailed");
					uiHandler.obtainMessage(
							41,
							-302,requestid)
							.sendToTarget();
				}
			};
		try {
			pingManager.registerPingFailedListener(bindPingFailedListener);

			Ping ping = new Ping(remoteUser);
			String key = ping.getStanzaId();
			// The one-time callback is keyed by the ping's stanza id and added before the ping is
			// sent, so the reply cannot arrive before there is something to receive it.
			connection.addOneTimeSyncCallback(new StanzaListener() {
				@Override
				public void processPacket(Stanza in) {
					IQ iqin = (IQ)in;
					XMPPError error=iqin.getError();
					SdkLog.logMessage("smack-XMPPManager","OneTimeSyncCallback" + in.toXML());
					if (error != null) {
						SdkLog.logError("smack-XMPPManager","]]]processPacket error="+error.getCondition()+",id="+iqin.getStanzaId());
						if (error.getCondition().equals(XMPPError.Condition.service_unavailable)) {
							SdkLog.logError("smack-XMPPManager","pingfailed service");
							uiHandler.obtainMessage(
									41,
									-302,requestid)
									.sendToTarget();
							return;
						}
					}
					registerUser(user,requestid);
				}
			}, new StanzaIdFilter(key));
			pingServer(remoteUser, ping,pingTimeoutMiles);
		} catch (NotConnectedException e) {
			e.printStackTrace();
			uiHandler.obtainMessage(
					41,
					-202,requestid)
					.sendToTarget();
		} catch (NoResponseException e) {
			SdkLog.logError("smack-XMPPManager","pingfailed");
			e.printStackTrace();
			uiHandler.obtainMessage(
					41,
					-302,requestid)
					.sendToTarget();
		} finally {
			// The failure listener only lives for this one ping, so it cannot fire later for
			// unrelated pings.
			pingManager.unregisterPingFailedListener(bindPingFailedListener);
		}
	}
	/**
	 * requestAddFriend fills stanza with the subscribe presence id. On success, that id is mapped
	 * to requestid so the later subscribed or unsubscribed presence can report against this
	 * request; the id also goes out with message 41.
	 */
	private void registerUser(UserInfo user,int requestid){
		String username=user.getUserName();
		SdkLog.logError("smack-XMPPManager","username="+username);
		StringBuffer stanza=new StringBuffer();
		String nick=user.getNickName();
		int tag=requestAddFriend(username, (nick==null?"":nick.trim()),stanza);
		if(tag>0){
			putSeqId(stanza.toString(),requestid);
			uiHandler.obtainMessage(
					41,
					200,
					requestid, stanza.toString()).sendToTarget();
		}else{
			uiHandler.obtainMessage(
					41,
					tag,
					requestid, stanza.toString()).sendToTarget();
		}
	}
	/**
	 * Matches on the localpart of each roster entry, so "alice" matches alice@anyhost, and the
	 * entry must also be of type both.
	 */
	private boolean hasBound(String user){
		Roster roster=Roster.getInstanceFor(connection);
		Collection<RosterEntry> entries=roster.getEntries();
		Set<RosterEntry> rosterEntries = getRosterEntries();
		for (RosterEntry e : rosterEntries) {
			if(XmppStringUtils.parseLocalpart(e.getUser()).equals(user)&&isBoundEntry(e))
				return true;
		}
		return false;
	}
	/**unbind user by username
	 * @param requestid
	 * @param user
	 */
	public void unbindMachine(int requestid, UserInfo user) {
		// A null user or empty name returns without posting any message.
		if(user==null||TextUtils.isEmpty(user.getUserName())){
			return;
		}
		if (!ensureConnected(requestid,
				OP_TYPE.unbind,
				51, new Object[] {
						user })) {
			return;
		}
		deleteBinding( user, requestid );
	}

	/**
	 * Sets the account's "name" attribute and returns 200 at once if it already has that value.
	 * Otherwise it copies every current attribute, overrides name, adds a verification attribute
	 * and sends a Registration set IQ. Results are -301 for an empty name, -203 on no response,
	 * and -202 on an error reply or no connection.
	 */
	private int registerAccount(String name){
		int result=0;
		if(TextUtils.isEmpty(name)){
			return -301;
		}
		try {
			// Lets AccountManager instances run these account operations on a connection without
			// TLS.
			AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
			AccountManager accountManager=AccountManager.getInstance(connection);
			String accountName=accountManager.getAccountAttribute("name");
			if(name.equals(accountName)){
				return 200;
			}else{
				Map<String, String> attributes = new HashMap<String, String>();
				for( String attr : accountManager.getAccountAttributes() ){
					attributes.put(attr, accountManager.getAccountAttribute(attr));
				}
				attributes.put("name", name);
				attributes.put("verification", "bestv");
				Registration reg = new Registration(attributes);
				reg.setType(IQ.Type.set);
				reg.setFrom(connection.getUser());
				reg.setTo(connection.getServiceName());
				connection.createPacketCollectorAndSend(new StanzaIdFilter(
						reg.getStanzaId()), reg).nextResultOrThrow();
				return 200;
			}
		} catch (NoResponseException e1) {
			e1.printStackTrace();
			result = -203;
		} catch (XMPPErrorException e1) {
			e1.printStackTrace();
			result = -202;
		} catch (NotConnectedException e1) {
			e1.printStackTrace();
			result = -202;
		}
		return result;
	}
	/**
	 * The id produced here is not the id of the unsubscribe presence that unbindFriend sends; it
	 * only labels this request in seqIds and in the messages. Message 51 always goes out with the
	 * tag; on 200 messages 50 and 90 follow, otherwise 91 with the tag in arg2.
	 */
	private void deleteBinding(UserInfo user,int requestid){
		String stanza=StanzaIdUtil.newStanzaId();
		int tag=unbindFriend(user.getUserName());
		uiHandler.obtainMessage(
				51, tag,
				requestid, stanza).sendToTarget();
		if(tag==200){
			putSeqId(stanza,requestid);
			uiHandler.obtainMessage(
					50,
					200,
					requestid,new String[]{stanza}).sendToTarget();
			uiHandler.obtainMessage(
					90,
					0,
					requestid, user).sendToTarget();
		}else{
			uiHandler.obtainMessage(
					91,
					0,
					tag,user).sendToTarget();
		}
	}

	/**
	 * Runs only when the connection has a logged-in user. setPingInterval(-1) turns off periodic
	 * server pings, so pings happen only through this method, and a failed pingMyServer notifies
	 * pingFailedListener.
	 */
	public void sendPing(){
		if(!TextUtils.isEmpty(connection.getUser())){
			SdkLog.logError("smack-XMPPManager","send ping to server from user="+ connection.getUser());
			PingManager pingmgr = PingManager.getInstanceFor(connection);
			pingmgr.registerPingFailedListener(pingFailedListener);
			pingmgr.setPingInterval(-1);
			try {
				pingmgr.pingMyServer();
			} catch (NotConnectedException e) {
				SdkLog.logError("smack-XMPPManager", "sendPing2Server", e);
			}catch(ConcurrentModificationException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dropping the connection on a failed ping makes the next isConnectionAlive check fail, which
	 * sends callers down the login path.
	 */
	private PingFailedListener pingFailedListener=new PingFailedListener(){

		@Override
		public void pingFailed() {
			SdkLog.logError("smack-XMPPManager","ping Failed==="+Thread.currentThread().getName());
			disconnectQuietly();
		}

	};

	/**
	 * Returns true only when the request can run now. When the connection is up and the throttle
	 * interval has elapsed, it disconnects, starts a fresh login and queues the request. With no
	 * connection it queues the request unless a reconnect thread is running, in which case it
	 * answers -202 on msgId without queuing. Every path without network answers -202.
	 */
	private boolean ensureConnected(int requestid, OP_TYPE op, int msgId,
			Object[] params) {
		boolean needConnect = true;
		if (connection != null && connection.isConnected() && reconnectThrottle.isIntervalElapsed()) {
			SdkLog.logMessage("smack-XMPPManager","need reconnect="+needConnect);
			if (needConnect) {
				if (NetWorkUtil.isNetWorkEnable(context)) {
					disconnectQuietly();
					startLogin(requestid);
					enqueueOp(requestid, op, params);
				} else {
					uiHandler.obtainMessage(msgId,
							-202,
							requestid).sendToTarget();
				}
				return false;
			}
		}
		if (isConnectionAlive()) {
			sendPing();
		}
		if (!isConnectionAlive()) {
			if (NetWorkUtil.isNetWorkEnable(context)) {
				if(reconnectThread!=null&&reconnectThread.isAlive()){
					SdkLog.logError("smack-XMPPManager","is in reconnect.return.");
					uiHandler.obtainMessage(msgId,
							-202,
							requestid).sendToTarget();
					return false;
				}
				startLogin(requestid);
				enqueueOp(requestid, op, params);
			} else {
				uiHandler.obtainMessage(msgId,
						-202, requestid)
						.sendToTarget();
			}
			return false;
		}
		return true;
	}
	/**
	 * The SDK client stores the request under its id; replayPendingOps re-issues it after the next
	 * successful login.
	 */
	private void enqueueOp(int requestid, OP_TYPE op, Object[] params) {
		SmackSdk.getInstance().getXmppClient().putOperation(requestid, op, params);
	}

	/**
	 * Sends a program to a bound peer, reporting on message 61: -301 for missing input, -303 when
	 * the bare JID's roster entry is not mutual, and -302 when the peer's full JID is not
	 * available. Otherwise sendProjectIq reports the result.
	 */
	public void projectScreen(int requestid,UserInfo user,ProgramInfo program){
		if ((user == null) || TextUtils.isEmpty(user.getUserName())
				|| program == null) {
			uiHandler.obtainMessage(
					61,
					-301,
					requestid).sendToTarget();
			return;
		}
		SdkLog.logError("smack-XMPPManager","project screen user="+user.getUserName());
		if (!ensureConnected(requestid, OP_TYPE.project,
				61,
				new Object[] { user, program })) {
			return;
		}
		Roster roster=Roster.getInstanceFor(connection);
		String remoteUser = XmppStringUtils.completeJidFrom(user.getUserName(), service,null);
		if(!isBoundEntry(roster.getEntry(remoteUser))){
			uiHandler.obtainMessage(
					61,
					-303,
					requestid).sendToTarget();
			return;
		}
		remoteUser = completeJid(user.getUserName());
		Presence p = getPresence(remoteUser);
		SdkLog.logError("smack-XMPPManager","project screen user presence="+p.getType());
		if (p.getType()!=Presence.Type.available) {
			uiHandler.obtainMessage(
					61,
					-302,
					requestid).sendToTarget();
		} else {
			sendProjectIq(remoteUser,program,requestid);
		}
	}
	/**
	 * Blocks for the peer's IQ result. On 200 the IQ id is mapped to requestid and sent with
	 * message 61; a timeout (-203) is reported as -302 and any other failure as -202.
	 */
	private void sendProjectIq(String jid,ProgramInfo program,int requestid){
		ProgramIQ programIQ = new ProgramIQ();
		programIQ.setPlayIndex(program.playIndex);
		programIQ.setItemCode(program.itemCode);
		programIQ.setItemType(program.itemType);
		programIQ.setSeekTime(program.seekTime);
		programIQ.setPlayTitle(program.playTitle);
		programIQ.setStartTime(program.startTime);
		programIQ.setEndTime(program.endTime);
		programIQ.setVersion("2.2");
		SdkLog.logError("smack-XMPPManager", "sendproject---sendPing2Server over");
		programIQ.setType(IQ.Type.set);
		StringBuffer stanza=new StringBuffer();
		int tag=sendIq(programIQ,jid,stanza);
		if(tag==200){
			putSeqId(stanza.toString(),requestid);
			uiHandler.obtainMessage(
					61,
					200,
					requestid, stanza.toString()).sendToTarget();
		}else if(tag==-203){
			uiHandler.obtainMessage(
					61,
					-302,
					requestid).sendToTarget();
		}else{
			uiHandler.obtainMessage(
					61,
					-202,
					requestid, stanza.toString()).sendToTarget();
		}

	}

	/**
	 * Message 81 acknowledges the request, then message 80 carries the bound users; that list is
	 * null when the roster is empty.
	 */
	public void getBindList(int requestid){
		if (!ensureConnected(requestid, OP_TYPE.getbindlist,
				81, null))
			return;
		uiHandler.obtainMessage(
				81,
				200,
				requestid).sendToTarget();
		List<UserInfo> info=getBindUserList();
		uiHandler.obtainMessage(
				80,
				200, requestid,
				info).sendToTarget();
	}
	/**
	 * Unlike isConnectionAlive, this also requires the stream to be authenticated.
	 */
	public boolean isLoggedIn() {
		return connection != null && connection.isConnected()
				&& connection.isAuthenticated();
	}
	/**
	 * Starts a reconnect loop only when automatic reconnection, keep-alive and network are all
	 * enabled. A finished Thread cannot be restarted, so a new ReconnectionThread is created each
	 * time, and the lock stops two callers from both starting one.
	 */
	public void startReconnectThread(){
		boolean auto=SmackSdk.getInstance().getXmppClient().isAutomaticReconnection();
		boolean keepalive=SmackSdk.getInstance().getXmppClient().isKeepAlive();
		SdkLog.logError("smack-XMPPManager","==startReconnectionThread=="+auto+",iskeepalive="+keepalive);
		if(auto&&keepalive&&NetWorkUtil.isNetWorkEnable(context)){
			synchronized (reconnectLock) {
				if(reconnectThread!=null&&reconnectThread.isAlive()){
					SdkLog.logError("smack-XMPPManager","startReconnectionThread-- --isalive return.");
					return;
				}
				SdkLog.logMessage("smack-XMPPManager","startReconnectionThread-- --new thread");
				reconnectThread = new ReconnectionThread();
				reconnectThread.setReconnectCallbacks(reconnectCallback);
				reconnectThread.setName("Xmpp Reconnection Thread");
				reconnectThread.start();
			}
		}
	}
	/**
	 * Hooks for ReconnectionThread: each attempt calls connect(), and the loop stops once the
	 * connection is alive. onGiveUp turns off automatic reconnection, after which
	 * startReconnectThread returns early while isAutomaticReconnection stays false.
	 */
	private ReconnectionThread.ReconnectCallbacks reconnectCallback=new ReconnectionThread.ReconnectCallbacks(){

		@Override
		public void onReconnectAttempt() {
			SdkLog.logError("smack-XMPPManager","self reconnect redo.");
			connect();
		}

		@Override
		public void onReconnectError(Exception e) {
			connectionListener.reconnectionFailed(e);
		}

		@Override
		public boolean shouldStop() {
			return isConnectionAlive();
		}

		@Override
		public boolean isReconnectEnabled() {
			return NetWorkUtil.isNetWorkEnable(context);
		}

		@Override
		public boolean hasAccount() {
			return SmackSdk.getInstance().getXmppClient().isAutomaticReconnection();
		}

		@Override
		public void onGiveUp() {
			SmackSdk.getInstance().getXmppClient().disableAutomaticReconnection();
		}
	};

	private Presence getPresence(String userName){
		Roster roster=Roster.getInstanceFor(connection);
		return	roster.getPresence(userName);
	}
	/**
	 * Adds the service domain and the resource "Smack" when the resource or domain is missing; a
	 * plain name such as alice becomes alice@service/Smack. A value that already has both is
	 * returned as it is.
	 */
	private String completeJid(String user){
		if(TextUtils.isEmpty(XmppStringUtils.parseDomain(user))
				||TextUtils.isEmpty(XmppStringUtils.parseResource(user))){
			return XmppStringUtils.completeJidFrom(user, service,"Smack");
		}else{
			return user;
		}
	}
	/**
	 * Blocks for the reply up to the connection's reply timeout. The stanza id is appended only on
	 * success; errors give -202 when not connected, -204 on an error reply and -203 on no reply.
	 */
	private int sendIq(IQ iq,String to,StringBuffer stanza){
		int tag=200;
		try {
			iq.setTo(to);
			connection.createPacketCollectorAndSend(iq).nextResultOrThrow(connection.getPacketReplyTimeout());
			if(stanza!=null){
				stanza.append(iq.getStanzaId());
			}
			SdkLog.logError("smack-XMPPManager", "sendiq stanza id =" + iq.getStanzaId());
		} catch (NotConnectedException e) {
			e.printStackTrace();
			tag=-202;
		} catch (XMPPErrorException e) {
			e.printStackTrace();
			tag=-204;
		} catch (NoResponseException e) {
			e.printStackTrace();
			tag=-203;
		}
		return tag;
	}
	/**
	 * Sends without waiting for any reply; false means only that the connection was not open.
	 */
	private boolean sendStanza(Stanza iq, String to,StringBuffer stanza) {
		boolean success = true;
		iq.setTo(to);
		try {
			connection.sendStanza(iq);
			if(stanza!=null){
				stanza.append(iq.getStanzaId());
			}
			SdkLog.logError("smack-XMPPManager", "sendmessage stanza id =" + iq.getStanzaId());
		} catch (NotConnectedException e) {
			SdkLog.logError("smack-XMPPManager", "sendMessage", e);
			success = false;
		}

		return success;
	}

	/**
	 * removeCallbacks drops a copy still queued, so each task runs at most once per chain, and the
	 * request id is updated so the result goes to the latest caller.
	 */
	private void startConnectTask(int requestid) {
		if (connectTask == null) {
			connectTask = new ConnectTask(host, port, service, connectTimeout,
					connectCallback,requestid);
		} else {
			handler.removeCallbacks(connectTask);
			connectTask.setRequestId(requestid);
		}
		handler.post(connectTask);
	}

	private void startRegisterTask(int requestid) {
		SdkLog.logMessage("smack-XMPPManager", "start register..");
		if (registerTask == null) {
			registerTask = new RegisterTask(registerStanzaListener,requestid,registerCallback);
		} else {
			handler.removeCallbacks(registerTask);
			registerTask.setRequestId(requestid);
		}
		handler.post(registerTask);
	}


	private void startAuthTask(int requestid) {
		SdkLog.logMessage("smack-XMPPManager", "start authenticate..");
		if (authTask == null) {
			authTask = new LoginTask(loginCallback,requestid);
		} else {
			handler.removeCallbacks(authTask);
			authTask.setRequestId(requestid);
		}
		handler.post(authTask);
	}


	/**
	 * Lets through every IQ and Message stanza; messageListener sorts them out.
	 */
	private StanzaFilter messageFilter = new OrFilter(new StanzaTypeFilter(
			IQ.class), new StanzaTypeFilter(Message.class));

	/**
	 * Runs asynchronously. IQs are only checked for errors, which are logged, and messages are
	 * dispatched by subject. remote_cmd1 goes to handler rather than uiHandler, and project_r_cmd
	 * turns its body into the integer in arg1 of message 60.
	 */
	private StanzaListener messageListener = new StanzaListener() {
		@Override
		public void processPacket(Stanza in) {
			SdkLog.logError("smack-XMPPManager","processPacket "+in.toXML());
			String subName = "";
			if (in instanceof IQ) {
				IQ iq = (IQ) in;
				XMPPError error=iq.getError();
				if (error!=null) {
					SdkLog.logError("smack-XMPPManager","processPacket error="+error.getCondition()+",id="+iq.getStanzaId());
					return;
				}
			} else if (in instanceof Message) {
				Message message = (Message) in;
				subName = message.getSubject();
				if ("remote_cmd1".equals(subName)) {
					handler.obtainMessage(72,
							message.getBody()).sendToTarget();
					return;
				} else if("remote_search_cmd".equals(subName)){
					uiHandler.obtainMessage(
							73,
							message.getBody())
					.sendToTarget();
					return;
				} else if("project_r_cmd".equals(subName)){
					int returnId=Integer.parseInt(((Message)in).getBody());
					uiHandler.obtainMessage(
							60,
							returnId,
							getSeqId(in.getStanzaId()),
							in.getStanzaId()).sendToTarget();
					return;
				}else if("ask_account_cmd".equals(subName)){
					replyAccountQuery(in.getFrom(),getAccountName());
					return;
				}else if("answer_account_cmd".equals(subName)){
					updateFriendNickname(in.getFrom(),((Message)in).getBody());
					return;
				}else if("twice_confirm_bind_cmd".equals(subName)){
					// The message is rewritten as an available presence with the same id,
					// extension and sender, so handleBindConfirm can treat it exactly like the
					// stb's subscribed presence.
					Presence stanza=new Presence(Presence.Type.available);
					stanza.setStanzaId(in.getStanzaId());
					stanza.addExtension(in.getExtension(xmppPrivateData, xmppPrivateDataProviderId));
					stanza.setFrom(in.getFrom());
					handleBindConfirm(stanza);
					return;
				}
			}
		}
	};
	private RosterLoadedListener rosterLoadedListener=new RosterLoadedListener(){
		@Override
		public void onRosterLoaded(Roster roster) {
			SdkLog.logError("smack-XMPPManager","----onRosterLoaded");
		}
	};
	/**
	 * Only entriesUpdated acts. When a subscription changes, for example from "from" to "both", a
	 * bind still in unreportedBinds is checked again and reported.
	 */
	private RosterListener rosterListener=new RosterListener(){
		@Override
		public void entriesAdded(Collection<String> collection) {
			SdkLog.logError("smack-XMPPManager","entriesAdded===");
		}

		@Override
		public void entriesUpdated(Collection<String> collection) {
			SdkLog.logError("smack-XMPPManager","entriesUpdated===");
			for(String user:collection){
				String[] bind=unreportedBinds.get(user);
				if(bind!=null){
					checkBindRelation(user,bind[0],bind[1]);
				}
			}
		}

		@Override
		public void entriesDeleted(Collection<String> collection) {
			SdkLog.logError("smack-XMPPManager","entriesDeleted===");
		}

		@Override
		public void presenceChanged(Presence presence) {
			SdkLog.logError("smack-XMPPManager","presenceChanged==="+presence.toXML());
		}
	};
	/**
	 * Registered as a synchronous listener, so subscription stanzas are handled one at a time in
	 * arrival order. A phone approves every subscribe, echoing its id and extension. An stb asks
	 * the AuthorityListener and refuses when there is none or it declines, posting message 91 with
	 * arg1 1 and arg2 -402.
	 */
	private StanzaListener presenceListener = new StanzaListener() {
		@Override
		public void processPacket(Stanza in) throws NotConnectedException {
			SdkLog.logError("smack-XMPPManager", "processPacket presence " + in.toXML());
			Presence inPres = (Presence) in;
			Presence.Type type = inPres.getType();
			String id = in.getStanzaId();
			if (Presence.Type.subscribe.equals(type)) {
				UserInfo info=new UserInfo(XmppStringUtils.parseLocalpart(inPres.getFrom()));
				if("phone".equals(clientType)){
					Presence stanza=new Presence(Presence.Type.subscribed);
					stanza.setTo(inPres.getFrom());
					stanza.setStanzaId(inPres.getStanzaId());
					stanza.addExtension(inPres.getExtension(xmppPrivateData, xmppPrivateDataProviderId));
					connection.sendStanza(stanza);
				}else{
					AuthorityListener listener=SmackSdk.getInstance().getXmppClient().getAuthorityListener();
					String pnkName = null;
					ExtensionElement el=inPres.getExtension(xmppPrivateData,
							xmppPrivateDataProviderId);
					if(el!=null&&el instanceof DefaultExtensionElement){
						pnkName=((DefaultExtensionElement)el).getValue("pnk");
						SdkLog.logError("smack-XMPPManager","accept bind phone's version is "+((DefaultExtensionElement)el).getValue("version"));
					}
					if(listener!=null&&listener.allowBind(info)){
						acceptAddFriend(inPres.getFrom(), inPres.getStanzaId(),pnkName,getEmptyNick());
					}else{
						refuseAddFriend(inPres.getFrom(), inPres.getStanzaId());
						uiHandler.obtainMessage(91, 1, -402,
								new UserInfo(XmppStringUtils.parseLocalpart(inPres.getFrom()),0L,pnkName)).sendToTarget();
					}
				}
			} else if (Presence.Type.unsubscribe.equals(type)) {
				Presence presence = new Presence(Presence.Type.unsubscribed);
				presence.setTo(inPres.getFrom());
				presence.setStanzaId(inPres.getStanzaId());
				connection.sendStanza(presence);
				ExtensionElement el=inPres.getExtension(xmppPrivateData,
						xmppPrivateDataProviderId);
				if(el!=null&&el instanceof DefaultExtensionElement){
					SdkLog.logError("smack-XMPPManager","accept unbind phone's version is "+((DefaultExtensionElement)el).getValue("version"));
				}
			} else if (Presence.Type.subscribed.equals(type)) {
				if("stb".equals(clientType)){
					handleBindConfirm(inPres);
				}
			} else if (Presence.Type.unsubscribed.equals(type)) {
				// On a phone with its own request still pending, an unsubscribed means the stb
				// refused the bind, and message 40 reports -402. Any other unsubscribed is treated
				// as an unbind, reported on message 90 with arg1 0.
				if("phone".equals(clientType)&&isPendingSubscription(inPres.getFrom())){
					deleteRosterEntry(inPres.getFrom());
					uiHandler.obtainMessage(
							40,
							-402,
							getSeqId(id),
							new String[]{id}).sendToTarget();
				}else{
					deleteRosterEntry(inPres.getFrom());
					uiHandler.obtainMessage(
							90,
							0,
							getSeqId(id), new UserInfo(
									XmppStringUtils.parseLocalpart(inPres.getFrom())
							)).sendToTarget();
				}
			}
		}
	};
	/**
	 * Any registration error, including conflict for an existing account, still saves the
	 * credentials but cancels the queued auth task; a result saves them too. Either way
	 * isRegistered becomes true for this username.
	 */
	private StanzaListener registerStanzaListener = new StanzaListener() {

		@Override
		public void processPacket(Stanza in) {
			if(in instanceof IQ){
				IQ iq = (IQ) in;
				if (iq.getType()==IQ.Type.error) {
					if (iq.getError().getCondition().equals(XMPPError.Condition.conflict)) {
						SdkLog.logError("smack-XMPPManager", "Unknown error while registering XMPP account! "
								+ iq.getError().getCondition());
					}
					saveUsername(username);
					savePassword(password);
					handler.removeCallbacks(authTask);
				}else if(iq.getType()==IQ.Type.result){
					saveUsername(username);
					savePassword(password);
					SdkLog.logMessage( "smack-XMPPManager","Account registered successfully");
				}
				getSeqId(in.getStanzaId());
			}
		}
	};
	/**
	 * The connection and its listener are stored even when connecting failed. On failure, message
	 * 30 carries the result code and the queued register and auth tasks are cancelled so the chain
	 * stops. On success, the stanza listeners, the program IQ provider and the IQ handler are
	 * installed.
	 */
	private ConnectCallback connectCallback = new ConnectCallback() {

		@Override
		public void onConnected(AbstractXMPPConnection connection, int resultCode,int requestId) {
			XmppManager.this.connection = connection;
			XmppManager.this.connection.addConnectionListener(connectionListener);
			SdkLog.logError("smack-XMPPManager", "connect=" + connection.isConnected());
			if (!isConnectionAlive()) {
				uiHandler.obtainMessage(
						30,
						resultCode,
						requestId)
						.sendToTarget();

				handler.removeCallbacks(registerTask);
				handler.removeCallbacks(authTask);
			} else {
				setupListeners();
				//add Providers
				ProviderManager.addIQProvider(xmppProviderKey,
						xmppProviderId, new ProgramIQProvider());
				XmppManager.this.connection.registerIQRequestHandler(iqRequestHandler);
			}
		}

		@Override
		public boolean isConnectionAlive() {
			return XmppManager.this.isConnectionAlive();
		}
	};
	/**
	 * Handles program set IQs asynchronously. It answers not_authorized unless the sender's roster
	 * entry is mutual; otherwise it posts message 62 with the IQ, its id, the sender's localpart
	 * and its roster nickname. Every IQ that is not rejected gets an empty result.
	 */
	private AbstractIqRequestHandler iqRequestHandler=new AbstractIqRequestHandler(xmppProviderKey,xmppProviderId,IQ.Type.set,
			IQRequestHandler.Mode.async) {
		@Override
		public IQ handleIQRequest(IQ iqRequest) {
			SdkLog.logError("smack-XMPPManager", "process iq....");
			if(iqRequest instanceof ProgramIQ){
				ProgramIQ iq=(ProgramIQ) iqRequest;
				Roster roster=Roster.getInstanceFor(connection);
				if(!isBoundEntry(roster.getEntry(iqRequest.getFrom()))){
					SdkLog.logError("smack-XMPPManager", "reject project iq from unbound user="+iqRequest.getFrom());
					return IQ.createErrorResponse(iqRequest,
							new XMPPError(XMPPError.Condition.not_authorized));
				}

				String remoteName=XmppStringUtils.parseLocalpart(iqRequest.getFrom());
				String userNickName=getRosterNickname(iqRequest.getFrom());
				String version = iq.getVersion();
				uiHandler.obtainMessage(
						62,
						new Object[] { iqRequest,iqRequest.getStanzaId(),remoteName,userNickName }
				)
				.sendToTarget();
				SdkLog.logError("smack-XMPPManager","itemcode="+iq.getItemCode());
				SdkLog.logError("smack-XMPPManager", "accept project phone's version="+version);
			}
			return new EmptyResultIQ(iqRequest);
		}
	};

	/**
	 * Besides subscription types, presenceFilter also passes available presences, which
	 * presenceListener receives but does not act on. After a successful connect, the reconnect
	 * attempts are reset and the throttle time is marked, and ensureConnected measures from that
	 * mark.
	 */
	private void setupListeners() {
		connection.addAsyncStanzaListener(messageListener, messageFilter);
		StanzaFilter presenceFilter = new StanzaFilter() {
			@Override
			public boolean accept(Stanza stanza) {
				if (stanza instanceof Presence) {
					Presence.Type type = ((Presence) stanza).getType();
					if (Presence.Type.subscribe.equals(type)
							|| Presence.Type.unsubscribe.equals(type)
							|| Presence.Type.subscribed.equals(type)
							|| Presence.Type.unsubscribed.equals(type)
							|| Presence.Type.available.equals(type))
						return true;
				}
				return false;
			}
		};

		connection.addSyncStanzaListener(presenceListener,presenceFilter);
		SmackSdk.getInstance().getXmppClient().switchAutomaticReconnection();

		if(reconnectThread!=null){
			reconnectThread.resetAttempts();
		}
		if(reconnectThrottle!=null){
			reconnectThrottle.markRequestTime();
		}
	}

	/**
	 * onLoginError treats a 401 or not-authorized response as a missing account, so it registers
	 * and then authenticates again; other errors restart the whole chain. onLoginFailed
	 * disconnects and leaves recovery to the reconnect thread.
	 */
	private LoginCallback loginCallback=new LoginCallback(){

		@Override
		public String getUsername() {
			return username;
		}

		@Override
		public String getPassword() {
			return password;
		}

		@Override
		public void onLoginSuccess(int requestCode) {
			finishLogin( requestCode);
		}

		@Override
		public void onLoginError(String xmlStanza, int requestCode) {
			SdkLog.logError("smack-XMPPManager", "Failed to login to xmpp server. Caused by0: " + xmlStanza);
			if (xmlStanza != null
					&& (xmlStanza.contains("401")
					|| xmlStanza.contains("not-authorized"))) {
				startRegisterTask(requestCode);
				startAuthTask(requestCode);
			} else {
				startLogin(requestCode);
			}
		}

		@Override
		public void onLoginFailed(String e, int requestCode) {
			SdkLog.logError("smack-XMPPManager", "Failed to login to xmpp server. Caused by1: "
					+ e);
			disconnectQuietly();
			startReconnectThread();
		}

		@Override
		public AbstractXMPPConnection getConnection() {
			return connection;
		}

	};
	/**
	 * Reports message 30 with -202 when the link dropped before this point. Otherwise it sets up
	 * the roster and loads it, blocking, before reporting 200 and replaying queued requests, so
	 * the replayed calls see a loaded roster.
	 */
	private void finishLogin(int requestCode) {
		SdkLog.logError("smack-XMPPManager","finishlogin ======= fistboot="+firstBoot);
		if (!isConnectionAlive()) {
			uiHandler.obtainMessage(
					30,
					-202,
					requestCode).sendToTarget();
		} else {
			boolean first=firstBoot;
			firstBoot=false;
			Roster roster=Roster.getInstanceFor(connection);
			roster.setRosterLoadedAtLogin(false);
			// Manual mode keeps the library from answering subscription requests itself, so
			// presenceListener decides on every subscribe.
			roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
			roster.addRosterLoadedListener(rosterLoadedListener);
			roster.addRosterListener(rosterListener);
			loadRoster(first);

			uiHandler.obtainMessage(
					30,
					200,
					requestCode).sendToTarget();
			replayPendingOps();
		}
	}
	/**
	 * Reloads and waits until the roster reports loaded. A not-logged-in or not-connected
	 * exception marks the load as failed, and then the stb bound check is skipped.
	 */
	private void loadRoster(boolean isBoot){
		Roster roster = Roster.getInstanceFor(connection);
		boolean loaded=true;
		try {
			while(!roster.isLoaded()) {
				roster.reloadAndWait();
				SdkLog.logError("smack-XMPPManager","wait----onRosterLoaded");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (NotLoggedInException e) {
			e.printStackTrace();
			loaded=false;
		} catch (NotConnectedException e) {
			e.printStackTrace();
			loaded=false;
		}
		SdkLog.logError("smack-XMPPManager","loadRoster end----firstboot="+isBoot+",load="+loaded);
		if("stb".equals(clientType)&&isBoot&&loaded){
			checkStbBound();
		}
	}
	/**
	 * Starts a reload without waiting; deleteRosterEntry uses it when the server no longer has the
	 * item.
	 */
	private void reloadRoster(){
		Roster roster = Roster.getInstanceFor(connection);
		try {
			roster.reload();
		} catch (NotLoggedInException e1) {
			e1.printStackTrace();
		} catch (NotConnectedException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * When no roster entry is mutual, posts message 90 with arg1 2 and a UserInfo named "reset".
	 */
	private void checkStbBound(){
		int boundsize=0;
		Set<RosterEntry>roster=getRosterEntries();
		if(roster!=null&&!roster.isEmpty()){
			for(RosterEntry entry:roster){
				if(isBoundEntry(entry)){
					boundsize=1;
					break;
				}
			}
		}
		SdkLog.logError("smack-XMPPManager", "checkSTBHaveNoBoundRelation boundsize="+boundsize);
		if(boundsize==0){
			uiHandler.obtainMessage(
					90,
					2, 0,new UserInfo("reset")).sendToTarget();
		}
	}

	/**
	 * operations[0] holds parameters and operations[1] types, both keyed by request id. If the
	 * sizes differ, nothing is replayed or cleared. Walking from the last index down, each entry
	 * is removed before it is re-issued, since the call may queue it again under the same id.
	 * Entries with too few parameters are skipped, and the store is cleared afterwards.
	 */
	private void replayPendingOps() {
		SparseArray[] operations = SmackSdk.getInstance().getXmppClient()
				.getOperations();
		if (operations == null || operations.length < 2)
			return;
		SparseArray<Object[]> params = operations[0];
		SparseArray<OP_TYPE> opTypes = operations[1];
		if (params == null || params.size() == 0 || opTypes == null
				|| params.size() != opTypes.size()) {
			return;
		}
		for (int i = (params.size() - 1); i >= 0; i--) {
			int requestId = params.keyAt(i);
			OP_TYPE op = opTypes.get(requestId);
			Object[] param = params.get(requestId);
			SmackSdk.getInstance().getXmppClient().removeOperation(requestId);
			if (op == OP_TYPE.project) {
				if (param == null || param.length < 2)
					continue;
				projectScreen(requestId, (UserInfo) param[0],
						(ProgramInfo) param[1]);
			} else if (op == OP_TYPE.getbindlist) {
				getBindList(requestId);
			} else if (op == OP_TYPE.bind) {
				if (param == null || param.length < 2)
					continue;
				// The bind entry was queued with a Boolean as its second parameter, which unboxes
				// here into unbindother.
				bindMachine(requestId, (UserInfo) param[0], (Boolean)param[1]);
			} else if (op == OP_TYPE.unbind) {
				if (param == null || param.length < 1)
					continue;
				unbindMachine(requestId, (UserInfo) param[0]);
			}else if (op == OP_TYPE.updateNick) {
				if (param == null || param.length < 1)
					continue;
				updateNickname(requestId, (UserInfo) param[0]);
			}
		}
		SmackSdk.getInstance().getXmppClient().clearOperations();
	}

	/**
	 * stb side of a bind. It approves the phone's subscription and subscribes back with the same
	 * id and one shared extension (bt set to now, bnk, pnk). The phone approves that subscribe
	 * automatically, and its subscribed presence returns here to presenceListener and then to
	 * handleBindConfirm.
	 */
	private void acceptAddFriend(String fromJid,String id,String pnkName,String bnkName) {
		SdkLog.logError("smack-XMPPManager","acceptAddFriend ="+fromJid+",id="+id);
		String bindTime=String.valueOf(System.currentTimeMillis());
		Presence presencep = new Presence(Presence.Type.subscribed);
		presencep.setTo(fromJid);
		if(!TextUtils.isEmpty(id))
			presencep.setStanzaId(id);
		DefaultExtensionElement ext=new DefaultExtensionElement(xmppPrivateData, xmppPrivateDataProviderId);
		ext.setValue("bt"  , bindTime);
		ext.setValue("bnk"   , (bnkName==null?"":bnkName));
		ext.setValue("pnk", (pnkName==null?"":pnkName));
		presencep.addExtension(ext);
		try {
			connection.sendStanza(presencep);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setTo(fromJid);
		if(!TextUtils.isEmpty(id))
			presence.setStanzaId(id);
		presence.addExtension(ext);
		try {
			connection.sendStanza(presence);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
		checkBindRelation(fromJid,bindTime,pnkName);
	}

	/**
	 * The phone sees this unsubscribed while its own request is pending and reports -402 on
	 * message 40.
	 */
	private void refuseAddFriend(String fromJid,String id) {
		SdkLog.logError("smack-XMPPManager","refuseAddFriend ="+fromJid+",id="+id);
		Presence presence = new Presence(Presence.Type.unsubscribed);
		presence.setTo(fromJid);
		if(!TextUtils.isEmpty(id))
			presence.setStanzaId(id);
		try {
			connection.sendStanza(presence);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	private void saveUsername(String username){
		// Empty values are never saved, so isRegistered cannot become true for an empty username.
		if (!TextUtils.isEmpty(username)) {
			SdkLog.logMessage("smack-XMPPManager","setUsername username=" + username);
			XmppPreferences.saveUsername(context, username);
		}
	}
	private void savePassword(String password){
		if (!TextUtils.isEmpty(password)){
			SdkLog.logMessage("smack-XMPPManager","password saved");
			XmppPreferences.savePassword(context, password);
		}
	}


	/**
	 * cacheSeqId lets RegisterTask map its registration stanza id to the caller's request id in
	 * seqIds.
	 */
	private RegisterCallback registerCallback=new RegisterCallback(){

		@Override
		public String getUsername() {
			return username;
		}

		@Override
		public String getPassword() {
			return password;
		}

		@Override
		public void cacheSeqId(String stanzaid, int requestCode) {
			putSeqId(stanzaid, requestCode);
		}

		@Override
		public AbstractXMPPConnection getConnection() {
			return connection;
		}
	};

	/** Pings the given entity; an error reply counts as alive only for the own server.
	 * @param server
	 * @param pingRequest
	 * @param timeout
	 */
	private boolean pingServer(String server, Ping pingRequest,long timeout)
			throws NotConnectedException, NoResponseException {
		// An unauthenticated connection is reported as NotConnectedException, and a missing reply
		// within the timeout propagates as NoResponseException.
		boolean res;
		XMPPConnection conn=this.connection;
		if (!conn.isAuthenticated()) {
			throw new NotConnectedException();
		}
		try {
			conn.createPacketCollectorAndSend(pingRequest).nextResultOrThrow(timeout);
			res = true;
		} catch (XMPPException e) {
			res = server.equals(conn.getServiceName());
		}
		return res;
	}

	/**
	 * True only when the saved username equals the current non-empty username.
	 */
	private boolean isRegistered() {
		String usname=XmppPreferences.getUsername(context);
		return usname.equals(username)&&!TextUtils.isEmpty(username);
	}

	/**
	 * Checks the socket only; a connected but unauthenticated connection still counts as alive
	 * here.
	 */
	protected boolean isConnectionAlive() {
		return connection != null && connection.isConnected();
	}

	private void disconnectQuietly() {
		SdkLog.logError("smack-XMPPManager","----smack---disconnect");
		if(isConnectionAlive())
			connection.disconnect();
	}

	/**
	 * Unlike disconnectQuietly, this also detaches the ping-failure listener and the message
	 * listener. connectionClosedOnError uses it for a stream conflict, where no reconnect is
	 * wanted.
	 */
	public void stopConnection() {
		SdkLog.logMessage("smack-XMPPManager","----smack---disConnected");
		PingManager pingManager = PingManager.getInstanceFor(connection);
		if(pingManager!=null)
			pingManager.unregisterPingFailedListener(pingFailedListener);
		if(isConnectionAlive()){
			connection.removeAsyncStanzaListener(messageListener);
			connection.disconnect();
		}
	}

	/**
	 * Returns null when the roster is empty; otherwise the list holds only mutual entries, each
	 * with its stored bind time (0 if unparsable) and nickname.
	 */
	private List<UserInfo> getBindUserList(){
		Set<RosterEntry> roster=getRosterEntries();
		List<UserInfo>bindUserList=null;
		if(roster!=null&&!roster.isEmpty()){
			bindUserList=new ArrayList<UserInfo>(roster.size());
			for(RosterEntry entry:roster){
				if(isBoundEntry(entry)){
					Object[] names=parseBindJson(entry.getName());
					String bindtime=(String) names[0];
					String bnkName=(String) names[1];
					bindUserList.add(new UserInfo(XmppStringUtils.parseLocalpart(entry.getUser()),toLongOrZero(bindtime),bnkName));
				}
			}
		}
		return bindUserList;
	}
	private boolean isBoundEntry(RosterEntry e) {
		/*
		 * Only a mutual subscription (RosterPacket.ItemType.both) counts as bound.
		 */
		if(e!=null)
			SdkLog.logMessage("smack-XMPPManager", "check bind relation=" + e.getType() + ",user=" + e.getUser());
		return e != null && (RosterPacket.ItemType.both == e.getType());
	}

	/**
	 * Returns the library's current view of the roster, which may be incomplete before loadRoster
	 * has finished.
	 */
	private Set<RosterEntry> getRosterEntries(){
		Roster roster=Roster.getInstanceFor(connection);
		return roster.getEntries();
	}
	/**
	 * Phone-side subscribe to a bare JID, carrying pnk and version. An existing one-way "to" entry
	 * is removed first so the request starts fresh. The stanza id is appended before sending, so
	 * the caller has it even on failure.
	 */
	private int requestAddFriend(String userName,String name,StringBuffer stanza){
		int tag=-201;
		SdkLog.logMessage("smack-XMPPManager","request add friend");
		if(TextUtils.isEmpty(userName)){
			return -301;
		}
		userName = XmppStringUtils.completeJidFrom(userName, service,null);
		SdkLog.logMessage("smack-XMPPManager", "username="+userName+";nickname="+name);
		Roster roster=Roster.getInstanceFor(connection);
		RosterEntry entry=roster.getEntry(userName);
		if(entry!=null&&RosterPacket.ItemType.to.equals(entry.getType())){
			SdkLog.logError("smack-XMPPManager","in roster yet ");
			removeRosterEntry(entry);
		}
		XMPPConnection conn = this.connection;
		if (!conn.isAuthenticated()) {
			SdkLog.logError("smack-XMPPManager", "Client is not logged in");
			return tag;
		}
		if (conn.isAnonymous()) {
			SdkLog.logError("smack-XMPPManager", "Anonymous users can't have a roster.");
			return tag;
		}

		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setTo(userName);
		DefaultExtensionElement ele=new DefaultExtensionElement(xmppPrivateData, xmppPrivateDataProviderId);
		ele.setValue("pnk"  , name);
		ele.setValue("version", "2.2");
		presence.addExtension(ele);

		// The bare-JID match accepts a presence from any resource of the peer, so the first
		// presence of any type from it ends the wait.
		AndFilter filter = new AndFilter(new StanzaTypeFilter(Presence.class),
				new FromMatchesFilter(userName, true));

		if(stanza!=null)
			stanza.append(presence.getStanzaId());
		try {
			// Codes: -301 for an empty name, -201 when not authenticated or anonymous, 200 when
			// any matching presence arrives, -204 on an error reply, -203 on timeout (the earlier
			// entry is removed too) and -202 when not connected.
			conn.createPacketCollectorAndSend(filter,presence).nextResultOrThrow(conn.getPacketReplyTimeout());
			tag=200;
		}catch (XMPPErrorException e) {
			e.printStackTrace();
			tag=-204;
		} catch (NoResponseException e) {
			e.printStackTrace();
			removeRosterEntry(entry);
			tag=-203;
		} catch (NotConnectedException e) {
			SdkLog.logError("smack-XMPPManager", "requestAddFriend", e);
			tag=-202;
		}
		return tag;
	}

	/**
	 * Deletes the item with a roster set whose subscription is remove; the item type set last is
	 * the one sent. It does nothing for a null entry or an unauthenticated or anonymous
	 * connection, and it ignores server errors.
	 */
	public void removeRosterEntry(RosterEntry entry) {
		if (entry == null) {
			return;
		}
		XMPPConnection conn = this.connection;
		if (!conn.isAuthenticated()) {
			return;
		}
		if (conn.isAnonymous()) {
			return;
		}
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.set);
		RosterPacket.Item item = new RosterPacket.Item(entry.getUser(), entry.getName());
		item.setItemType(entry.getType());
		item.setItemStatus(entry.getStatus());
		item.setItemType(RosterPacket.ItemType.remove);
		rosterPacket.addRosterItem(item);
		try {
			conn.createPacketCollectorAndSend(rosterPacket).nextResultOrThrow();
		} catch (NoResponseException e) { // ignore it
			e.printStackTrace();
		}  catch (XMPPErrorException e) { // ignore it
			e.printStackTrace();
		} catch (NotConnectedException e) { // ignore it
			e.printStackTrace();
		}
	}
	/**
	 * Removes the entry through the Roster API. An item_not_found reply means the server no longer
	 * has it, so the local roster is reloaded to match.
	 */
	private void deleteRosterEntry(String user) {
		Roster roster=Roster.getInstanceFor(connection);
		RosterEntry entry = roster.getEntry(user);
		if (entry != null) {
			try {
				roster.removeEntry(entry);
			} catch (NotLoggedInException e) { //ignore it
				e.printStackTrace();
			} catch (NoResponseException e) {//ignore it
				e.printStackTrace();
			} catch (XMPPErrorException e) {
				e.printStackTrace();
				XMPPError error=e.getXMPPError();
				if(error!=null&&XMPPError.Condition.item_not_found.equals(error.getCondition())){
					reloadRoster();
				}
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sends an unsubscribe to the bare JID. 200 means only that it was sent, since the peer's
	 * unsubscribed arrives later at presenceListener. -303 means no roster entry and -202 means
	 * not connected.
	 */
	private int unbindFriend(String userName){
		int tag=200;
		try {
			Roster roster=Roster.getInstanceFor(connection);
			userName = XmppStringUtils.completeJidFrom(userName, service,null);
			RosterEntry remove=roster.getEntry(userName);
			if(remove==null){
				tag=-303;
			}else{
				Presence presence = new Presence(Presence.Type.unsubscribe);
				DefaultExtensionElement ele=new DefaultExtensionElement(xmppPrivateData, xmppPrivateDataProviderId);
				ele.setValue("version", "2.2");
				presence.addExtension(ele);
				presence.setTo(userName);
				connection.sendStanza(presence);
			}
		} catch (NotConnectedException e) {
			SdkLog.logError("smack-XMPPManager", "deleteFriend", e);
			tag=-202;
		}
		return tag;
	}
	/**
	 * Passed to RegisterTask; the credentials come from this manager's live username and password
	 * fields.
	 */
	public interface RegisterCallback extends Credentials{

		public void cacheSeqId(String stanzaId, int requestCode);

		public AbstractXMPPConnection getConnection();
	}
	/**
	 * Passed to LoginTask, which reports through these three outcomes.
	 */
	public interface LoginCallback extends Credentials{
		public void onLoginSuccess(int requestCode);
		public void onLoginError(String error, int requestCode);
		public void onLoginFailed(String e, int requestCode);
		public AbstractXMPPConnection getConnection();
	}
	public interface Credentials{
		public String getUsername();
		public String getPassword();
	}
	/**
	 * Passed to ConnectTask, which hands over the new connection and the request id through
	 * onConnected.
	 */
	public interface ConnectCallback {
		public void onConnected(AbstractXMPPConnection connection, int resultCode, int requestId);
		public boolean isConnectionAlive();
	}
	/**
	 * Only connectionClosedOnError acts; the other callbacks only log, including
	 * reconnectionFailed, which reconnectCallback.onReconnectError also calls.
	 */
	class ConnectionListenerImpl implements ConnectionListener {
		public ConnectionListenerImpl() {
		}

		@Override
		public void connected(XMPPConnection connection) {
		}
		@Override
		public void authenticated(XMPPConnection connection,boolean resume) {
		}

		@Override
		public void reconnectingIn(int seconds) {
			SdkLog.logMessage("smack-XMPPManager", "reconnectingIn()...");
		}

		@Override
		public void reconnectionSuccessful() {
			SdkLog.logMessage("smack-XMPPManager", "reconnectionSuccessful()...");
		}
		@Override
		public void reconnectionFailed(Exception e) {
			SdkLog.logMessage("smack-XMPPManager", "reconnectionFailed()...");
		}

		@Override
		public void connectionClosed() {
			SdkLog.logMessage("smack-XMPPManager", "connectionClosed()...");
		}
		@Override
		public void connectionClosedOnError(Exception e) {
			SdkLog.logMessage("smack-XMPPManager", "connectionClosedOnError()...");
			// A conflict stream error stops the connection for good. Any other error disconnects
			// and starts the reconnect thread.
			if (e instanceof XMPPException.StreamErrorException
					&& StreamError.Condition.conflict
					.equals(((XMPPException.StreamErrorException) e)
							.getStreamError().getCondition())) {

				// no reconnect attempt
				SdkLog.logMessage("smack-XMPPManager","connectionClosedOnError() because conflict. NO RECONNECT.");
				stopConnection();
			} else {
				// Try to reconnect
				disconnectQuietly();
				startReconnectThread();
			}
		}
	}
}
