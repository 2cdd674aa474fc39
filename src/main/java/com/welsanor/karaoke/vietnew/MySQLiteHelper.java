package com.welsanor.karaoke.vietnew;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the bundled catalogue database in place, so that SqliteQuery opens the shipped tables.
 */
public class MySQLiteHelper {
	private static final String DB_NAME = "vKaraoke.s3db";
	private final Context context;

	public MySQLiteHelper(Context context) {
		this.context = context;
	}

	/**
	 * Copies assets/vKaraoke.s3db to the app's database path when it isn't there yet.
	 */
	public void createDataBase() throws IOException {
		File db = context.getDatabasePath(DB_NAME);
		if (db.exists()) {
			return;
		}
		db.getParentFile().mkdirs();
		copy(context.getAssets().open(DB_NAME), db);
	}

	/**
	 * Writes all of in to target and closes in.
	 */
	static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
