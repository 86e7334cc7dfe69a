/*
 * Runs request checks against the EPG and play servers for a developer tool, each returning a
 * DevToolHttpResult. Most tests build a URL from a server address in the user profile captured by
 * the constructor. They attach fixed test parameters plus the four user credentials from
 * buildBestvParams, then send one GET or POST through HttpUtils with a 10-second timeout. An
 * exception while adding parameters or sending becomes result code -95 with a localized failure
 * message. The remaining tests send no parameters and only check whether the URL can be connected
 * through testService.
 */
package com.lanvezo.ott.inside.devtool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EpgServer {
	private static EpgServer mInstance = null;
	/**
	 * Taken once in the constructor and reused by every test. Server addresses and tokens are read
	 * from it at each call, so a test uses whatever that object holds at that moment.
	 */
	private UserProfile mProfile = null;
	
	private EpgServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}
	
	/**
	 * Created on first use, which is also when the profile reference is taken.
	 */
	public static EpgServer getInstance() {
		if(mInstance == null) {
			mInstance = new EpgServer();
		}
		return mInstance;
	}
	
	/**
	 * Appends UserGroup, UserToken, UserID and BmsUserToken (the operator token) to the caller's
	 * list. Parameters keep list order, so fields added before or after this call appear before or
	 * after the credentials.
	 */
	private void buildBestvParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
		params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
		params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
		params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
	}
	
	/**
	 * One of two tests sent with GET; DT is fixed at a 1970 timestamp.
	 */
	public DevToolHttpResult testGetContaineRes() {
		DevToolHttpResult result = new DevToolHttpResult();
		// The URL is built outside the try block, so an exception here reaches the caller instead
		// of becoming -95.
		String url = mProfile.getEpgSrvAddress() + "/OttService/ContaineRes";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("DT", "19700101000000"));
			buildBestvParams(params);
			
			// On success, the object returned by HttpUtils replaces the local result; the catch
			// fills the originally created empty result instead.
			result = HttpUtils.getForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		
		return result;
	}
	
	/**
	 * GET with only the given category code plus credentials.
	 */
	public DevToolHttpResult testGetCategory(String categoryCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryCategory";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new  BasicNameValuePair("CategoryCode", categoryCode));
			buildBestvParams(params);
			
			result = HttpUtils.getForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		
		return result;
	}
	
	/**
	 * POST with the category code and the same fixed DT value as testGetContaineRes.
	 */
	public DevToolHttpResult testGetCateProRes(String categoryCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/CateProRes";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new  BasicNameValuePair("CategoryCode", categoryCode));
			params.add(new BasicNameValuePair("DT", "19700101000000"));
			buildBestvParams(params);
			
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		
		return result;
	}
	
	
	/**
	 * Requests only page 1 with a page size of 8.
	 */
	public DevToolHttpResult testGetProgramee(String categoryCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryProgramee";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new  BasicNameValuePair("CategoryCode", categoryCode));
			params.add(new  BasicNameValuePair("PageIndex", "1"));
			params.add(new  BasicNameValuePair("PageSize", "8"));
			buildBestvParams(params);
			
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		
		return result;
	}
	
	/**
	 * ItemType is fixed at 1; the URL and the result are also printed to standard output.
	 */
	public DevToolHttpResult testGetDetail(String categoryCode, String itemCode) {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryDetail";
		System.out.println("testGetDetail   : url----->" + url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new  BasicNameValuePair("CategoryCode", categoryCode));
			params.add(new  BasicNameValuePair("ItemType", "1"));
			params.add(new  BasicNameValuePair("ItemCode", itemCode));
			buildBestvParams(params);
			
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		System.out.println("testGetDetail    result------------------------->" + result);
		return result;
	}
	
	/**
	 * 获取节目单
	 */
	public DevToolHttpResult testBatchGetPlayList(String categoryCode, String itemCode, String itemType) {
		// Uses the play server address rather than the EPG one. The item fields are added after
		// the credentials, and itemType is passed through unchanged.
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getPlaySrvAddress() + "/OttService/BatchGetPlayList";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("CategoryCode", categoryCode));
			buildBestvParams(params);
			params.add(new  BasicNameValuePair("ItemCode", itemCode));
			params.add(new BasicNameValuePair("ItemType", itemType));
			
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		
		return result;
	}
	
	/**
	 * Sends nothing but the credentials.
	 */
	public DevToolHttpResult testGetRetrieveCondition() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryRetrieveCondition";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			buildBestvParams(params);
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		return result;
	}
	
	/**
	 * Sends a fixed keyword and fixed method and type codes, so every run issues the same query.
	 */
	public DevToolHttpResult testGetSearchParams() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/SearchPrograms";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("Keywords", "霍比特"));
			params.add(new BasicNameValuePair("SearchMethod", "000000000010"));
			params.add(new BasicNameValuePair("SearchType", "0000000000000001"));
			buildBestvParams(params);
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		return result;
	}
	
	/**
	 * Uses fixed tag, area, year, actor and search-type values rather than caller input.
	 */
	public DevToolHttpResult testGetRetrievePrograms() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/RetrievePrograms";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("Tag", "科幻"));
			params.add(new BasicNameValuePair("Area", "美国"));
			params.add(new BasicNameValuePair("IssueYear", "2012"));
			params.add(new BasicNameValuePair("ActorDisplay", "Emma"));
			params.add(new BasicNameValuePair("SearchType", "0"));
			buildBestvParams(params);
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		return result;
	}
	
	/**
	 * itemCode is not sent; the check goes through testService, which only tries to connect to the
	 * URL.
	 */
	public DevToolHttpResult testGetItemScore(String itemCode) {
		String url = mProfile.getEpgSrvAddress() + "/OttService/ItemScore";
		return testService(url);
	}
	
	public DevToolHttpResult testGetCommentList(String itemCode) {
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryCommentList";
		return testService(url);
	}
	
	public DevToolHttpResult testAddComment(String itemCode) {
		String url = mProfile.getEpgSrvAddress() + "/OttService/AddComment";
		return testService(url);
	}
	
	public DevToolHttpResult testRecRes() {
		String url = mProfile.getEpgSrvAddress() + "/OttService/RecRes";
		return testService(url);
	}
	
	/**
	 * Adds the TV identity and profile from ConfigProxy alongside the fixed guide code.
	 */
	public DevToolHttpResult testGetGuideVideo() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryGuideVideo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("Code", "BESTV_LAUNCHER_GUIDE"));
			params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
			params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
			buildBestvParams(params);
			
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		return result;
	}
	
	/**
	 * Targets the play server; neither argument is used.
	 */
	public DevToolHttpResult testGetM3UPlayList(String categoryCode,String itemCode) {
		String url = mProfile.getPlaySrvAddress() + "/OttService/BatchGetM3UPlayList";
		return testService(url);
	}
	
	/**
	 * Neither argument is used; only the EPG endpoint URL is checked.
	 */
	public DevToolHttpResult testGetIntelligenceRecommend(String categoryCode,String itemCode) {
		String url = mProfile.getEpgSrvAddress() + "/OttService/IntelligenceRecommend";
		return testService(url);
	}
	
	/**
	 * Reuses the same fixed code as testGetGuideVideo.
	 */
	public DevToolHttpResult testGetPosition() {
		DevToolHttpResult result = new DevToolHttpResult();
		String url = mProfile.getEpgSrvAddress() + "/OttService/QueryPosition";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("Code", "BESTV_LAUNCHER_GUIDE"));
			buildBestvParams(params);
			
			result = HttpUtils.postForDevTool(url, params, 10 * 1000);
		} catch(Exception e) {
			result.setResultCode(-95);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
		}
		return result;
	}
	
	/**
	 * Returns 0 with the ConnectTimes timing when HttpUtils.connectUrl succeeds within 10 seconds,
	 * and -92 without timing when it fails. It returns -1 when StringUtils.isNotNull rejects the
	 * URL, in which case no connection is attempted.
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		ConnectTimes resultTime = new ConnectTimes();

		if(StringUtils.isNotNull(url)) {
			if(HttpUtils.connectUrl(url, 10 * 1000, resultTime)) {
				result.setResultCode(0);
				result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS));
				result.setUsedTime(resultTime);
			} else {
				result.setResultCode(-92);
				result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT));
			}
		} else {
			result.setResultCode(-1);
			result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_URL_IS_NULL));
		}
		
		return result;
	}
}
