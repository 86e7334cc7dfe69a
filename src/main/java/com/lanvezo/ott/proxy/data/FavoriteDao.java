/*
 * Maps Favorite objects to and from rows of the favorite content provider, using the
 * ContentResolver from BaseDao.getContext(). A single instance is created on first use and shared.
 * insert turns a Favorite into ContentValues and can add a CloudFlag column. delete and query find
 * a row by item code plus type through WHERE, while clear and queryCount call their own provider
 * paths. The query methods catch any Throwable, print it, return null or 0, and close the cursor
 * in finally.
 */
package com.lanvezo.ott.proxy.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao extends BaseDao {

    private static final String KEY_ID = "Id";
    private static final String KEY_CATEGORY_CODE = "CategoryCode";
    private static final String KEY_CATEGORY_TITLE = "CategoryTitle";
    private static final String KEY_ITEM_CODE = "ItemCode";
    private static final String KEY_ITEM_TITLE = "ItemTitle";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_EPISODE_INDEX = "EpisodeIndex";
    private static final String KEY_LENGTH = "Length";
    private static final String KEY_SMALL_ICON = "SmallIcon";
    private static final String KEY_BIG_ICON = "BigIcon";
    private static final String KEY_CREATE_TIME = "CreateTime";
    private static final String KEY_URI = "Uri";
    private static final String KEY_CLOUD_FLAG = "CloudFlag";
    private static final String KEY_BIZ_TYPE = "BizType";

    /**
     * Every URI below is this prefix plus a path segment: /favorite for row access, /clear and
     * /count for the bulk operations.
     */
    final String CONTENT_PRE = "content://com.lanvezo.ott.child.gw.provider.favorite";

    /**
     * The two placeholders are bound in order, item code first and then the type as a decimal
     * string.
     */
    final String WHERE = "ItemCode=? and Type=?";
    final Uri URI = Uri.parse(CONTENT_PRE + "/favorite");
    final Uri DEL_OLDEST_URI = Uri.parse(CONTENT_PRE + "/delOldest");
    final Uri CLEAR_URI = Uri.parse(CONTENT_PRE + "/clear");
    final Uri COUNT_URI = Uri.parse(CONTENT_PRE + "/count");

    /**
     * Projection used by both queries, and it matches what convert(Cursor) reads; CloudFlag is
     * absent, so that column is written here but never read back.
     */
    final String[] FIELDS = new String[]{
            KEY_ID,
            KEY_CATEGORY_CODE,
            KEY_CATEGORY_TITLE,
            KEY_ITEM_CODE,
            KEY_ITEM_TITLE,
            KEY_TYPE,
            KEY_EPISODE_INDEX,
            KEY_LENGTH,
            KEY_SMALL_ICON,
            KEY_BIG_ICON,
            KEY_CREATE_TIME,
            KEY_URI,
            KEY_BIZ_TYPE
    };


    private static FavoriteDao mInstance = null;

    /**
     * Created on the first call and reused by every later call; there is no locking around the
     * null check.
     */
    public static FavoriteDao getInstance() {
        if (mInstance == null)
            mInstance = new FavoriteDao();
        return mInstance;
    }

    private FavoriteDao() {
    }

    /**
     * Copies every Favorite field, Id and BizType included; string fields that are null go in as
     * null values.
     */
    private ContentValues convert(Favorite f) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, f.getId());
        cv.put(KEY_CATEGORY_CODE, f.getCategoryCode());
        cv.put(KEY_CATEGORY_TITLE, f.getCategoryTitle());
        cv.put(KEY_ITEM_CODE, f.getItemCode());
        cv.put(KEY_ITEM_TITLE, f.getItemTitle());
        cv.put(KEY_TYPE, f.getType());
        cv.put(KEY_EPISODE_INDEX, f.getEpisodeIndex());
        cv.put(KEY_LENGTH, f.getLength());
        cv.put(KEY_SMALL_ICON, f.getSmallIcon());
        cv.put(KEY_BIG_ICON, f.getBigIcon());
        cv.put(KEY_CREATE_TIME, f.getCreateTime());
        cv.put(KEY_URI, f.getUri());
        cv.put(KEY_BIZ_TYPE, f.getBizType());
        return cv;
    }

    /**
     * Fills each setter from the column of the same key through the BaseDao getInt/getString
     * helpers, so any column read here must also be listed in FIELDS.
     */
    private Favorite convert(Cursor c) {
        Favorite f = new Favorite();

        f.setId(getInt(c, KEY_ID));
        f.setCategoryCode(getString(c, KEY_CATEGORY_CODE));
        f.setCategoryTitle(getString(c, KEY_CATEGORY_TITLE));
        f.setItemCode(getString(c, KEY_ITEM_CODE));
        f.setItemTitle(getString(c, KEY_ITEM_TITLE));
        f.setType(getInt(c, KEY_TYPE));
        f.setEpisodeIndex(getInt(c, KEY_EPISODE_INDEX));
        f.setLength(getInt(c, KEY_LENGTH));
        f.setSmallIcon(getString(c, KEY_SMALL_ICON));
        f.setBigIcon(getString(c, KEY_BIG_ICON));
        f.setCreateTime(getString(c, KEY_CREATE_TIME));
        f.setUri(getString(c, KEY_URI));
        f.setBizType(getInt(c, KEY_BIZ_TYPE));

        return f;
    }

    /**
     * Same as insert(f, false), so no CloudFlag column is sent.
     */
    public Uri insert(Favorite f) {
        return insert(f, false);
    }

    public Uri insert(Favorite f, boolean cloudFlag) {
        // A missing create time is filled before converting, so the stored row and the caller's
        // object both carry the yearEndSecond() value.
        if (StringUtils.isNull(f.getCreateTime()))
            f.setCreateTime(yearEndSecond());
        ContentValues cv = convert(f);
        if (cv != null) {
            // CloudFlag is only added when true; a false call leaves the column out instead of
            // writing false.
            if (cloudFlag) {
                cv.put(KEY_CLOUD_FLAG, cloudFlag);
            }
        }
        // Returns whatever Uri the provider's insert hands back.
        return getContext().getContentResolver().insert(URI, cv);
    }

    public void delete(String itemCode, int type) {
        // For example delete("abc", 2) binds ["abc", "2"] to "ItemCode=? and Type=?".
        String[] params = new String[]{itemCode, "" + type};
        getContext().getContentResolver().delete(URI, WHERE, params);
    }

    public void clear() {
        // No selection is passed; which rows go is decided by the provider behind CLEAR_URI.
        getContext().getContentResolver().delete(CLEAR_URI, null, null);
    }

    public List<Favorite> queryAll() {
        // Returns null if the query throws or yields no cursor, and an empty list if the cursor
        // has no rows.
        List<Favorite> ret = null;
        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(URI, FIELDS, null, null, null);
            if (c != null) {
                ret = new ArrayList<Favorite>();
                while (c.moveToNext()) {
                    ret.add(convert(c));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ret;
    }

    public Favorite query(String itemCode, int type) {
        Favorite ret = null;
        String[] params = new String[]{itemCode, "" + type};
        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(URI, FIELDS, WHERE, params, null);
            if (c != null) {
                // Only the first matching row is converted; any other matches are ignored.
                if (c.moveToNext()) {
                    ret = convert(c);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ret;
    }

    /**
     * Reads column 0 of the first row from COUNT_URI; failure, a null cursor or an empty cursor
     * all give 0.
     */
    public int queryCount() {
        int ret = 0;
        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(COUNT_URI, null, null, null, null);
            if (c != null) {
                if (c.moveToNext()) {
                    ret = c.getInt(0);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return ret;
    }
}
