/*
 * Developer screen for editing the open URL kept in bestvauth.properties in the config directory.
 * onCreateView loads that file as Properties and shows its "open_url" value. onClick writes a
 * single line made of the devtool_open_url resource text and the typed value, deletes
 * user.properties after a successful write, writes the line again and toasts the result.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;

import java.io.FileInputStream;
import java.util.Properties;

public class OpenUrlFragment extends Fragment implements View.OnClickListener {

	private String AUTH_PATH = null;
	private EditText m_txtOpen = null;
	private Button m_btnOpen = null;
	private Context mContext = null;
	private Properties mAuthProp = null;
	private String mStrURl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View layout = null;
		if(container == null){
			return null;
		}
		LayoutInflater myInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layout = myInflater.inflate(R.layout.devtool_openurl, container, false);
		mContext = getActivity();
		m_txtOpen = (EditText) layout.findViewById(R.id.txtOpen);
		m_btnOpen = (Button) layout.findViewById(R.id.btnOpen);

		AUTH_PATH = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/bestvauth.properties";

		mAuthProp = getConfigProp(AUTH_PATH);

		mStrURl = getString(mAuthProp, "open_url", "");
		System.out.println("mStrURl is  " + mStrURl);
		m_txtOpen.setText(mStrURl);

		m_btnOpen.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		// Built from the trimmed resource prefix joined directly to the trimmed input, ending with
		// CRLF; e.g. input " x " becomes prefix + "x\r\n".
		String newStr = getString(R.string.devtool_open_url).trim()+
		m_txtOpen.getText().toString().trim()+"\r\n";
		
		System.out.println("newStr is-------->"+ newStr);
		System.out.println("AUTH_PATH is----->"+ AUTH_PATH);
		
		// user.properties is removed only when the first write reports success; a failed write
		// leaves it in place and shows the failure toast.
		if(FileUtils.writeFile(AUTH_PATH, newStr)){
            clearUserID();
            FileUtils.writeFile(AUTH_PATH, newStr);
			showToast(getString(R.string.devtool_change_success));
		}else{
			showToast(getString(R.string.devtool_fail));
		}
	}

    private void clearUserID() {
	    try {
            FileUtils.deleteFile(ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/user.properties");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	private void showToast(String mssage) {
		Toast.makeText(mContext, mssage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the default when the Properties object is null or the key is missing; otherwise the
	 * stored value converted with toString.
	 */
	private String getString(Properties prop, String name, String deflaultValue){
		String result = deflaultValue;
		if (prop != null) {
			Object object = prop.get(name);
			if (object != null) {
				result = object.toString();
			}
		}
		return result;
	}

	/**
	 * Read errors, including a missing file, are only printed; an empty or partly loaded
	 * Properties object is returned, never null, so getString falls back to its default.
	 */
	private Properties getConfigProp(String pathFile) {
		Properties pro = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(pathFile);
			pro.load(in);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(in);
		}

		return pro;
	}

}
