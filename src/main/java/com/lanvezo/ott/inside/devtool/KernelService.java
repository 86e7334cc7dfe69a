/*
 * Saves kernel messages to a file on request: onStart reads the "save_path" extra, deletes an
 * earlier file, and runs startLog on a new thread. startLog calls setLevel to write a kernel
 * printk value through a shell, redirects System.out to the file, prints the dmesg command's
 * output, and then posts a message to mHandler. The handler toasts success and stops the service,
 * or toasts failure and leaves it running. mRunning blocks a second capture while one is in
 * progress, and mProcess keeps the shell process until onDestroy.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class KernelService extends Service {

	private boolean mRunning = false;

	private Process mProcess = null;
	private String mSavePath = null;

	/**
	 * Built when the service is constructed on the main thread, so the toasts and stopSelf run
	 * there even though startLog posts from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0x1000:
				Toast.makeText(getApplicationContext(),
						getString(R.string.devtool_coyp_success),
						Toast.LENGTH_SHORT).show();
				stopSelf();
				break;
			case 0x1001:
				Toast.makeText(getApplicationContext(),
						getString(R.string.devtool_coyp_fail),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.debug("LogcatService", "enter onCreate : process id = " + android.os.Process.myPid());
		LogUtils.debug("LogcatService", "leave onCreate.");
	}

	@Override
	public void onStart(Intent intent, int startId) {

		LogUtils.debug("LogcatService", "onStart, running = " + mRunning);

		// Starts that arrive during a capture, or with a null intent, are ignored.
		if (!mRunning && intent != null) {
			mSavePath = intent.getStringExtra("save_path");
			if (StringUtils.isNull(mSavePath)) {
				LogUtils.debug("LogcatService", "save_path is null");
				return;
			}

			// The old file is deleted only while no setLevel process exists, which means only
			// before the first capture in this service instance.
			if (mProcess == null) {
				File logfile = new File(mSavePath);
				if (logfile.exists()) {
					logfile.delete();
				}
			}
			
			FileUtils.createDirIfNotExist(mSavePath);
			mRunning = true;
			// Runs on a worker thread because executing dmesg and writing the file block.
			new Thread(new Runnable() {
				@Override
				public void run() {
					startLog(mSavePath);
				}
			}).start();
			
			LogUtils.debug("LogcatService", "leave onStart");
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		LogUtils.debug("LogcatService", "onDestroy");
		if (mProcess != null) {
			mProcess.destroy();
			mProcess = null;
		}
	}

	public void startLog(String savePath) {
		LogUtils.debug("LogcatService", "start log : " + savePath);

		PrintStream logFile = null;
		PrintStream oldOut = System.out;

		try {
			setLevel();
			logFile = new PrintStream(new FileOutputStream(savePath));
			// System.setOut affects the whole process, so any other System.out output during the
			// capture also goes into the file until the finally block restores it.
			System.setOut(logFile);
			System.out.println(CommandUtils.doExec("dmesg"));

			mHandler.sendEmptyMessage(0x1000);
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(0x1001);
		} finally {
			System.setOut(oldOut);
			if (logFile != null) {
				logFile.close();
			}
			// Cleared on both paths so that a later onStart can begin another capture.
			mRunning = false;
		}
	}

	private void setLevel() {
		ArrayList<String> cmdList = new ArrayList<String>();
		cmdList.add("sh");
		cmdList.add("-c");
		cmdList.add("echo 7 > /proc/sys/kernel/printk");

		try {
			// The shell command runs at most once per service instance; later captures reuse the
			// stored process and do not run the command again.
			if (mProcess == null) {
				mProcess = Runtime.getRuntime().exec(
						cmdList.toArray(new String[cmdList.size()]));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
