/*
 * Maps remote-control key codes and typed channel numbers to app launches, broadcasts and a small
 * on-screen menu, driven by one JSON configuration file. The constructor resolves the file
 * location, starts the forward proxy on a background thread, builds the toast, then parses
 * shortcut keys, menu-key settings and virtual-channel ranges from the same file into in-memory
 * lists. Callers then pass key events to checkShorcutKey and channel digits to checkResult, which
 * consult those lists and the top running task. All dialog and toast work is posted as numbered
 * messages to one Handler, so the menu dialog and toast are only touched on that Handler's thread.
 */
package com.lanvezo.ott.sysex.inside.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.proxy.forward.ForwardProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeKeyMgr {

	/**
	 * One virtual-channel rule: typed numbers from start to end inclusive resolve to an action, an
	 * "action:param" uri, or an explicit package and class.
	 */
	class Channel {

		int start = 0;
		int end = 0;
		String classname = "";
		String packagename = "";
		String action = "";
		String uri = "";
	}

	/**
	 * One shortcut rule: keycode selects the entry; a non-empty action takes priority, otherwise
	 * the target is launched by package and class, or notified by broadcast when mainactivity is
	 * already on top.
	 */
	class ShortcutKey {

		int keycode = 0;
		String mainactivity = "";
		String packagename = "";
		String classname = "";
		String assign = "";
		String action = "";
	}

	/**
	 * Used both as the reader's buffer size and as the char array size for each read of the config
	 * file.
	 */
	static int BUFFER_SIZE = 1024 * 64;
	static int DISMISS_TIMEOUT = 2 * 1000;

	private static CustomizeKeyMgr single = null;

	/**
	 * Returns one shared instance; the first caller's context is kept and later contexts are
	 * ignored.
	 */
	public static CustomizeKeyMgr getInstance(Context context) {
		if (single == null) {
			single = new CustomizeKeyMgr(context);
		}
		return single;
	}

	Context mContext;

	private String mConfigPath = "";

	private String mConfigFile = "";
	private boolean isConfigExist = false;
	private boolean isrightEnv = false;

	List<Channel> mChannelList = null;

	List<ShortcutKey> mKeyList = null;

	String[] mMenuKeyDisablePackages = null;
	String[] mVirtualChannelEnablePackages = null;

	/**
	 * Stays -1 until a MenuKey section with an integer keycode is parsed.
	 */
	int mMenuKeyCode = -1;

	public CustomizeKeyMgr(Context context) {
		mContext = context;
		try {
			// The environment variable wins; the system property is the second source, and the
			// app's private files directory is the last fallback, applied in finally so it also
			// covers a thrown lookup.
			mConfigPath = System.getenv("BESTV_CONF_PATH");
			if (TextUtils.isEmpty(mConfigPath)) {
				isrightEnv = false;
				mConfigPath = System.getProperty("BESTV_CONF_PATH");
			} else {
				isrightEnv = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (TextUtils.isEmpty(mConfigPath)) {
				mConfigPath = mContext.getFilesDir().getAbsolutePath()
						+ "/cus_config";
			}
		}

		mConfigFile = mConfigPath + File.separator
				+ "DefaultTerminalData.json";
		Log.i("CustomizeKeyMgr", "get the ConfigFile path : " + mConfigFile);

		// initShortcutKeys must run before checkShorcutKey relies on isConfigExist;
		// initShortcutKeys and initChannelList each open and parse the same file separately.
		initAppForwardConfig();
		initToastView();
		initShortcutKeys();
		initChannelList();

	}

	/**
	 * True once at least one virtual channel was parsed; a missing file or a parse failure leaves
	 * the list empty and gives false.
	 */
	public boolean isVirtualKeysEnable() {

		boolean ret = false;
		if (mChannelList != null && mChannelList.size() > 0) {
			ret = true;
		}

		Log.d("CustomizeKeyMgr", "isVirtualKeysEnable = " + ret);
		return ret;
	}

	/**
	 * Runs the proxy init on a new thread so the constructor returns without waiting; any
	 * exception is only printed.
	 */
	private void initAppForwardConfig() {
		new Thread() {
			@Override
			public void run() {

				try {
					ForwardProxy.getInstance().init(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void startSetting() {
		ForwardProxy.getInstance().startSetting(mContext, null);
	}

	TextView mView;
	Toast mToast = null;
	MenuDialog menuDialog;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs this object. Messages: 1 builds and shows the menu, 2 closes it, 3 shows toast
	 * text and schedules 4, and 4 hides the toast.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The null check means repeated show requests queued before the dialog exists
				// create only one dialog.
				if (menuDialog == null) {
					menuDialog = new MenuDialog(mContext,
							R.style.ShutdownDialog, 0, 0, Gravity.CENTER);
					menuDialog.setContentView(R.layout.menu_display_dialog);
					menuDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface arg0) {
									// A pending close request is dropped so it cannot act on a
									// later dialog, and the field is cleared so the next menu key
									// builds a fresh one.
									if (mHandler.hasMessages(2)) {
										mHandler.removeMessages(2);
									}
									menuDialog = null;
								}
							});

					ImageButton mSearch = (ImageButton) menuDialog
							.findViewById(R.id.search);
					mSearch.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Log.d("CustomizeKeyMgr", "search Button");

							Intent i = new Intent();
							i.setPackage(mContext.getPackageName());
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							i.setAction("bestv.ott.action.search");
							try {
								mContext.startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}

							menuDialog.cancel();
							menuDialog = null;
						}
					});

					ImageButton mMytv = (ImageButton) menuDialog
							.findViewById(R.id.mytv);
					mMytv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Log.d("CustomizeKeyMgr", "TV Button");
							Log.i("CustomizeKeyMgr", "start tvrecord !");
							Intent i = new Intent();
							i.setPackage(mContext.getPackageName());
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							i.setAction("com.lanvezo.ott.mytv");
							try {
								mContext.startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}

							menuDialog.cancel();
							menuDialog = null;
						}
					});

					ImageButton mSetting = (ImageButton) menuDialog
							.findViewById(R.id.setting);
					mSetting.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Log.d("CustomizeKeyMgr", "Setting Button");

							startSetting();
							menuDialog.cancel();
							menuDialog = null;
						}
					});
					ImageButton myapp = (ImageButton) menuDialog
							.findViewById(R.id.myapp);
					myapp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Log.d("CustomizeKeyMgr", "Setting Button");

							Intent i = new Intent();
							i.setPackage(mContext.getPackageName());
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							i.setAction("bestv.ott.action.myapps");
							try {
								mContext.startActivity(i);
							} catch (Exception e) {
								e.printStackTrace();
							}

							menuDialog.cancel();
							menuDialog = null;
						}
					});
					// A system-alert window lets the dialog appear from a non-Activity context
					// over whatever app is in front.
					menuDialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					menuDialog.show();
				}
				break;
			case 2:
				if (menuDialog != null) {
					menuDialog.cancel();
					menuDialog = null;
				}
				break;
			case 3:
				String disPlay = (String) msg.obj;
				int timeout = msg.arg1;
				if (mToast != null && disPlay != null) {
					mView.setText(disPlay);
					// Width follows text length with a floor of 4 ems: "12" gets 4 ems, while a
					// 13-character string gets 13.
					if (disPlay.length() > 4) {
						mView.setEms(disPlay.length());
					} else {
						mView.setEms(4);
					}

					mView.setTextColor(Color.WHITE);
					mToast.show();
				}
				// Scheduled even when nothing was shown, so a hide always follows after msg.arg1
				// milliseconds.
				sendEmptyMessageDelayed(4, timeout);
				break;
			case 4:
				if (mToast != null) {
					mToast.cancel();
				}
				break;
			}

		}
	};

	/**
	 * Inflates the channel layout once; later toasts reuse the same TextView and only change its
	 * text, anchored at the top right.
	 */
	private void initToastView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View toastLayout = inflater.inflate(R.layout.display_channel, null);

		mView = (TextView) toastLayout.findViewById(R.id.dischannel);

		mToast = new Toast(mContext);
		mToast.setGravity(Gravity.RIGHT | Gravity.TOP, 0, 0);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(toastLayout);
	}

	/**
	 * Only the first entry with a matching keycode is used and the method returns after it, so
	 * duplicate keycodes later in the list never fire. The menu key is checked only when no
	 * shortcut matched.
	 */
	public void checkShorcutKey(int keycode) {

		if (isConfigExist) {
			Log.i("CustomizeKeyMgr", "the configFile is exist !" + mConfigFile
					+ ":" + isrightEnv);
		} else {
			Log.i("CustomizeKeyMgr", "the configFile is not exist !"
					+ mConfigFile + ":" + isrightEnv);
		}

		if (mKeyList != null && mKeyList.size() > 0) {
			for (ShortcutKey k : mKeyList) {
				if (k.keycode == keycode) {
					if (k.action.equals("")) {
						Log.i("CustomizeKeyMgr", "short action is null ");

						// If the target is already in front, notify it instead of restarting it.
						if (taskInForeground(k.mainactivity)) {
							if (menuDialog != null) {
								menuDialog.cancel();
								menuDialog = null;
							}
							Log.d("CustomizeKeyMgr",
									"task in foreground , send broadcast");

							// The "assign" value lets the running target decide what to show
							// without being restarted.
							Intent i = new Intent();
							i.setPackage(mContext.getPackageName());
							i.putExtra("assign", k.assign);
							i.setAction("com.lanvezo.ott.foreground");
							mContext.sendBroadcast(i);

						} else {
							if (menuDialog != null) {
								menuDialog.cancel();
								menuDialog = null;
							}
							displayChannel("正在启动应用...", 3 * 1000);
							startShortcutKeys(k.packagename, k.classname);
						}
					} else {
						if (menuDialog != null) {
							menuDialog.cancel();
							menuDialog = null;
						}
						// The keycode goes along as an extra so one action can serve several keys.
						Intent i = new Intent(k.action);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						i.putExtra("keycode", keycode);
						try {
							mContext.startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return;
				}
			}
		}

		// The menu stays hidden when any filter entry equals the top package or is a prefix of the
		// top activity class name.
		if (keycode == mMenuKeyCode) {
			String packagename = getTopPackageName(mContext);
			Log.d("devtrace", "show system menu = " + packagename);

			String topclass = getTopClassPath(mContext);
			Log.d("devtrace", "top class path name = " + topclass);

			if (packagename != null && mMenuKeyDisablePackages != null) {

				for (String t : mMenuKeyDisablePackages) {
					if (t.equals(packagename)) {
						return;
					}

					if (topclass != null && topclass.indexOf(t) == 0) {
						return;
					}
				}
			}

			showmenubar();
		}

		return;
	}

	/**
	 * Compares the full class name of the top activity in the most recent task with the given
	 * name; getRunningTasks must return at least one task or get(0) throws.
	 */
	private boolean taskInForeground(String clsname) {
		String className = null;
		boolean ret = false;

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		className = cn.getClassName();

		Log.d("CustomizeKeyMgr", "foreground class name is : " + className);
		Log.d("CustomizeKeyMgr", "srep into class name is : " + clsname);

		if (className != null && className.equals(clsname)) {
			Log.d("CustomizeKeyMgr", "task in foreground");
			ret = true;
		} else {
			Log.e("CustomizeKeyMgr", "task not in foreground");
		}

		return ret;
	}

	/**
	 * Launches an explicit component in a new task; the fixed "param" extra is added only for that
	 * one class name.
	 */
	private void startShortcutKeys(String pkgname, String classname) {

		Intent mintent = new Intent();
		mintent.setPackage(mContext.getPackageName());
		mintent.addCategory("android.intent.category.DEFAULT");
		mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		ComponentName componentName = new ComponentName(pkgname, classname);
		mintent.setComponent(componentName);

		if ("com.lanvezo.ott.appstore.ui.activity.UriActivity".equals(classname)) {
			mintent.putExtra("param", "1|65");
		}
		try {
			mContext.startActivity(mintent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file into memory and parses only the VirtualChannels array. A missing array,
	 * or a missing field in any entry, throws JSONException, which is caught; entries added before
	 * the failing one remain in the list.
	 */
	private void initChannelList() {

		if (mChannelList == null) {
			mChannelList = new ArrayList<Channel>();

			File f = new File(mConfigFile);

			if (f.exists()) {

				BufferedReader in = null;
				try {
					in = new BufferedReader(new InputStreamReader(
							new FileInputStream(f), "UTF-8"), BUFFER_SIZE);
					StringBuffer sb = new StringBuffer();
					int len;
					char[] buf = new char[BUFFER_SIZE];
					while ((len = in.read(buf)) != -1) {
						sb.append(buf, 0, len);
					}
					JSONObject jo = new JSONObject(sb.toString());
					JSONArray ja = jo.getJSONArray("VirtualChannels");
					if (ja != null) {
						int size = ja.length();
						for (int i = 0; i < size; i++) {
							JSONObject temp = ja.getJSONObject(i);
							Channel c = new Channel();
							c.start = temp.getInt("start");
							c.end = temp.getInt("end");
							c.action = temp.getString("action");
							c.packagename = temp.getString("packagename");
							c.classname = temp.getString("classname");
							c.uri = temp.getString("uri");

							mChannelList.add(c);
							Log.d("CustomizeKeyMgr", "find default position start "
									+ c.start + " end = " + c.end
									+ " c.package = " + c.packagename);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
						}
					}
				}
			}
		}
	}

	/**
	 * Prefix match of the top class name against the '#'-separated filter; e.g. "com.a#com.b" with
	 * top class "com.b.Main" returns true.
	 */
	public boolean isVirtualShowPackage() {
		boolean ret = false;
		if (mVirtualChannelEnablePackages != null
				&&mVirtualChannelEnablePackages.length!=0) {
			String s = getTopClassPath(mContext);
			if (s != null) {
				for (String p : mVirtualChannelEnablePackages) {
					if (s.indexOf(p) == 0) {
						return true;
					}
				}
			}
		}
		return ret;
	}

	public void disMissMenuDialog() {
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * Removing a pending hide first stops an earlier timeout from hiding the new text early:
	 * showing "5" for 2000 ms, then "12" for 3000 ms one second later, keeps "12" up the full 3000
	 * ms.
	 */
	public void displayChannel(String channel, int timeout) {
		if (mHandler.hasMessages(4)) {
			mHandler.removeMessages(4);
		}
		Message msg = mHandler.obtainMessage(3);
		msg.obj = channel;
		msg.arg1 = timeout;
		msg.sendToTarget();
	}

	public void hideChannel() {
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * Finds the first channel whose inclusive range holds the number; keys must be decimal text or
	 * Integer's constructor throws NumberFormatException. Returns null when no range matches.
	 */
	public Intent checkResult(String keys) {
		Intent i = null;
		if (mChannelList != null && mChannelList.size() > 0) {
			Integer ch = new Integer(keys);
			if (ch != null) {
				for (Channel c : mChannelList) {
					if (c.start <= ch.intValue() && ch.intValue() <= c.end) {
						i = new Intent();
						// Priority is action, then uri, then package with class; if all are empty
						// the returned Intent has no target.
						if (!c.action.equals("")) {
							i.setAction(c.action);
						} else if (!c.uri.equals("")) {

							// The uri must split into exactly two parts: "act:p1" sets action
							// "act" and param "p1", while "a:b:c" sets nothing.
							String[] s = c.uri.split(":");
							if (s != null && s.length == 2) {
								i.setAction(s[0]);
								i.putExtra("param", s[1]);
							}
						} else if (!c.packagename.equals("")
								&& !c.classname.equals("")) {
							i.setClassName(c.packagename, c.classname);
						}

						// The offset from start is passed as "channel": range 100–199 with input
						// 105 gives "5", while input 100 adds no channel extra.
						if (ch.intValue() > c.start) {
							Log.d("devtrace",
									"sysEX - channel number = "
											+ (ch.intValue() - c.start));

							i.putExtra("channel", "" + (ch.intValue() - c.start));

						}
						break;
					}
				}
			}
		}

		return i;
	}

	/**
	 * Also loads the virtual-channel filter and menu-key settings, each in its own try so a
	 * missing section does not stop shortcut parsing. isConfigExist records only whether the file
	 * exists, not whether parsing succeeded.
	 */
	private void initShortcutKeys() {

		if (mKeyList == null) {
			mKeyList = new ArrayList<ShortcutKey>();
			File f = new File(mConfigFile);

			if (f.exists()) {
				isConfigExist = true;
				BufferedReader in = null;
				try {
					in = new BufferedReader(new InputStreamReader(
							new FileInputStream(f), "UTF-8"), BUFFER_SIZE);
					StringBuffer sb = new StringBuffer();
					int len;
					char[] buf = new char[BUFFER_SIZE];
					while ((len = in.read(buf)) != -1) {
						sb.append(buf, 0, len);
					}

					JSONObject jo = new JSONObject(sb.toString());

					try {
						String jstr = jo.getString("VirtualChannelEnablefilter");
						mVirtualChannelEnablePackages = (jstr.split("#"));
						Log.d("devtrace", "virtual channel enable packages = "
								+ jstr);

					} catch (Exception ex) {

					}

					try {
						JSONObject jomenukey = jo.getJSONObject("MenuKey");
						// The keycode is assigned before disablefilter is read, so a MenuKey with
						// a keycode but no filter still enables the menu with no disabled
						// packages.
						mMenuKeyCode = jomenukey.getInt("keycode");

						String dispackags = jomenukey
								.getString("disablefilter");
						mMenuKeyDisablePackages = (dispackags.split("#"));
						Log.d("devtrace", "menukeycode = " + mMenuKeyCode);

					} catch (JSONException ex) {

					}
					// ShortcutKeys is required: without it the outer catch runs and the list stays
					// empty, though filter and menu-key values already read are kept.
					JSONArray ja = jo.getJSONArray("ShortcutKeys");
					if (ja != null) {
						int size = ja.length();
						for (int i = 0; i < size; i++) {
							JSONObject temp = ja.getJSONObject(i);
							ShortcutKey c = new ShortcutKey();
							c.keycode = temp.getInt("keycode");
							c.packagename = temp.getString("packagename");
							c.classname = temp.getString("classname");

							c.mainactivity = temp.getString("mainactivity");

							c.assign = temp.getString("assign");

							c.action = temp.getString("action");

							mKeyList.add(c);
							Log.d("CustomizeKeyMgr", "find default keycode  " + c.keycode
									+ " c.mainactivity = " + c.classname);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
						}
					}
				}
			} else {
				Log.i("CustomizeKeyMgr", "the configFile is not exit !");
				isConfigExist = false;
			}

		}
	}

	/**
	 * Returns the package of the most recent task's top activity, or null when the task list is
	 * null; an empty list throws at get(0).
	 */
	public static String getTopPackageName(Context context) {
		ActivityManager manager = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return runningTaskInfos.get(0).topActivity.getPackageName();
		} else {
			return null;
		}
	}

	public static String getTopClassPath(Context context) {
		ActivityManager manager = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return runningTaskInfos.get(0).topActivity.getClassName();
		} else {
			return null;
		}
	}

	/**
	 * Acts as a toggle: a second menu key press while the dialog exists closes it instead of
	 * showing another.
	 */
	private void showmenubar() {
		if (menuDialog != null) {
			menuDialog.cancel();
			menuDialog = null;
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Dialog that remembers a position and gravity and applies them to its window when it is
	 * created.
	 */
	private class MenuDialog extends Dialog {
		private int mX = 0;
		private int mY = 0;
		private int mGravity = -1;

		public MenuDialog(Context context, int theme, int x, int y, int gravity) {
			super(context, theme);
			initDialog(x, y, gravity);
		}

		private void initDialog(int x, int y, int gravity) {
			mX = x;
			mY = y;
			mGravity = gravity;

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Window attributes are set before super.onCreate so the dialog is placed with the
			// stored x, y and gravity.
			Window w = getWindow();
			if (w != null) {
				WindowManager.LayoutParams attrs = w.getAttributes();
				attrs.x = mX;
				attrs.y = mY;
				attrs.gravity = mGravity;
				w.setAttributes(attrs);
			}

			super.onCreate(savedInstanceState);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// HOME closes the menu and starts a home activity limited to this app's package;
			// returning true stops default handling.
			if (keyCode == KeyEvent.KEYCODE_HOME) {

				if (menuDialog != null) {
					menuDialog.cancel();
					menuDialog = null;
				}
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setPackage(getContext().getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				getContext().startActivity(intent);

				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	}
}
