/*
 * Test screen that exercises a bookmark content provider. Each time it resumes, it shows a
 * blocking progress dialog while a background task logs every bookmark row, inserts one fixed
 * sample bookmark, and logs all rows again. The dialog is dismissed when the task finishes. Rows
 * are written through a column mapping and read back by logging every column of every row.
 */
package com.lanvezo.ott.multiscreen.test;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.multiscreen.R;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThirdHisActivity extends BesTVBaseActivity {

    /**
     * Both URIs point at another app's providers, so queries and inserts fail or return nothing
     * unless that provider is installed.
     */
    final Uri BOOKMARK_URI = Uri.parse("content://com.lanvezo.ott.child.gw.provider.bookmark/bookmark");
    final Uri FAV_URI = Uri.parse("content://com.lanvezo.ott.child.gw.provider.favorite/favorite");
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_list);
        LogUtils.error("cdd" , "oncreate");
        initProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen adds one more sample bookmark.
        startQueryHis();
    }

    private void startQueryHis(){
        // Rebuilds the dialog if it is missing, so show() never runs on null.
        if (mProgressDialog == null) {
            initProgressDialog();
        }
        mProgressDialog.show();
        new AsyncTask<Void , Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // Querying before and after the insert lets the log show the row count growing by
                // one.
                queryHisProvider();
                insertHisProvider();
                queryHisProvider();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the UI thread, which is where the dialog can be dismissed.
                mProgressDialog.dismiss();
            }
        }.execute();
    }

    private void initProgressDialog(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("waiting...");
    }

    private void insertHisProvider(){
        LogUtils.error("cdd" , "insertHisProvider cusor count=");

        Bookmark newBookmark = new Bookmark() ;
        newBookmark.setItemTitle("我的测试书签");
        newBookmark.setBigIcon("xxx");
        newBookmark.setCategoryCode("SMG_ENT#SMG_ENT_CQYL#");
        newBookmark.setItemCode("2565612");
        newBookmark.setLength(5656);
        // Creation time is stored as a 14-digit local timestamp running from year down to seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        newBookmark.setCreateTime(sdf.format(new Date()));
        newBookmark.setPlayTime(0);
        newBookmark.setUri("bestv.ott.action.online.main:|4||SMG_ENT#SMG_ENT_CQYL#|SMG_ENT#SMG_ENT_CQYL#||01|APP_CODE_OTT_ENTERTAINMENT:seek#3#0");
        newBookmark.setType(4);
        newBookmark.setEpisodeIndex(1);
        getContentResolver().insert(BOOKMARK_URI, convert(newBookmark));
    }

    /**
     * The keys must match the provider's column names exactly, and any field the Bookmark leaves
     * unset is put as whatever its getter returns.
     */
    private ContentValues convert(Bookmark item) {
        ContentValues values = new ContentValues();
        values.put("Id", item.getId());
        values.put("CategoryCode", item.getCategoryCode());
        values.put("CategoryTitle", item.getCategoryTitle());
        values.put("ItemCode", item.getItemCode());
        values.put("ItemTitle", item.getItemTitle());
        values.put("Type", item.getType());
        values.put("EpisodeIndex", item.getEpisodeIndex());
        values.put("Length", item.getLength());
        values.put("SmallIcon", item.getSmallIcon());
        values.put("BigIcon", item.getBigIcon());
        values.put("Uri", item.getUri());
        values.put("PlayTime", item.getPlayTime());
        values.put("CreateTime", item.getCreateTime());
        values.put("BizType", item.getBizType());

        return values;
    }

    private void queryHisProvider(){
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(BOOKMARK_URI, null, null, null, null);

        // A null or empty cursor returns early, and a non-null one is still closed first.
        if (cursor == null || cursor.getCount() <= 0){
            if (cursor != null) {
                cursor.close();
            }
            return;
        } else {
            LogUtils.error("cdd" , "queryHisProvider cusor count=" + cursor.getCount());
        }
        try{
            // The count is already known to be positive, so moveToFirst lands on a row and the
            // do-while logs each row once.
            cursor.moveToFirst();
            do{
                print(cursor);
            } while (cursor.moveToNext());
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closes the cursor even if printing throws.
            cursor.close();
        }
    }

    private void print(Cursor cursor){
        if (cursor == null) return;
        LogUtils.error("cdd" , "=============");
        int count = cursor.getColumnCount();
        // Logs each column's name and then its value as a string. A value that cannot be read as a
        // string, such as a blob, is caught per column, so the remaining columns still print.
        for (int i = 0; i < count; i++){
            LogUtils.error("cdd" , "col name:" + cursor.getColumnName(i));
            try {
                LogUtils.error("cdd" , "col name:" + cursor.getString(cursor.getColumnIndex(cursor.getColumnName(i))));
            } catch(Exception e) {
                LogUtils.error("cdd" , "col name:" + "exception");
            }
        }

    }

}
