package com.lanvezo.ott.datacenter.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.ott.datacenter.env.OttContext;

/**
 * The data center database behind the bookmark, favorite and message providers. The columns are
 * the keys BookmarkDao, FavoriteDao and MessageDao write and read; Id is assigned by the table.
 */
public class Dao extends SQLiteOpenHelper {

	private static final String DB_NAME = "datacenter.db";
	private static final int DB_VERSION = 1;

	private static Dao mInstance = null;

	private Dao() {
		super(OttContext.getInstance().getContext(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * Created on first use with the data center context, so OttContext.init must have run.
	 */
	public static synchronized Dao getInstance() {
		if (mInstance == null) {
			mInstance = new Dao();
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists userBookMark ("
				+ "Id integer primary key autoincrement, "
				+ "CategoryCode text, CategoryTitle text, ItemCode text, ItemTitle text, "
				+ "Type integer, EpisodeIndex integer, Length integer, SmallIcon text, BigIcon text, "
				+ "Uri text, PlayTime integer, CreateTime text, CloudFlag integer, BizType integer)");
		db.execSQL("create table if not exists userFavorite ("
				+ "Id integer primary key autoincrement, "
				+ "CategoryCode text, CategoryTitle text, ItemCode text, ItemTitle text, "
				+ "Type integer, EpisodeIndex integer, Length integer, SmallIcon text, BigIcon text, "
				+ "CreateTime text, Uri text, CloudFlag integer, BizType integer)");
		db.execSQL("create table if not exists sysMsg ("
				+ "Id integer primary key autoincrement, "
				+ "Title text, Type integer, PopType integer, Style integer, Icon text, Summary text, "
				+ "PublishTime text, OnClickFlag integer, Uri text, EndTime text, TermVersion text, "
				+ "Status integer default 0, Code text, Sender text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
