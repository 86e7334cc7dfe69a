/*
 * Persists Message objects through the message content provider. Reads go through the private
 * query(where, param), which builds a list from the cursor; queryOne takes its first entry, and
 * queryCount reads one int from the /count path. Deleting is mostly soft: deleteById and both
 * clear methods set Status to 9 through update, and the bulletin and total-count lookups skip that
 * status. realDelByNum is the only method that issues a provider delete. Unread means Status 0.
 */
package com.lanvezo.ott.proxy.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao {

    private static final String KEY_ID = "Id";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_SUMMARY = "Summary";
    private static final String KEY_STYLE = "Style";
    private static final String KEY_ICON = "Icon";
    private static final String KEY_PUBLISH_TIME = "PublishTime";
    private static final String KEY_POP_TYPE = "PopType";
    private static final String KEY_ONCLICK_FLAG = "OnClickFlag";
    private static final String KEY_URI = "Uri";
    private static final String KEY_END_TIME = "EndTime";
    private static final String KEY_TERM_VERSION = "TermVersion";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_CODE = "Code";
    private static final String KEY_SENDER = "Sender";

    /**
     * Static so that the public static URI can be built from it at class load.
     */
    static final String CONTENT_PRE = "content://com.lanvezo.ott.child.gw.provider.message";

    /**
     * A single placeholder, bound to the message id as a decimal string.
     */
    final String WHERE = "Id=? ";
    public static final Uri URI = Uri.parse(CONTENT_PRE + "/message");
    final Uri DEL_OLDEST_URI = Uri.parse(CONTENT_PRE + "/delOldest");
    final Uri COUNT_URI = Uri.parse(CONTENT_PRE + "/count");

    /**
     * Includes Id even though convert(Message) never writes it, so the id seen on read comes from
     * what the provider stores.
     */
    final String[] FIELDS = new String[]{
            KEY_ID,
            KEY_TITLE,
            KEY_TYPE,
            KEY_POP_TYPE,
            KEY_STYLE,
            KEY_ICON,
            KEY_SUMMARY,
            KEY_PUBLISH_TIME,
            KEY_ONCLICK_FLAG,
            KEY_URI,
            KEY_END_TIME,
            KEY_TERM_VERSION,
            KEY_STATUS,
            KEY_CODE,
            KEY_SENDER
    };

    /**
     * Lazily created shared instance, with no locking around the null check.
     */
    private static MessageDao mInstance = null;

    public static MessageDao getInstance() {
        if (mInstance == null)
            mInstance = new MessageDao();
        return mInstance;
    }

    private MessageDao() {
    }

    /**
     * Copies every field except Id, so an insert never sets the row id from the Message.
     */
    private ContentValues convert(Message f) {
        ContentValues cv = new ContentValues();

        cv.put(KEY_TITLE, f.getTitle());
        cv.put(KEY_TYPE, f.getType());
        cv.put(KEY_POP_TYPE, f.getPopType());
        cv.put(KEY_STYLE, f.getStyle());
        cv.put(KEY_ICON, f.getIcon());
        cv.put(KEY_SUMMARY, f.getSummary());
        cv.put(KEY_PUBLISH_TIME, f.getPublishTime());
        cv.put(KEY_ONCLICK_FLAG, f.getOnClickFlag());
        cv.put(KEY_URI, f.getUri());
        cv.put(KEY_END_TIME, f.getEndTime());
        cv.put(KEY_TERM_VERSION, f.getTermVersion());
        cv.put(KEY_STATUS, f.getStatus());
        cv.put(KEY_CODE, f.getCode());
        cv.put(KEY_SENDER, f.getSender());
        return cv;
    }

    /**
     * Each column listed in FIELDS is read by name into the matching setter.
     */
    private Message convert(Cursor c) {
        Message f = new Message();

        f.setId(getInt(c, KEY_ID));
        f.setTitle(getString(c, KEY_TITLE));
        f.setType(getInt(c, KEY_TYPE));
        f.setPopType(getInt(c, KEY_POP_TYPE));
        f.setStyle(getInt(c, KEY_STYLE));
        f.setIcon(getString(c, KEY_ICON));
        f.setSummary(getString(c, KEY_SUMMARY));
        f.setPublishTime(getString(c, KEY_PUBLISH_TIME));
        f.setOnClickFlag(getInt(c, KEY_ONCLICK_FLAG));
        f.setUri(getString(c, KEY_URI));
        f.setEndTime(getString(c, KEY_END_TIME));
        f.setTermVersion(getString(c, KEY_TERM_VERSION));
        f.setStatus(getInt(c, KEY_STATUS));
        f.setCode(getString(c, KEY_CODE));
        f.setSender(getString(c, KEY_SENDER));
        return f;
    }

    /**
     * Passes a null sort order, so any ordering must sit inside where. Returns null when the query
     * throws or returns no cursor, and an empty list when nothing matches.
     */
    private List<Message> query(String where, String[] param) {
        List<Message> ret = null;
        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(URI, FIELDS, where, param, null);
            if (c != null) {
                ret = new ArrayList<Message>();
                while (c.moveToNext()) {
                    ret.add(convert(c));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Yields null when query returned null or an empty list, otherwise the first element.
     */
    private Message queryOne(String where, String[] param) {
        Message ret = null;
        List<Message> list = query(where, param);
        if (list != null) {
            if (list.size() > 0) {
                ret = list.get(0);
            }
        }
        return ret;
    }

    /**
     * Same cursor handling as the list query, but against COUNT_URI: the first row's column 0 is
     * the count, and 0 is returned on failure or no row.
     */
    private int queryCount(String where, String[] params) {
        int ret = 0;
        Cursor c = null;
        try {
            c = getContext().getContentResolver().query(COUNT_URI, null, where, params, null);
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

    /**
     * The provider's updated-row count is discarded.
     */
    private void update(ContentValues cv, String where, String[] param) {
        getContext().getContentResolver().update(URI, cv, where, param);
    }

    public Uri insert(Message f) {
        ContentValues cv = convert(f);
        return getContext().getContentResolver().insert(URI, cv);
    }

    /**
     * num goes as the only selection argument with a null selection, so how many rows /delOldest
     * removes is decided by the provider.
     */
    public void realDelByNum(int num) {
        String[] params = new String[]{"" + num};
        getContext().getContentResolver().delete(DEL_OLDEST_URI, null, params);
    }

    /**
     * Soft delete: the row stays and gets Status 9, which the status-filtered lookups below skip.
     */
    public void deleteById(int id) {
        updateMsgStatus(id, 9);
    }

    /**
     * A null selection marks every row as status 9.
     */
    public void clear() {
        ContentValues cv = new ContentValues();
        cv.put(KEY_STATUS, 9);
        update(cv, null, null);
    }

    /**
     * The type is concatenated straight into the selection, so clear(2) updates rows matching
     * "Type=2".
     */
    public void clear(int type) {
        String where = KEY_TYPE + "=" + type;
        ContentValues cv = new ContentValues();
        cv.put(KEY_STATUS, 9);
        update(cv, where, null);
    }

    /**
     * For example updateMsgStatus(5, 1) sets Status=1 where Id is bound to "5".
     */
    public void updateMsgStatus(int id, int status) {
        String[] params = new String[]{"" + id};
        ContentValues cv = new ContentValues();
        cv.put(KEY_STATUS, status);
        update(cv, WHERE, params);
    }

    public List<Message> queryAll() {
        return query(null, null);
    }

    /**
     * Same result as queryOne(WHERE, params): the first row whose Id matches, or null.
     */
    public Message query(int id) {
        Message ret = null;
        String[] params = new String[]{"" + id};
        List<Message> list = query(WHERE, params);
        if (list != null) {
            if (list.size() > 0) {
                ret = list.get(0);
            }
        }
        return ret;
    }


    public Message getBulletinMessage() {
        // 取出最近的公告消息
        String where = KEY_TYPE + "=1 and " + KEY_STATUS + "!=9 order by " + KEY_PUBLISH_TIME + " desc limit 1";
        return queryOne(where, null);
    }

    public Message getFirstUnreadMessage() {
        // 取出第一条未读消息
        String where = KEY_STATUS + "=0 order by " + KEY_PUBLISH_TIME + " desc limit 1";
        return queryOne(where, null);
    }

    public Message getMessageByCode(String code) {
        // 根据消息码获取消息
        String where = KEY_CODE + "=?";
        // If several rows share the code, only the first returned is kept.
        return queryOne(where, new String[]{code});
    }

    public Message getMessageByTitle(String title) {
        // 根据消息title获取消息
        String where = KEY_TITLE + "=?";
        return queryOne(where, new String[]{title});
    }

    public int queryUnreadCount() {
        // 未读消息个数
        String where = KEY_STATUS + "=0";
        return queryCount(where, null);
    }

    public int queryCount() {
        // 消息个数（不包含待删除的消息）
        String where = KEY_STATUS + "!=9";
        return queryCount(where, null);
    }


}
