/*
 * Reads and writes play-history records through a content provider whose URIs share one prefix. A
 * single lazily created instance is used, and it needs a Context set on it (DataProxy.init does
 * this) before any call. One convert overload turns a Bookmark into ContentValues; the other
 * rebuilds a Bookmark from a cursor row, both using the KEY_ column names. Records are matched by
 * item code plus type, and separate URIs serve clear and count. The query methods catch every
 * Throwable, print it, and return null, a partial list or 0.
 */
package com.lanvezo.ott.proxy.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录数据库操作类
 */
public class BookmarkDao extends BaseDao {
	
    // 表中字段与相应的中文描述
    private static final String KEY_ID = "Id";// 数据库自增id
    private static final String KEY_CATEGORY_CODE = "CategoryCode";// 所属的栏目编码
    private static final String KEY_CATEGORY_TITLE = "CategoryTitle";// 栏目的标题
    private static final String KEY_ITEM_CODE = "ItemCode";// 内容分集ID
    private static final String KEY_ITEM_TITLE = "ItemTitle";// 内容分集标题
    private static final String KEY_TYPE = "Type";// 点播类型
    private static final String KEY_EPISODE_INDEX = "EpisodeIndex";// 播放的集数号
    private static final String KEY_LENGTH = "Length";// 内容时长
    private static final String KEY_SMALL_ICON = "SmallIcon";// 视频缩略图url
    private static final String KEY_BIG_ICON = "BigIcon";// 视频大图url
    private static final String KEY_URI = "Uri";// 播放url
    private static final String KEY_PLAY_TIME = "PlayTime";// 记录播放时间
    private static final String KEY_CREATE_TIME = "CreateTime";// 创建时间
	/**
	 * Not listed in FIELDS or written by convert; only insert with cloudFlag true adds it, so
	 * queries never return it.
	 */
	private static final String KEY_CLOUD_FLAG = "CloudFlag";
    private static final String KEY_BIZ_TYPE = "BizType";// 业务类型

    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static BookmarkDao mInstance = null;

    private BookmarkDao() {
    }

    public static BookmarkDao getInstance() {
        if (mInstance == null) {
            mInstance = new BookmarkDao();
        }
        
        return mInstance;
    }

    /**
     * uri前缀
     */
    final String CONTENT_PRE = "content://com.lanvezo.ott.child.gw.provider.bookmark";

    /**
     * Selection shared by delete, update and query: item code and type fill the two placeholders
     * as strings, for example code A1 and type 2 become the arguments A1 and 2.
     */
    final String WHERE = KEY_ITEM_CODE + "=? and "
            + KEY_TYPE + "=?";

    final Uri URI = Uri.parse(CONTENT_PRE + "/bookmark");

    final Uri DEL_OLDEST_URI = Uri.parse(CONTENT_PRE + "/delOldest");
    
    final Uri CLEAR_URI = Uri.parse(CONTENT_PRE + "/"+"clear");
    
    /**
     * The provider answers this URI with a row whose first column is the count, as queryCount
     * reads it.
     */
    final Uri COUNT_URI = Uri.parse(CONTENT_PRE + "/"+"bookmarkCount");
    /**
     * Projection for queries; it names the same columns that convert writes and leaves out
     * CloudFlag.
     */
    final String[] FIELDS = new String[] {
            KEY_ID, KEY_CATEGORY_CODE, KEY_CATEGORY_TITLE, KEY_ITEM_CODE,
            KEY_ITEM_TITLE, KEY_TYPE, KEY_EPISODE_INDEX, KEY_LENGTH,
            KEY_SMALL_ICON, KEY_BIG_ICON,
            KEY_URI, KEY_PLAY_TIME, KEY_CREATE_TIME, KEY_BIZ_TYPE
    };

    /**
     * java bean转换成数据库字段
     */
    private ContentValues convert(Bookmark item) {
        // Id is always included, so a bookmark never read back from the store sends 0 in that
        // column.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, item.getId());
        values.put(KEY_CATEGORY_CODE, item.getCategoryCode());
        values.put(KEY_CATEGORY_TITLE, item.getCategoryTitle());
        values.put(KEY_ITEM_CODE, item.getItemCode());
        values.put(KEY_ITEM_TITLE, item.getItemTitle());
        values.put(KEY_TYPE, item.getType());
        values.put(KEY_EPISODE_INDEX, item.getEpisodeIndex());
        values.put(KEY_LENGTH, item.getLength());
        values.put(KEY_SMALL_ICON, item.getSmallIcon());
        values.put(KEY_BIG_ICON, item.getBigIcon());
        values.put(KEY_URI, item.getUri());
        values.put(KEY_PLAY_TIME, item.getPlayTime());
        values.put(KEY_CREATE_TIME, item.getCreateTime());
        values.put(KEY_BIZ_TYPE, item.getBizType());
        return values;
    }

    /**
     * 数据库查到的字段转化成java bean
     */
    private Bookmark convert(Cursor cs) {
        // Builds a fresh Bookmark from the cursor's current row; moving the cursor is left to the
        // caller.
        Bookmark item = new Bookmark();
        item.setId(getInt(cs, KEY_ID));
        item.setCategoryCode(getString(cs, KEY_CATEGORY_CODE));
        item.setCategoryTitle(getString(cs, KEY_CATEGORY_TITLE));
        item.setItemCode(getString(cs, KEY_ITEM_CODE));
        item.setItemTitle(getString(cs, KEY_ITEM_TITLE));
        item.setType(getInt(cs, KEY_TYPE));
        item.setEpisodeIndex(getInt(cs, KEY_EPISODE_INDEX));
        item.setLength(getInt(cs, KEY_LENGTH));
        item.setSmallIcon(getString(cs, KEY_SMALL_ICON));
        item.setBigIcon(getString(cs, KEY_BIG_ICON));
        item.setUri(getString(cs, KEY_URI));
        item.setPlayTime(getInt(cs, KEY_PLAY_TIME));
        item.setCreateTime(getString(cs, KEY_CREATE_TIME));
        item.setBizType(getInt(cs, KEY_BIZ_TYPE));
        return item;
    }

    /**
     * 插入一条播放记录
     */
    public Uri insert(Bookmark item) {
    	// Passes cloudFlag false, so no CloudFlag column is written.
    	return insert(item, false);
    }

	/**
     * 插入一条播放记录
	 */
    public Uri insert(Bookmark item, boolean cloudFlag) {
        // Changes the caller's object: an empty time is set to yearEndSecond() before conversion,
        // so the caller sees the new value afterwards.
        if (StringUtils.isNull(item.getCreateTime())) {// 插入时没有指定时间的就在这里插入
            item.setCreateTime(yearEndSecond());
        }
        ContentValues values = convert(item);
        // CloudFlag is added only when the flag is true; a false flag leaves the column out
        // instead of storing false.
        if (values != null)
        	if (cloudFlag)
        		values.put(KEY_CLOUD_FLAG, cloudFlag);
		// Returns whatever the provider gives back for the new row.
		return getContext().getContentResolver().insert(URI, values);
	}

	/**
     * 删除一条播放记录
     */
    public void delete(String ItemCode, int Type) {
        String[] whereArgs = new String[] {
                ItemCode, Type + ""
        };
        // Removes every row that matches both the item code and the type; when nothing matches, no
        // error is raised here.
        getContext().getContentResolver().delete(URI, WHERE, whereArgs);
    }

    /**
     * 清空
     */
    public void clear() {
        // Uses its own clear URI with no selection; the provider decides what that removes.
        getContext().getContentResolver().delete(CLEAR_URI, null, null);
    }

    /**
     * 更新一条播放记录
     */
    public void update(Bookmark item) {
        // 更新播放时间也得更新下插入时间
        item.setCreateTime(yearEndSecond());
        // All columns, Id included, are written from the bean, but rows are chosen by item code
        // and type, not by Id.
        ContentValues values = convert(item);
        String[] whereArgs = new String[] {
                item.getItemCode(), item.getType() + ""
        };
        getContext().getContentResolver().update(URI, values, WHERE, whereArgs);
    }

    /**
     * 查询所有的播放记录
     */
    public List<Bookmark> queryAll() {

        // Stays null when the provider returns no cursor or the query throws before the list is
        // made; an empty table gives an empty list.
        List<Bookmark> ret = null;
        Cursor cs = null;
        try {
            cs = getContext().getContentResolver().query(URI, FIELDS, null,
                    null, null);
            if (cs != null) {
                ret = new ArrayList<Bookmark>();
                while (cs.moveToNext()) {
                    Bookmark item = convert(cs);
                    ret.add(item);
                }
            }
        } catch (Throwable e) {
            // The error is printed and swallowed; rows converted before it are still returned.
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ret;
    }

    /**
     * 根据分集id和点播类型查询一条播放记录
     */
    public Bookmark query(String ItemCode, int Type) {
        Bookmark ret = null;
        Cursor cs = null;
        try {
            String[] whereArgs = new String[] {
                    ItemCode, Type + ""
            };
            cs = getContext().getContentResolver().query(URI, FIELDS, WHERE,
                    whereArgs, null);
            // Only the first matching row is used; null when none matches or the query fails.
            if (cs != null && cs.moveToNext()) {
                ret = convert(cs);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ret;
    }
    
    /***
     * 查询所有历史记录个数
     */
    public int queryCount() {
        int ret = 0;
        Cursor cs = null;
        try {
            cs = getContext().getContentResolver().query(COUNT_URI, null, null, null,
                    null);
            if (cs != null && cs.moveToNext()) {
                // Reads column 0 of the first row; stays 0 when there is no cursor, no row or an
                // error.
                ret = cs.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ret;
    }
}
