/*
 * Logs under one shared tag, chosen by the static block from a debug flag, and turns a count of
 * seconds into zero-padded "HH:MM:SS" text in two ways.
 */
package com.lanvezo.baseplayer.utils;

import com.lanvezo.ott.utils.LogUtils;

public class PlayerUtils {

	private static boolean DEBUG_MODE = true ;
	private static String TAG = "LeoMedia" ;
	static {
		if(DEBUG_MODE==true){
			TAG = "devuser" ;
		}else {
			TAG = "LeoMedia" ;
		}
	}


	public static void log(String msg){
		LogUtils.debug(TAG,msg);
	}

	/**
	 * Example: 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 5 seconds, so "01:02:05";
	 * hours are not wrapped, so 360000 gives "100:00:00".
	 */
	public static String formatDuring(long second) {
	 
	    long hours =second/3600;
	    long minutes = (second % 3600) /60;
	    long seconds = second % 60;
	    return String.format("%02d:%02d:%02d", hours,minutes,seconds);
	}
	/**
	 * Gives the same text as formatDuring for inputs of zero or more, built by padding each part
	 * with a leading zero only when it has one digit, e.g. 59 gives "00:00:59".
	 */
	public static String getTimeL(long time) { 
		log("getTimeL = " + time );
		 String ttime = "" ; 
		 String hours = "0" ; 
		 if (time >= 3600) { 
			 hours = (time / 3600) + "" ; 
			 time = time % 3600 ; 
		 } 
		 String minutes = (time / 60) + "" ; 
		 if (time >= 60) { 
			 time = time % 60 ; 
		 } 
		 String seconds = time + "" ; 
		 
		 if (hours.length() == 1) { 
			 ttime += "0" + hours ; 
		 } else { 
			 ttime += hours ; 
		 }
		 ttime += ":" ; 
		 if (minutes.length() == 1) { 
			 ttime += "0" + minutes ; 
		 } else { 
			 ttime += minutes ; 
		 } 
		 ttime += ":" ; 
		 if (seconds.length() == 1) { 
			 ttime += "0" + seconds ; 
		 } else { 
			 ttime += seconds ; 
		 }
		 return ttime; 
	}
}
