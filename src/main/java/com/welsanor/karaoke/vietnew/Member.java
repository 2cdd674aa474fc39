/*
 * Shows the stored user's username, full name and avatar, with links to edit the name and the
 * picture. getLogin reads the User table through SqliteQuery, filling the views and the static
 * avatar path strPath, which both picture handlers pass to UserImage as the "Key" extra. The name
 * editor is started for a result whose "Key" string replaces the shown full name.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Member extends Activity {
	TextView txtUsername, txtFullname;
	private ImageView avatar;
	private SqliteQuery dataHelper = null;
	private Cursor cursor;
	private ImageButton btnEdit, btnEdit2;
	/**
	 * Static, so it outlives this activity being finished by the picture handlers; null until
	 * getLogin reads a row.
	 */
	private static String strPath;

	public static final Integer REQUEST_CODE = 1;

	public void Showtoast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member);
		// Only a warning: the screen still loads from the local database without a connection.
		if (!CheckisOnline()) {
			Showtoast("Không tìm thấy kết nối Internet, Xin quý khách vui lòng bật Wifi hoặc 3G để sử dụng.");
		}
		
		txtUsername = (TextView) findViewById(R.id.txtUsername);
		txtFullname = (TextView) findViewById(R.id.txtFullname);
		avatar = (ImageView) findViewById(R.id.imgAvatar);
		btnEdit = (ImageButton) findViewById(R.id.btnEdit);
		btnEdit2 = (ImageButton) findViewById(R.id.btnEdit2);

		btnEdit2.setOnClickListener(new OnClickListener() { // Lang nghe click
			@Override
			public void onClick(View v) {
				// Same as the avatar click: opens UserImage with strPath, which is null if no user
				// row was read, then finishes this screen.
				Intent intent = new Intent(Member.this, UserImage.class);
				intent.putExtra("Key", strPath);
				startActivity(intent);
				Member.this.finish();
			}
		});
		
		avatar.setOnClickListener(new OnClickListener() { // Lang nghe click
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Member.this, UserImage.class);
				intent.putExtra("Key", strPath);
				startActivity(intent);
				Member.this.finish();
			}
		});

		btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Member.this, EditMember.class);
				startActivityForResult(i, REQUEST_CODE);
			}
		});

		// Any exception from the database or file work is logged and swallowed, leaving the views
		// as inflated.
		try {
			getLogin();
		} catch (Exception e) {
			Log.i("TAG", "Error");
		}
	}

	/**
	 * Creates the AvatarKaraoke folder on external storage if absent, then walks every User row;
	 * each row overwrites the views and strPath, so with several rows the last wins and with none
	 * nothing changes. A row whose avatar file is missing gets the default personal drawable.
	 */
	public void getLogin() {
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "AvatarKaraoke/");
		if (!file.exists()) {
			file.mkdirs();
		}
		dataHelper = new SqliteQuery(getApplicationContext());
		String sql = "SELECT * FROM User";
		cursor = dataHelper.SELECTSQL(sql);
		while (cursor.moveToNext()) {
			String user = cursor.getString(cursor.getColumnIndex("Username"));
			String name = cursor.getString(cursor.getColumnIndex("Fullname"));
			String icon = cursor.getString(cursor.getColumnIndex("Avatar"));

			txtUsername.setText(user);
			txtFullname.setText(name);
			strPath = Environment.getExternalStorageDirectory() + File.separator + "AvatarKaraoke/" + icon;
			File filePath = new File(strPath);

			if (filePath.exists()) {
				Bitmap bMap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
				avatar.setImageBitmap(bMap);
			} else {
				avatar.setImageDrawable(getResources().getDrawable(R.drawable.personal));
			}
		}
		cursor.close();
		dataHelper.CloseBD();
		dataHelper = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Any result under REQUEST_CODE is used whatever its result code; a null data intent
			// throws NullPointerException here, which is logged, leaving the name unchanged.
			if (requestCode == REQUEST_CODE) {
				String requiredValue = data.getStringExtra("Key");
				txtFullname.setText(requiredValue);
			}
		} catch (Exception ex) {
			Log.i("Activity", "Erorr: " + ex.toString());
		}
	}

	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public boolean CheckisOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
