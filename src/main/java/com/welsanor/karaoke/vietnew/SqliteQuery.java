/*
 * Wraps the SQLite file vKaraoke.s3db with insert, delete, update and select helpers for three
 * tables: ListKara, User and ListShare. onCreate and onUpgrade do nothing, so the tables must
 * already exist in the file. On a fresh empty database every query fails with "no such table".
 * Each instance opens the database for writing once, in a field initializer, and every helper uses
 * that handle until CloseBD closes it; after that, calls on the same instance fail because the
 * handle is closed.
 */
package com.welsanor.karaoke.vietnew;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteQuery extends SQLiteOpenHelper {
	/**
	 * Field initializers run after super(...) returns, so the name and version are set before the
	 * open, and an open failure throws from the constructor.
	 */
	private SQLiteDatabase database = this.getWritableDatabase();
	private static final String DB_NAME = "vKaraoke.s3db";
	private static final int DB_VERSION = 1;
	// ------------------------------
	public static final String TB_NAME_VD = "ListKara";
	public static final String CL_Id = "Id";
	public static final String CL_Name = "Name";
	public static final String CL_Artist = "Artist";
	public static final String CL_Lyric = "Lyric";
	// ---------------------------------
	public static final String TB_NAME_SHARE = "ListShare";
	public static final String CL_Song = "Song";
	public static final String CL_Link = "Link";
	public static final String CL_Dates = "Dates";
	// ---------------------------------
	public static final String TB_NAME_USER = "User";
	public static final String CL_Username = "Username";
	public static final String CL_Password = "Password";
	public static final String CL_Fullname = "Fullname";
	public static final String CL_Sex = "Sex";
	public static final String CL_Avatar = "Avatar";
	/**
	 * Share treats a value of 1 in this column as logged in.
	 */
	public static final String CL_Login = "Login";
	// -------------------------
	public static final String CL_NameCii = "NameCii";
	public static final String CL_Icon = "Icon";
	public static final String CL_Visiter = "Visiter";
	public static final String CL_Code = "Code";
	public static final String CL_Vol = "Vol";

	public SqliteQuery(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Empty, so a newly created file gets no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * DB_VERSION is 1, and a version change runs no migration.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/*-----CRUD ListVideo-----*/
	public void INSERT_ListVideo(ListVideos mVideo) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Id, mVideo.getId());
		values.put(SqliteQuery.CL_Name, mVideo.getName());
		values.put(SqliteQuery.CL_Artist, mVideo.getArtist());
		values.put(SqliteQuery.CL_Lyric, mVideo.getLyric());
		// insertOrThrow throws SQLException when the insert fails, for example on a constraint
		// violation, instead of returning -1.
		database.insertOrThrow(SqliteQuery.TB_NAME_VD, null, values);
	}

	public void DELETE_ListVideo(int id) {
		// id is an int, so the where clause holds only a number; every row with that Id is
		// removed.
		database.delete(SqliteQuery.TB_NAME_VD, SqliteQuery.CL_Id + " = " + id,
				null);
	}

	public void UPDATE_ListVideo(ListVideos mVideo, int id) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Name, mVideo.getName());
		values.put(SqliteQuery.CL_Artist, mVideo.getArtist());
		values.put(SqliteQuery.CL_Lyric, mVideo.getLyric());
		// Id itself is not written; only the three text columns of the row or rows matching id
		// change.
		database.update(SqliteQuery.TB_NAME_VD, values, SqliteQuery.CL_Id
				+ " = " + id, null);
	}

	public Cursor SELECT_ALL__ListVideo() {
		return database.query(SqliteQuery.TB_NAME_VD, null, null, null, null,
				null, null);
	}

	/**
	 * Runs the SQL text as given, with no bound arguments; the caller owns the returned cursor and
	 * must close it.
	 */
	public Cursor SELECTSQL(String sql) {
		return database.rawQuery(sql, null);
	}

	/*-----CRUD User-----*/

	public void INSERT_User(User muser) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Id, muser.getId());
		values.put(SqliteQuery.CL_Username, muser.getUsername());
		values.put(SqliteQuery.CL_Password, muser.getPassword());
		values.put(SqliteQuery.CL_Fullname, muser.getFullname());
		values.put(SqliteQuery.CL_Login, muser.getLogin());
		database.insertOrThrow(SqliteQuery.TB_NAME_USER, null, values);
	}

	/**
	 * Same as INSERT_User but also stores Avatar.
	 */
	public void INSERT_User_Re(User muser) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Id, muser.getId());
		values.put(SqliteQuery.CL_Username, muser.getUsername());
		values.put(SqliteQuery.CL_Password, muser.getPassword());
		values.put(SqliteQuery.CL_Fullname, muser.getFullname());
		values.put(SqliteQuery.CL_Avatar, muser.getAvatar());
		values.put(SqliteQuery.CL_Login, muser.getLogin());
		database.insertOrThrow(SqliteQuery.TB_NAME_USER, null, values);
	}

	public void DELETE_User(int id) {
		database.delete(SqliteQuery.TB_NAME_USER, SqliteQuery.CL_Id + " = " + id,
				null);
	}

	public void UPDATE_User(User muser, int id) {
		ContentValues values = new ContentValues();
		// Only the Login column is written; the other fields of muser are not used.
		values.put(SqliteQuery.CL_Login, muser.getLogin());
		database.update(SqliteQuery.TB_NAME_USER, values, SqliteQuery.CL_Id
				+ " = " + id, null);
	}
	
	public void UPDATE_User_Fullname(User muser, int id) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Fullname, muser.getFullname());
		database.update(SqliteQuery.TB_NAME_USER, values, SqliteQuery.CL_Id
				+ " = " + id, null);
	}
	
	public void UPDATE_User_Avatar(User muser, int id) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Avatar, muser.getAvatar());
		database.update(SqliteQuery.TB_NAME_USER, values, SqliteQuery.CL_Id
				+ " = " + id, null);
	}

	public Cursor SELECT_ALL__User() {
		return database.query(SqliteQuery.TB_NAME_USER, null, null, null, null,
				null, null);
	}

	/*-----CRUD ListShare-----*/
	public void INSERT_ListShare(ListShare mShare) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Id, mShare.getId());
		values.put(SqliteQuery.CL_Song, mShare.getSong());
		values.put(SqliteQuery.CL_Artist, mShare.getArtist());
		values.put(SqliteQuery.CL_Link, mShare.getLink());
		values.put(SqliteQuery.CL_Dates, mShare.getDates());
		database.insertOrThrow(SqliteQuery.TB_NAME_SHARE, null, values);
	}

	public void DELETE_ListShare(int id) {
		database.delete(SqliteQuery.TB_NAME_SHARE, SqliteQuery.CL_Id + " = "
				+ id, null);
	}

	public void UPDATE_ListShare(ListShare mShare, int id) {
		ContentValues values = new ContentValues();
		values.put(SqliteQuery.CL_Song, mShare.getSong());
		values.put(SqliteQuery.CL_Artist, mShare.getArtist());
		values.put(SqliteQuery.CL_Link, mShare.getLink());
		values.put(SqliteQuery.CL_Dates, mShare.getDates());
		database.update(SqliteQuery.TB_NAME_SHARE, values, SqliteQuery.CL_Id
				+ " = " + id, null);
	}

	public Cursor SELECT_ALL__ListShare() {
		return database.query(SqliteQuery.TB_NAME_SHARE, null, null, null, null, null,
				null);
	}

	/**
	 * The guard makes a second call, or a call on an already closed handle, do nothing.
	 */
	public void CloseBD() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
