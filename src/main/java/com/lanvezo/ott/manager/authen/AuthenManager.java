/*
 * Runs each sign-in step synchronously under the instance lock. Each step reads device and account
 * values from ConfigProxy, builds a request object and picks the V2 request client or the other
 * client by isPlatformV2. On success it writes the reply into DataCache or AuthConfig. open and
 * login share the opened and logined helpers, and on V2 both become one logon call. Operator
 * login, password change, binding and the error-code fetch take their server address from the
 * Terminal that logined fills, so they depend on a login having run. Changes to the profile end in
 * notifyUserProfileChanged.
 */
package com.lanvezo.ott.manager.authen;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.impl.AuthenBaseParam;
import com.lanvezo.ott.manager.authen.impl.AuthenChangePwdParam;
import com.lanvezo.ott.manager.authen.impl.AuthenLoginParam;
import com.lanvezo.ott.manager.authen.impl.AuthenLoginRet;
import com.lanvezo.ott.manager.authen.impl.AuthenLogonParam;
import com.lanvezo.ott.manager.authen.impl.AuthenOpenParam;
import com.lanvezo.ott.manager.authen.impl.AuthenOpenRet;
import com.lanvezo.ott.manager.authen.impl.AuthenReqBaseParam;
import com.lanvezo.ott.manager.authen.impl.AuthenRequest;
import com.lanvezo.ott.manager.authen.impl.AuthenUpdateOperTokenParam;
import com.lanvezo.ott.manager.authen.impl.AuthenUpdateOperTokenRet;
import com.lanvezo.ott.manager.authen.impl.BesTVAuthen;
import com.lanvezo.ott.manager.authen.impl.OperAuthen;
import com.lanvezo.ott.manager.authen.impl.OperAuthenLoginParam;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Orchestrator of the sign-in: builds the requests from the device (SysConfig) and the user
 * (AuthConfig, user.properties), sends them through BesTVAuthen, or AuthenRequest on platform V2
 * (TARGET_OEM_FLAG bit 4), and OperAuthen for the operator, and keeps what comes back in
 * DataCache. A login fills the Terminal, sets the logined flag (terminal.json and the boot marker)
 * and calls OttContext.ottLogined.
 * <p>
 * The sign-in server is open_url of bestvauth.properties in the config folder (copied from the
 * assets, edited by the dev tool); open and login post to the paths below it. The later requests
 * go to the addresses the login answered: AAASrvAddress, and OperAAASrvAddress for the operator.
 */
public class AuthenManager {

	private static final String TAG = "AuthenManager";

	/**
	 * Read afresh by getOpenURL on every open, login and logon, so edits to the file apply on the
	 * next call.
	 */
	private static final String AUTH_FILE = "/bestvauth.properties";
	private static final String KEY_OPEN_URL = "open_url";
	private static final String ERR_CODE_MAPPING_FILE = "/DefErrorCodeMapping.json";
	/**
	 * Content URI whose observers are notified after profile changes; nothing is written to it
	 * here.
	 */
	private static final String USER_PROFILE_URI = "content://com.lanvezo.ott.child.gw.provider.user/userprofile";

	private static final String OPEN_PATH = "/OttService/Open";
	private static final String LOGIN_PATH = "/OttService/Login";
	private static final String LOGON_PATH = "/OttService/Logon";
	private static final String CHANGE_PWD_PATH = "/OttService/ChangePwd";
	private static final String ERR_CODE_MAPPING_PATH = "/OttService/GetErrCodeMapping";
	private static final String BIND_ACCOUNT_PATH = "/OttService/BindAccount";
	private static final String UNBIND_ACCOUNT_PATH = "/OttService/UnbindAccount";
	private static final String OPER_LOGIN_PATH = "/OttService/OperLogin";
	/**
	 * Path below the operator address, used by updateOperToken on the non-V2 path.
	 */
	private static final String OPER_TOKEN_PATH = "/OttService/UpdateUserToken";

	/**
	 * Created lazily under getInstance's class lock, while the instance methods lock on the
	 * instance itself.
	 */
	private static AuthenManager mInstance = null;

	/**
	 * The clients are fixed at construction; isPlatformV2 decides per call which one a method
	 * uses.
	 */
	private IBesTVAuthen mBesTVAuthen = BesTVAuthen.getInstance();
	private IAuthenRequest mAuthenRequest = new AuthenRequest();
	private IOperAuthen mOperAuthen = OperAuthen.getInstance();

	private AuthenManager() {
	}

	public static synchronized AuthenManager getInstance() {
		if (mInstance == null) {
			mInstance = new AuthenManager();
		}
		return mInstance;
	}

	/**
	 * Creates the account of this device. On platform V2 this is the logon without a user.
	 * Success stores the user ID the server gave (user.properties) and marks DataCache opened.
	 */
	public synchronized BesTVResult open(OpenParam param, int timeout) {
		LogUtils.debug(TAG, "enter open(" + timeout + ")");
		BesTVResult ret;
		// On V2, open and login both run the same logon, which also completes the login.
		if (isPlatformV2()) {
			ret = logon(timeout);
		} else {
			SysConfig sys = ConfigProxy.getInstance().getSysConfig();
			AuthConfig auth = ConfigProxy.getInstance().getAuthConfig();
			AuthenOpenParam openParam = new AuthenOpenParam();
			// getOpenURL yields "" when the properties file cannot be read, so the URL is then the
			// bare path.
			openParam.openURL = getOpenURL() + OPEN_PATH;
			openParam.ipAddress = sys.getBipAddress();
			openParam.tvID = sys.getTvID();
			openParam.tvProfile = sys.getTvProfile();
			openParam.mac = sys.getMac();
			openParam.productModel = sys.getProductModel();
			openParam.stbID = sys.getStbID();
			openParam.userAccount = auth.getUserAccount();
			openParam.userPassword = auth.getUserPwd();
			ret = mBesTVAuthen.open(openParam, timeout);
			// A success reply without a non-empty user ID is turned into a failure, so open never
			// reports success without storing a user.
			if (ret.isSuccessed()) {
				String userID = ret.getResultObj() instanceof AuthenOpenRet ? ((AuthenOpenRet) ret.getResultObj()).getUserID() : null;
				if (StringUtils.isNotNull(userID)) {
					opened(userID);
				} else {
					ret.setFailedReturn();
				}
			}
		}
		LogUtils.debug(TAG, "leave open : return " + ret);
		return ret;
	}

	/**
	 * Logs the opened user in. Already logined (restored from terminal.json in this boot, or an
	 * earlier login) answers success at once.
	 */
	public synchronized BesTVResult login(Object param, int timeout) {
		LogUtils.debug(TAG, "enter login(" + timeout + ")");
		BesTVResult ret;
		DataCache cache = DataCache.getInstance();
		// Short-circuit: no request is sent, and the result carries no reply object.
		if (cache.isLogined()) {
			ret = new BesTVResult();
			ret.setSuccessReturn();
		} else if (isPlatformV2()) {
			ret = logon(timeout);
		} else {
			SysConfig sys = ConfigProxy.getInstance().getSysConfig();
			AuthConfig auth = ConfigProxy.getInstance().getAuthConfig();
			AuthenLoginParam loginParam = new AuthenLoginParam();
			loginParam.loginURL = getOpenURL() + LOGIN_PATH;
			// The user ID stored by opened; permentKey comes from DataCache, which opened prepares
			// asynchronously.
			loginParam.userID = auth.getUserID();
			loginParam.permentKey = cache.getPermentKey();
			loginParam.ipAddress = sys.getBipAddress();
			loginParam.tvID = sys.getTvID();
			loginParam.tvProfile = sys.getTvProfile();
			loginParam.osProfile = sys.getOSProfile();
			loginParam.mac = sys.getMac();
			loginParam.productModel = sys.getProductModel();
			loginParam.stbID = sys.getStbID();
			loginParam.userAccount = auth.getUserAccount();
			loginParam.userPassword = auth.getUserPwd();
			ret = mBesTVAuthen.login(loginParam, timeout);
			// Only an AuthenLoginRet result fills the Terminal; a success carrying any other
			// object is returned as success without setting logined.
			if (ret.isSuccessed() && ret.getResultObj() instanceof AuthenLoginRet) {
				logined((AuthenLoginRet) ret.getResultObj());
			}
		}
		LogUtils.debug(TAG, "leave login : return " + ret);
		return ret;
	}

	/**
	 * Platform V2: one logon gives the user ID (when none is stored yet) and the whole profile.
	 */
	private BesTVResult logon(int timeout) {
		SysConfig sys = ConfigProxy.getInstance().getSysConfig();
		AuthConfig auth = ConfigProxy.getInstance().getAuthConfig();
		AuthenLogonParam logonParam = new AuthenLogonParam();
		logonParam.url = getOpenURL() + LOGON_PATH;
		logonParam.userID = auth.getUserID();
		// The permanent key is sent only when a user ID is already stored; a first logon sends
		// neither.
		if (StringUtils.isNotNull(auth.getUserID())) {
			logonParam.permentKey = DataCache.getInstance().getPermentKey();
		}
		logonParam.tvID = sys.getTvID();
		logonParam.tvProfile = sys.getTvProfile();
		logonParam.osProfile = sys.getOSProfile();
		logonParam.stbID = sys.getStbID();
		logonParam.mac = sys.getMac();
		logonParam.deviceModel = sys.getProductModel();
		logonParam.partnerUserAccount = auth.getUserAccount();
		logonParam.partnerUserPassword = auth.getUserPwd();
		BesTVResult ret = mAuthenRequest.logon(logonParam, timeout);
		if (ret.isSuccessed() && ret.getResultObj() != null) {
			// The reply is the same profile as the first platform's login reply.
			AuthenLoginRet loginRet = JsonUtils.ObjFromJson(JsonUtils.ObjToJson(ret.getResultObj()), AuthenLoginRet.class);
			if (loginRet != null && StringUtils.isNotNull(loginRet.getUserID())) {
				// A new or changed user ID is stored through opened before logined runs, so key
				// preparation starts for the new ID.
				if (!loginRet.getUserID().equals(auth.getUserID())) {
					opened(loginRet.getUserID());
				}
				logined(loginRet);
			} else {
				ret.setFailedReturn();
			}
		}
		return ret;
	}

	private void opened(String userID) {
		DataCache cache = DataCache.getInstance();
		// Order: store the ID in AuthConfig, start preparing its key, then mark the cache opened
		// and first run.
		ConfigProxy.getInstance().getAuthConfig().setUserID(userID);
		cache.preparePermentKeyAsync(userID);
		cache.setOpened(true);
		cache.setFirstRun(true);
	}

	private void logined(AuthenLoginRet ret) {
		DataCache cache = DataCache.getInstance();
		// Every Terminal field listed below is overwritten with the reply's value.
		Terminal terminal = cache.getTerminal();
		terminal.setUserID(ret.getUserID());
		terminal.setUserToken(ret.getUserToken());
		terminal.setServerAuth(ret.getServerAuth());
		terminal.setUserGroup(ret.getUserGroup());
		terminal.setUserGroup2(ret.getUserGroup2());
		terminal.setForcedUpgrade(ret.getForcedUpgrade());
		terminal.setServiceAddress(ret.getServiceAddress());
		terminal.setDTAlogAdress(ret.getDTAlogAdress());
		terminal.setDTAlogAdress2(ret.getDTAlogAdress2());
		terminal.setDRMSrvAddress(ret.getDRMSrvAddress());
		terminal.setDRMSrvAddress2(ret.getDRMSrvAddress2());
		terminal.setIMGSrvAddress(ret.getIMGSrvAddress());
		terminal.setIMGSrvAddress2(ret.getIMGSrvAddress2());
		terminal.setUpgradeSrvAddress(ret.getUpgradeSrvAddress());
		terminal.setUpgradeSrvAddress2(ret.getUpgradeSrvAddress2());
		terminal.setPlaySrvAddress(ret.getPlaySrvAddress());
		terminal.setPlaySrvAddress2(ret.getPlaySrvAddress2());
		terminal.setEpgSrvAddress(ret.getEpgSrvAddress());
		terminal.setEpgSrvAddress2(ret.getEpgSrvAddress2());
		terminal.setAAASrvAddress(ret.getAAASrvAddress());
		terminal.setAAASrvAddress2(ret.getAAASrvAddress2());
		terminal.setAAASrvAddress3(ret.getAAASrvAddress3());
		terminal.setLogAddress(ret.getLOGAddress());
		terminal.setLogAddress2(ret.getLOGAddress2());
		terminal.setSmallThirdAddress(ret.getSmallThirdAddress());
		terminal.setSmallThirdAddress2(ret.getSmallThirdAddress2());
		// The reply's operator addresses become the base that operLogin and updateOperToken post
		// to.
		terminal.setOperAAASrvAddress(ret.getOperatorAddress());
		terminal.setOperAAASrvAddress2(ret.getOperatorAddress2());
		terminal.setOperAAASrvAddress3(ret.getOperatorAddress3());
		terminal.setModuleAddress(ret.getModuleAddress());
		terminal.setModuleAddress2(ret.getModuleAddress2());
		terminal.setMsgSrvAddress(ret.getMsgSrvAddress());
		terminal.setMsgSrvAddress2(ret.getMsgSrvAddress2());
		terminal.setPayAgentAddress(ret.getPayAgentAddress());
		terminal.setPayAgentAddress2(ret.getPayAgentAddress2());
		terminal.setMarketAddress(ret.getMarketAddress());
		terminal.setMarketAddress2(ret.getMarketAddress2());
		terminal.setDefaultLauncherAction(ret.getDefaultLauncherAction());
		terminal.setDefaultLauncherParam(ret.getDefaultLauncherParam());
		terminal.setCurrentTime(ret.getCurrentTime());
		terminal.setElapsedTime(ret.getElapsedTime());
		terminal.setExtendInfo(ret.getExtendInfo());
		// Logined implies opened, so both flags are set here.
		cache.setOpened(true);
		cache.setLogined(true);
		// Observers are notified first; OttContext.ottLogined runs after the Terminal and flags
		// are set.
		notifyUserProfileChanged();
		OttContext.getInstance().ottLogined();
	}

	/**
	 * The operator account is the one in user.properties: opened when there is one.
	 */
	public synchronized BesTVResult operOpen(OpenParam param, int timeout) {
		BesTVResult ret = new BesTVResult();
		// No request is sent; success only means an operator account is configured.
		if (StringUtils.isNotNull(ConfigProxy.getInstance().getAuthConfig().getUserAccount())) {
			DataCache.getInstance().setOperOpened(true);
			ret.setSuccessReturn();
		} else {
			ret.setFailedReturn();
		}
		LogUtils.debug(TAG, "operOpen return " + ret);
		return ret;
	}

	/**
	 * Logs the operator account in at the operator address of the login; the reply's UserToken and
	 * OperAuthInfo go to the OperTerminal.
	 */
	public synchronized BesTVResult operLogin(Object param, int timeout) {
		DataCache cache = DataCache.getInstance();
		AuthConfig auth = ConfigProxy.getInstance().getAuthConfig();
		OperAuthenLoginParam loginParam = new OperAuthenLoginParam();
		// Built from the operator address stored by the last logined.
		loginParam.url = cache.getTerminal().getOperAAASrvAddress() + OPER_LOGIN_PATH;
		loginParam.userAccount = auth.getUserAccount();
		loginParam.userPassword = auth.getUserPwd();
		loginParam.sn = ConfigProxy.getInstance().getSysConfig().getSn();
		BesTVResult ret = mOperAuthen.login(loginParam, timeout);
		if (ret.isSuccessed()) {
			// Reads the reply through getBody; a success whose body does not convert keeps the old
			// token and info but still marks the operator logged in.
			OperTerminal operRet = JsonUtils.ObjFromJson(getBody(ret), OperTerminal.class);
			if (operRet != null) {
				cache.getOperTerminal().setUserToken(operRet.getUserToken());
				cache.getOperTerminal().setOperAuthInfo(operRet.getOperAuthInfo());
			}
			cache.setOperOpened(true);
			cache.setOperLogined(true);
			// Persists DataCache after both flags and any new token are set.
			cache.saveToLocal();
			notifyUserProfileChanged();
		}
		LogUtils.debug(TAG, "operLogin return " + ret);
		return ret;
	}

	/**
	 * The device changed: this device opens anew, and the user ID answered replaces the stored
	 * one; the next login uses it.
	 */
	public synchronized BesTVResult changeDevice(String json, int timeout) {
		// Clearing logined makes the next login send a request instead of answering success from
		// the cache; open itself does not check this flag.
		DataCache.getInstance().setLogined(false);
		return open(null, timeout);
	}

	/**
	 * Success keeps the account's new password in user.properties.
	 */
	public synchronized BesTVResult changeUserPwd(ChangePwdParam param, int timeout) {
		BesTVResult ret;
		// A null param is reported as a parameter error and no request is sent.
		if (param == null) {
			ret = new BesTVResult();
			ret.setParamErrReturn();
			return ret;
		}
		Terminal terminal = DataCache.getInstance().getTerminal();
		SysConfig sys = ConfigProxy.getInstance().getSysConfig();
		if (isPlatformV2()) {
			// The V2 request carries the user ID, TV ID and account only.
			AuthenReqBaseParam pwdParam = new AuthenReqBaseParam();
			pwdParam.url = terminal.getAAASrvAddress() + CHANGE_PWD_PATH;
			pwdParam.userID = terminal.getUserID();
			pwdParam.tvID = sys.getTvID();
			pwdParam.partnerUserAccount = param.getUserAccount();
			ret = mAuthenRequest.changeAccountPwd(pwdParam, timeout);
		} else {
			AuthenChangePwdParam pwdParam = new AuthenChangePwdParam();
			pwdParam.url = terminal.getAAASrvAddress() + CHANGE_PWD_PATH;
			pwdParam.userID = terminal.getUserID();
			pwdParam.tvID = sys.getTvID();
			pwdParam.tvProfile = sys.getTvProfile();
			pwdParam.userAccount = param.getUserAccount();
			pwdParam.userPassword = param.getUserPassword();
			pwdParam.oldUserPassword = param.getOldUserPassword();
			ret = mBesTVAuthen.changeUserPwd(pwdParam, timeout);
		}
		if (ret.isSuccessed()) {
			// Stores the account and the new password from param on both paths.
			ConfigProxy.getInstance().getAuthConfig().setUserAccount(param.getUserAccount(), param.getUserPassword());
		}
		LogUtils.debug(TAG, "changeUserPwd return " + ret);
		return ret;
	}

	/**
	 * Binds an account to this device: json may name it ({"UserAccount":..,"UserToken":..}), else
	 * it is the account of user.properties. Success sets the Terminal's BindStatus.
	 */
	public synchronized BesTVResult bindAccount(String json, int timeout) {
		BesTVResult ret;
		if (isPlatformV2()) {
			// On V2 the whole request comes from reqBaseParam; the other path takes only the
			// account resolved by it.
			ret = mAuthenRequest.bindAccount(reqBaseParam(json, BIND_ACCOUNT_PATH), timeout);
		} else {
			AuthenBaseParam bindParam = new AuthenBaseParam();
			bindParam.url = DataCache.getInstance().getTerminal().getAAASrvAddress() + BIND_ACCOUNT_PATH;
			bindParam.sn = ConfigProxy.getInstance().getSysConfig().getSn();
			bindParam.userAccount = reqBaseParam(json, BIND_ACCOUNT_PATH).partnerUserAccount;
			ret = mBesTVAuthen.bindAccount(bindParam, timeout);
		}
		if (ret.isSuccessed()) {
			// 1 marks the account bound; unBindAccount sets 0.
			setBindStatus(1);
		}
		LogUtils.debug(TAG, "bindAccount return " + ret);
		return ret;
	}

	/**
	 * Unbinding exists on platform V2's requests only (AuthenRequest).
	 */
	public synchronized BesTVResult unBindAccount(String json, int timeout) {
		// Uses the V2 client whatever isPlatformV2 returns.
		BesTVResult ret = mAuthenRequest.unbindAccount(reqBaseParam(json, UNBIND_ACCOUNT_PATH), timeout);
		if (ret.isSuccessed()) {
			setBindStatus(0);
		}
		LogUtils.debug(TAG, "unBindAccount return " + ret);
		return ret;
	}

	private AuthenReqBaseParam reqBaseParam(String json, String path) {
		// When json does not convert to a map (conversion yields null), the configured account is
		// used and no token is sent.
		Map map = JsonUtils.ObjFromJson(json, Map.class);
		SysConfig sys = ConfigProxy.getInstance().getSysConfig();
		AuthenReqBaseParam reqParam = new AuthenReqBaseParam();
		reqParam.url = DataCache.getInstance().getTerminal().getAAASrvAddress() + path;
		reqParam.sn = sys.getSn();
		reqParam.tvID = sys.getTvID();
		reqParam.stbID = sys.getStbID();
		reqParam.mac = sys.getMac();
		reqParam.partnerUserAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
		// A UserAccount in the JSON overrides the one from user.properties; values of any JSON
		// type become strings through String.valueOf, so a number 42 is sent as "42".
		if (map != null && map.get("UserAccount") != null) {
			reqParam.partnerUserAccount = String.valueOf(map.get("UserAccount"));
		}
		if (map != null && map.get("UserToken") != null) {
			reqParam.partnerUserToken = String.valueOf(map.get("UserToken"));
		}
		return reqParam;
	}

	private void setBindStatus(int status) {
		DataCache.getInstance().getTerminal().setBindStatus(status);
		// Every bind status change is persisted and then announced.
		DataCache.getInstance().saveToLocal();
		notifyUserProfileChanged();
	}

	/**
	 * Renews the operator token (run by AuthenTask every interval ms); nothing to renew while the
	 * operator side is not logged in.
	 */
	public synchronized BesTVResult updateOperToken(long interval, int timeout) {
		LogUtils.debug(TAG, "enter updateOperToken(" + interval + ", " + timeout + ")");
		BesTVResult ret;
		DataCache cache = DataCache.getInstance();
		// Sends no request while the operator side is not logged in, and returns failure.
		if (!cache.isOperLogined()) {
			ret = new BesTVResult();
			ret.setFailedReturn();
		} else if (isPlatformV2()) {
			// The V2 call is given no parameters here.
			ret = mAuthenRequest.updateOperToken(null, timeout);
		} else {
			AuthenUpdateOperTokenParam tokenParam = new AuthenUpdateOperTokenParam();
			tokenParam.url = cache.getTerminal().getOperAAASrvAddress() + OPER_TOKEN_PATH;
			tokenParam.operUserID = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
			tokenParam.oldOperToken = cache.getOperTerminal().getUserToken();
			ret = mBesTVAuthen.updateOperToken(tokenParam, timeout);
			// The token is replaced only when the reply carries a non-empty one; otherwise the old
			// token stays and nothing is saved or announced.
			if (ret.isSuccessed() && ret.getResultObj() instanceof AuthenUpdateOperTokenRet
					&& StringUtils.isNotNull(((AuthenUpdateOperTokenRet) ret.getResultObj()).getUserToken())) {
				cache.getOperTerminal().setUserToken(((AuthenUpdateOperTokenRet) ret.getResultObj()).getUserToken());
				cache.saveToLocal();
				notifyUserProfileChanged();
			}
		}
		LogUtils.debug(TAG, "leave updateOperToken : return " + ret);
		return ret;
	}

	/**
	 * Fetches the operator's error-code mapping from the AAA server into DefErrorCodeMapping.json
	 * of the config folder (ErrCodeProxy reads it).
	 */
	public synchronized BesTVResult updateErrCodeMapping(Object param, int timeout) {
		Terminal terminal = DataCache.getInstance().getTerminal();
		SysConfig sys = ConfigProxy.getInstance().getSysConfig();
		AuthConfig auth = ConfigProxy.getInstance().getAuthConfig();
		BesTVResult ret;
		if (isPlatformV2()) {
			AuthenReqBaseParam errParam = new AuthenReqBaseParam();
			errParam.url = terminal.getAAASrvAddress() + ERR_CODE_MAPPING_PATH;
			errParam.userID = terminal.getUserID();
			errParam.tvID = sys.getTvID();
			errParam.tvProfile = sys.getTvProfile();
			errParam.mac = sys.getMac();
			errParam.partnerUserAccount = auth.getUserAccount();
			ret = mAuthenRequest.updateErrCodeMapping(errParam, timeout);
		} else {
			AuthenBaseParam errParam = new AuthenBaseParam();
			errParam.url = terminal.getAAASrvAddress() + ERR_CODE_MAPPING_PATH;
			errParam.userID = terminal.getUserID();
			errParam.tvID = sys.getTvID();
			errParam.tvProfile = sys.getTvProfile();
			errParam.mac = sys.getMac();
			errParam.userAccount = auth.getUserAccount();
			ret = mBesTVAuthen.updateErrCodeMapping(errParam, timeout);
		}
		// The body is read whatever the result; the file is written only when the call succeeded
		// and a body was found, replacing the old contents (append false).
		String mapping = getBody(ret);
		if (ret.isSuccessed() && mapping != null) {
			FileUtils.writeFile(mapping, sys.getConfigPath() + ERR_CODE_MAPPING_FILE, false);
		}
		LogUtils.debug(TAG, "updateErrCodeMapping return " + ret);
		return ret;
	}

	private boolean isPlatformV2() {
		return ConfigProxy.getInstance().getLocalConfig().isPlatformV2();
	}

	/**
	 * open_url of bestvauth.properties in the config folder, "" when there is none.
	 */
	private String getOpenURL() {
		Properties prop = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(ConfigProxy.getInstance().getSysConfig().getConfigPath() + AUTH_FILE);
			prop.load(in);
		} catch (Throwable e) {
			// Any Throwable, including a missing file, is only printed; prop keeps whatever was
			// loaded, which is nothing when the file fails to open.
			e.printStackTrace();
		} finally {
			// Runs on every path, including when the stream never opened and in is still null.
			FileUtils.close(in);
		}
		return prop.getProperty(KEY_OPEN_URL, "");
	}

	/**
	 * Body of the reply (Response.Body, or the reply itself without that envelope), or null.
	 */
	private String getBody(BesTVResult ret) {
		try {
			String response = ret.getHttpResponse();
			if (response != null) {
				JSONObject json = new JSONObject(response);
				// Example: {"Response":{"Body":{"A":1}}} gives {"A":1}; {"A":1} has no Response
				// and is returned whole; a Response whose Body is not a JSON object gives null.
				JSONObject envelope = json.optJSONObject("Response");
				JSONObject body = envelope != null ? envelope.optJSONObject("Body") : json;
				return body != null ? body.toString() : null;
			}
		} catch (Throwable e) {
			// Text that is not JSON, or a null ret, ends here and yields null.
			e.printStackTrace();
		}
		return null;
	}

	private void notifyUserProfileChanged() {
		// Any failure while getting the context or notifying is printed and ignored, so a
		// notification problem never fails the calling step.
		try {
			Context ct = OttContext.getInstance().getContext();
			ct.getContentResolver().notifyChange(Uri.parse(USER_PROFILE_URI), null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
