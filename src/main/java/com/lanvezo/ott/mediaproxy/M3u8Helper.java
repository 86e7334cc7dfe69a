/*
 * Fetches a master HLS playlist on a worker thread and turns each variant into a SubM3u8 that
 * holds its URI, the base URL and its BANDWIDTH value. The other methods then pick one variant for
 * a requested bit rate. getSubM3u8List starts the thread and blocks the caller until the thread
 * sets mQuit and notifies on the thread object. The selection methods work only on the list that
 * call returns. mQuit and mThread are per-instance fields, so one fetch should run at a time on a
 * given helper.
 */
package com.lanvezo.ott.mediaproxy;

import android.util.Log;

import com.lanvezo.ott.mediaplayer.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class M3u8Helper {
	
	/**
	 * Set to true in the worker's finally block under the mThread lock, so the waiting caller
	 * wakes whether parsing succeeded or threw.
	 */
	private boolean mQuit = false;
	
	private M3U8ConnectionThread mThread = null;
	
	public class SubM3u8{
		public String bandWidth = null;
		public String path      = null;
		public String base      = null;
	}

	private class M3U8ConnectionThread extends Thread{

		private String mUrl = null;
		Map<String,String> mHeaders = null;

		private  ArrayList<SubM3u8> mSubM3u8List = new ArrayList<SubM3u8>();
		public M3U8ConnectionThread(String m3u8_url, Map<String,String>headers){
			mUrl = m3u8_url;
			mHeaders = headers;
		}
		@Override
		public void run() {
			try{
				HttpClient.HTTPReponse m3u8RSP = new HttpClient.HTTPReponse();
				ArrayList<String> fromServerM3u8Lines = M3u8Proxy.fetehConent(mUrl,mHeaders,m3u8RSP);
				String tmpline = null;
				String basepath = m3u8RSP.baseURL;
				Log.i("M3u8Helper", "baseURL = " + basepath);
				for(int i=0;i<fromServerM3u8Lines.size();i++){
					String line = fromServerM3u8Lines.get(i);
					// A tag line only updates tmpline when it is #EXT-X-STREAM-INF; every non-#
					// line is treated as a variant URI and paired with the most recent such tag.
					if(line.startsWith("#")){
						if(line.startsWith("#EXT-X-STREAM-INF")){
							tmpline = line;
						}
					}else{
						SubM3u8 sub = new SubM3u8();
						sub.path = line;
						sub.base = basepath;
						// Skips the tag name and the one character after it, the colon:
						// #EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000 leaves PROGRAM-ID=1 and
						// BANDWIDTH=800000, so bandWidth becomes the string 800000.
						String[] attributes = tmpline.substring("#EXT-X-STREAM-INF".length()+1).split(",");
						for(int j=0;j<attributes.length;j++){
							Log.d("M3u8Helper", "attribute: " + attributes[j]);
							if(attributes[j].trim().startsWith("BANDWIDTH")){
								String values[] = attributes[j].trim().split("=");
								if(values.length > 1){
									sub.bandWidth = values[1].trim();
								}
							}
						}
						mSubM3u8List.add(sub);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				synchronized(mThread){
					mQuit = true;
					utils.LOGD("M3u8Helper", "notify connection");
					mThread.notify();
				}
			}
		}
	}

	public ArrayList<SubM3u8> getSubM3u8List(String m3u8RemoteURL, Map<String,String> headers){
		mThread = new M3U8ConnectionThread(
				m3u8RemoteURL.trim(), headers);
		mQuit = false;
		mThread.start();
		synchronized(mThread){
			// Checking mQuit in a loop under the same lock that the worker holds while setting it
			// means a notify sent before wait starts is not missed; an interrupt is only logged
			// and the wait resumes.
			while(!mQuit){
				try {
					Log.d("M3u8Helper", "mThread wait locked");
					mThread.wait();
					Log.d("M3u8Helper", "mThread wait release lock");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return mThread.mSubM3u8List;
	}


	public String getAbsoluteUrl(ArrayList<SubM3u8>subM3u8List,int bitRate){
		String ret = "";
		try{
			if(null != subM3u8List && subM3u8List.size() > 0){
				int optIndex = getOptBitRateIndex(subM3u8List, bitRate);
				if(isAbsoluteUrl(subM3u8List.get(optIndex).path)){
					ret =  subM3u8List.get(optIndex).path;
				}else{
					ret = subM3u8List.get(optIndex).base + subM3u8List.get(optIndex).path;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	public int getOptBitRate(ArrayList<SubM3u8>subM3u8List,int bitRate){
		int optIndex = getOptBitRateIndex(subM3u8List, bitRate);
		int ret = 0;
		try{
			// An empty list or a non-numeric bandwidth throws here, and the method then returns 0.
			ret = Integer.parseInt(subM3u8List.get(optIndex).bandWidth);
		}catch(Exception e ){
			utils.LOGD("M3u8Helper", e.getMessage());
		}
		return ret;
	}

	/**
	 * Returns the first index whose bandwidth is at least bitRate, or else the last index; entries
	 * that don't parse are skipped. With 500000, 1000000 and 2000000, a bitRate of 800000 gives 1
	 * and a bitRate of 3000000 gives 2; an empty list gives 0.
	 */
	public int getOptBitRateIndex(ArrayList<SubM3u8>subM3u8List,int bitRate){
		int ret = 0;
		for(int i=0;i<subM3u8List.size();i++){
			ret = i;
			try{
				if(Integer.parseInt(subM3u8List.get(i).bandWidth) >= bitRate)break;
			}catch(NumberFormatException e){
				utils.LOGD("M3u8Helper", "no numeric bandwidth at index " + i);
			}
		}
		return ret;
	}
	
	public ArrayList<String> getBitRateList(ArrayList<SubM3u8>subM3u8List){
		ArrayList<String> list = new ArrayList<String>();
		Iterator<SubM3u8> ite = subM3u8List.iterator();
		while(ite.hasNext()){
			list.add(ite.next().bandWidth);
		}
		return list;
	}

	public boolean isAbsoluteUrl(String url){
		Pattern r = Pattern.compile("^(http|https|files)://(.*)",Pattern.CASE_INSENSITIVE);
		return url != null && r.matcher(url.trim()).matches();
	}

}
