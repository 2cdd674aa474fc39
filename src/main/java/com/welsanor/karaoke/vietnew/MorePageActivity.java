/*
 * Builds the More tab: an account area that switches between a register/login panel and a
 * signed-in panel from the stored User row, plus entries for help, sharing, offline video and
 * preset searches. onCreate reads the User table once to choose the panel, keep the user id in uid
 * and publish the full name in the static name field. Login and register run for a result, and a
 * "loged" reply rereads the table and redraws the account area the same way. Logout writes Login 0
 * for uid through SqliteQuery and flips the panels without rereading.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class MorePageActivity extends Activity {

	private TextView txtReg, txtLog, txtShare, txtHello, txtLogout;
	private LinearLayout linLog, linShare, linAcc, linLoged;
	private ImageButton btnChiaSe;
	/**
	 * Opened just before each use and closed and nulled right after.
	 */
	private SqliteQuery dataHelper = null;
	private Cursor cursor;
	/**
	 * Id of the single User row, or 0 when the table did not hold exactly one row; the logout
	 * handler writes to this id and picks the panels by it.
	 */
	private Integer uid = 0;
	private ImageView imgUser;
	private LinearLayout linHelp;
	/**
	 * Public and static so other code can read the full name from the last onCreate; it keeps its
	 * old value when the table does not hold exactly one row.
	 */
	public static String name;

	public static final Integer REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_page_activity);
		
		txtReg = (TextView) findViewById(R.id.txtReg);
		txtLog = (TextView) findViewById(R.id.txtLog);
		txtHello = (TextView) findViewById(R.id.txtHello);
		txtLogout = (TextView) findViewById(R.id.txtLogout);
		linLog = (LinearLayout) findViewById(R.id.linLog);
		linLoged = (LinearLayout) findViewById(R.id.linLoged);
		txtShare = (TextView) findViewById(R.id.txtShare);
		linShare = (LinearLayout) findViewById(R.id.linChiaSe);
		linHelp = (LinearLayout) findViewById(R.id.linHelp);
		linAcc = (LinearLayout) findViewById(R.id.linAcc);
		btnChiaSe = (ImageButton) findViewById(R.id.btnChiaSe);
		imgUser = (ImageView) findViewById(R.id.imgUser);

		dataHelper = new SqliteQuery(getApplicationContext());
		String sql = "SELECT * FROM User";
		cursor = dataHelper.SELECTSQL(sql);
		Integer count = cursor.getCount();

		// Only exactly one row counts as an account; with zero or several rows no panel visibility
		// is set, so the layout defaults stay and uid remains 0.
		if (count == 1) {
			while (cursor.moveToNext()) {
				try {
					int islg = cursor.getInt(cursor.getColumnIndex("Login"));
					uid = cursor.getInt(cursor.getColumnIndex("Id"));
					name = cursor.getString(cursor.getColumnIndex("Fullname"));

					if (islg == 1) {
						linLog.setVisibility(View.GONE);
						linLoged.setVisibility(View.VISIBLE);
						txtHello.setText("Xin Chào, " + cursor.getString(cursor.getColumnIndex("Username")));
						linAcc.setVisibility(View.VISIBLE);

						String img = cursor.getString(cursor.getColumnIndex("Avatar"));
						String imgPath = Environment.getExternalStorageDirectory() + File.separator + "AvatarKaraoke/"
								+ img;

						// Only an avatar name longer than 32 characters is loaded; decodeFile
						// returns null for a missing or unreadable file, and a null bitmap leaves
						// the view with no image.
						if (img != null && img.length() > 32) {
							File imageFile = new File(imgPath);
							Bitmap bMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
							imgUser.setImageBitmap(bMap);
						}
					} else {
						linLog.setVisibility(View.VISIBLE);
						linLoged.setVisibility(View.GONE);
						linAcc.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Log.i("TAG", "Error");
				}
			}
		}
		cursor.close();
		dataHelper.CloseBD();
		dataHelper = null;

		linHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.help-site.example/huong-dan";
				Intent intent = new Intent(MorePageActivity.this, HuongDan.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		linAcc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, Member.class);
				startActivity(intent);
			}
		});

		imgUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, Member.class);
				startActivity(intent);
			}
		});

		txtShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, ListShareActivity.class);
				startActivity(intent);
			}
		});

		btnChiaSe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, Share.class);
				startActivity(intent);
			}
		});

		linShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, ListShareActivity.class);
				startActivity(intent);
			}
		});

		txtLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a User with Login 0 and passes it with uid to UPDATE_User, opening a
				// fresh helper for this one call.
				User user = new User();
				user.setLogin(0);
				dataHelper = new SqliteQuery(getApplicationContext());
				dataHelper.UPDATE_User(user, uid);
				dataHelper.CloseBD();
				dataHelper = null;

				// The panels follow uid, not the update: with a known id (uid > 0) the login panel
				// returns; with uid 0, where no single row was read, the signed-in panel is shown
				// instead.
				if (uid > 0) {
					linLog.setVisibility(View.VISIBLE);
					linLoged.setVisibility(View.GONE);
					linAcc.setVisibility(View.GONE);
				} else {
					linLog.setVisibility(View.GONE);
					linLoged.setVisibility(View.VISIBLE);
					linAcc.setVisibility(View.VISIBLE);
				}
			}
		});

		txtHello.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, Member.class);
				startActivity(intent);
			}
		});

		txtReg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Register and Login share REQUEST_CODE, so onActivityResult treats both replies
				// alike.
				Intent i = new Intent(MorePageActivity.this, Register.class);
				startActivityForResult(i, REQUEST_CODE);

			}
		});

		txtLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MorePageActivity.this, Login.class);
				startActivityForResult(i, REQUEST_CODE);

			}
		});

		LinearLayout linOff = (LinearLayout) findViewById(R.id.linOffline);
		linOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, VideoPageOffline.class);
				startActivity(intent);
			}
		});

		LinearLayout nhacVang = (LinearLayout) findViewById(R.id.nhacVang);
		nhacVang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These presets start SearchPage as its own activity rather than switching
				// MainActivity's search tab.
				Intent intent = new Intent(MorePageActivity.this, SearchPage.class);
				// Category entries send these fixed Vietnamese phrases to SearchPage as the
				// "key" search term.
				intent.putExtra("key", "nhạc vàng");
				startActivity(intent);
			}
		});

		LinearLayout nhacTC = (LinearLayout) findViewById(R.id.nhacDao);
		nhacTC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, SearchPage.class);
				intent.putExtra("key", "nhạc thánh ca");
				startActivity(intent);
			}
		});

		LinearLayout nhacTN = (LinearLayout) findViewById(R.id.nhacTN);
		nhacTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, SearchPage.class);
				intent.putExtra("key", "nhạc thiếu nhi");
				startActivity(intent);
			}
		});

		LinearLayout nhacSen = (LinearLayout) findViewById(R.id.nhacTS);
		nhacSen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MorePageActivity.this, SearchPage.class);
				intent.putExtra("key", "nhạc sến");
				startActivity(intent);
			}
		});

	}

	/**
	 * Acts only when the reply's "Key" extra is exactly "loged"; a null data intent or missing
	 * extra throws NullPointerException, which the outer catch logs, leaving the screen as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CODE) {
				String res = data.getStringExtra("Key");
				if (res.equals("loged")) {
					dataHelper = new SqliteQuery(getApplicationContext());
					String sql = "SELECT * FROM User";
					cursor = dataHelper.SELECTSQL(sql);
					Integer count = cursor.getCount();
					if (count == 1) {
						while (cursor.moveToNext()) {
							int islg = cursor.getInt(cursor.getColumnIndex("Login"));
							uid = cursor.getInt(cursor.getColumnIndex("Id"));
							if (islg == 1) {
								linAcc.setVisibility(View.VISIBLE);
								linLog.setVisibility(View.GONE);
								linLoged.setVisibility(View.VISIBLE);
								txtHello.setText("Xin Chào, "
										+ cursor.getString(cursor.getColumnIndex("Username")));
								

								String img = cursor.getString(cursor.getColumnIndex("Avatar"));
								String imgPath = Environment.getExternalStorageDirectory() + File.separator
										+ "AvatarKaraoke/" + img;
								// Here the file is checked: a name over 32 characters whose file
								// is gone shows the default personal drawable, while a name of 32
								// characters or fewer leaves the image untouched.
								if (img != null && img.length() > 32) {
									File imageFile = new File(imgPath);
									if (imageFile.exists()) {
										Bitmap bMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
										imgUser.setImageBitmap(bMap);
									} else {
										imgUser.setImageDrawable(getResources().getDrawable(R.drawable.personal));
									}
								}
							} else {
								linLog.setVisibility(View.VISIBLE);
								linLoged.setVisibility(View.GONE);
								linAcc.setVisibility(View.GONE);
							}
						}
					}
					cursor.close();
					dataHelper.CloseBD();
					dataHelper = null;
				}
			}
		} catch (Exception ex) {
			Log.i("More_Activity", "Erorr: " + ex.toString());
		}
	}
}
