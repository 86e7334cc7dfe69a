/*
 * Records one step of a plugin's lifecycle, such as request, download, checksum, install or
 * removal, together with whether it succeeded, as a fifteen-column pipe-separated QoS record. The
 * constructor sets log type 60 and POLICY_SEND_ON_IDLE and empties the name and version code.
 * toQosLogString writes the shared header and then the plugin fields in declaration order.
 */
package com.lanvezo.ott.qos.logs;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

public class PluginUseQosLog extends BaseQosLog {
	
	// 值定义: 1：请求 2：下载 3：校验 4：安装 5：删除
	private int type;		

	// 值定义: 1：.zip 2：.jar 3:.apk
	private int pluginType;	

	private String pluginName;

	private String pluginVerCode;

	private int status;	// 0：失败 1：成功

	private String statusCode;

	public static final int PLUGIN_TYPE_ZIP = 1;	// .zip
	public static final int PLUGIN_TYPE_JAR = 2;	// .jar
	public static final int PLUGIN_TYPE_APK = 3;	// .apk
	
	/**
	 * These constants carry the step values listed for the type field; status takes STATUS_FAILED
	 * or STATUS_SUCCESS instead.
	 */
	public static final int PLUGIN_STATUS_REQUEST = 1;		// 请求
	public static final int PLUGIN_STATUS_DOWNLOAD = 2;		// 下载
	public static final int PLUGIN_STATUS_CHECKSUM = 3;		// 校验
	public static final int PLUGIN_STATUS_INSTALL = 4;		// 安装
	public static final int PLUGIN_STATUS_REMOVE = 5;		// 移除
	
	public static final int STATUS_FAILED = 0;		// 失败
	public static final int STATUS_SUCCESS = 1;		// 成功
	
	public PluginUseQosLog() {
		pluginName = "";
		// statusCode is not set here, so if setStatusCode is never called, String.format writes
		// the text "null" in the last column.
		pluginVerCode = "";
		
		setLogType(60);
		setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getPluginType() {
		return pluginType;
	}
	
	public void setPluginType(int pluginType) {
		this.pluginType = pluginType;
	}
	
	public String getPluginName() {
		return pluginName;
	}
	
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getPluginVerCode() {
		return pluginVerCode;
	}

	public void setPluginVerCode(String pluginVerCode) {
		this.pluginVerCode = pluginVerCode;
	}

	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	@Override
	public String toQosLogString() {
		// Columns 10, 11 and 14 use %d for the step type, plugin type and status; the name,
		// version code and statusCode use %s.
		String qosLog = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$d|%12$s|%13$s|%14$d|%15$s",
				getLogVersion(),
				getLogType(),
				getTvProfile(),
				getUserID(),
				now(),
				getOsProfile(),
				getTerminalType(),
				getUserAccount(),
				getTvID(),
				getType(),
				getPluginType(),
				getPluginName(),
				getPluginVerCode(),
				getStatus(),
				getStatusCode());
		
		LogUtils.debug("Qos:PluginUseQosLog", "toQosLogString, qosLog: " + qosLog);
		return qosLog;
	}
}
