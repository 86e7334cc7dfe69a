/*
 * Exposes the screen saver to other components through a ContentProvider. call maps method names
 * onto the static ScreenSaver entry points, and two helpers publish changes on "show" and
 * "dismiss" paths under one fixed authority. The query, insert, update, delete and getType methods
 * hold no data and return null or 0.
 */
package com.lanvezo.ott.screensaver;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IScreenSaver;

@SuppressWarnings("unused")
public class ScreenSaverProvider extends ContentProvider {

    /**
     * notifyChange reaches observers registered on this exact show URI, or on a parent URI with
     * descendants enabled. Passing a null observer means no registered observer is excluded.
     */
    public static void notifyScreenShow(ContentResolver resolver) {
        Uri uri = Uri.parse("content://com.lanvezo.ott.child.gw.provider.screensaver")
                .buildUpon().appendPath("show").build();
        resolver.notifyChange(uri, null);
    }

    public static void notifyScreenDismiss(ContentResolver resolver) {
        Uri uri = Uri.parse("content://com.lanvezo.ott.child.gw.provider.screensaver")
                .buildUpon().appendPath("dismiss").build();
        resolver.notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Matching is exact and case-sensitive; unknown names fall through and are ignored. arg
        // and extras are never read, and the result is always null.
        if ("init".equals(method)) {
            ScreenSaver.init();
        } else if ("uninit".equals(method)) {
            ScreenSaver.uninit();
        } else if ("onActivityShow".equals(method)) {
            // Takes the activity from the IScreenSaver adapter instead of the call arguments. A
            // null activity is later rejected by isAllowedActivity, which leaves the countdown
            // paused.
            ScreenSaver.onActivityShow(getAttachedActivity());
        } else if ("onActivityHide".equals(method)) {
            ScreenSaver.onActivityHide();
        } else if ("onUserInteraction".equals(method)) {
            ScreenSaver.onUserInteraction();
        } else if ("pauseOnThisPage".equals(method)) {
            ScreenSaver.pauseOnThisPage();
        } else if ("unpauseOnThisPage".equals(method)) {
            ScreenSaver.unpauseOnThisPage();
        }
        return null;
    }

    private Activity getAttachedActivity() {
        // getIScreenSaver must return a non-null adapter here, or the dereference on the next line
        // throws a NullPointerException.
        IScreenSaver screenSaver = AdapterManager.getInstance().getIScreenSaver();
        return screenSaver.getCurrentActivity();
    }
}
