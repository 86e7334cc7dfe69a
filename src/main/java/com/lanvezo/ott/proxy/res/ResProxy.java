package com.lanvezo.ott.proxy.res;

import android.content.Context;

import com.lanvezo.ott.intf.IRes;
import com.lanvezo.ott.proxy.config.ConfigProxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Resource slot of AdapterManager. The default city is the first line of DefaultCity.txt in the
 * config directory. No weather source is wired to this proxy (the weather screen has its own
 * manager), so getWeather gives an empty list.
 */
public class ResProxy implements IRes {

	private static ResProxy mInstance = null;
	Context mCT = null;

	private ResProxy() {
	}

	public static ResProxy getInstance() {
		if (mInstance == null) {
			mInstance = new ResProxy();
		}
		return mInstance;
	}

	@Override
	public void init(Context ct) {
		mCT = ct.getApplicationContext();
	}

	@Override
	public String getDefaultCity() {
		String city = "";
		BufferedReader reader = null;
		try {
			String file = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/DefaultCity.txt";
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line = reader.readLine();
			if (line != null) {
				city = line.trim();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return city;
	}

	@Override
	public List<Weather> getWeather(String city) {
		return new ArrayList<Weather>();
	}
}
