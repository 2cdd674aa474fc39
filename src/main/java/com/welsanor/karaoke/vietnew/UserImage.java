/*
 * Shows the current avatar on creation and starts the system picker for an image; the picked
 * content is copied in onActivityResult, its new file name is written to every User row with Login
 * 1, and Member is started again so it shows the new picture.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * Shows the avatar at the path in the "Key" extra and lets the user pick another picture from the
 * phone, which becomes the signed-in user's avatar.
 */
public class UserImage extends Activity {
	/**
	 * Request code that ties the picker's answer back to this screen in onActivityResult.
	 */
	public static final int PICK_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_image);
		ImageView avatar = (ImageView) findViewById(R.id.imgAvatar);
		String path = getIntent().getStringExtra("Key");
		// A missing extra or a path that isn't an existing file falls back to the personal
		// drawable.
		if (path != null && new File(path).isFile()) {
			avatar.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			avatar.setImageResource(R.drawable.personal);
		}
		Button btnChoose = (Button) findViewById(R.id.btnChoose);
		btnChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
	}

	/**
	 * Copies the picked picture into AvatarKaraoke/ under a new name longer than 32 characters,
	 * stores it on the signed-in user and opens Member again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a different request leaves the stored avatar as it was.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			File folder = new File(Environment.getExternalStorageDirectory() + File.separator
					+ "AvatarKaraoke/");
			folder.mkdirs();
			// A new random name for each pick: 7 characters of prefix, 36 of UUID and 4 of
			// extension give 47.
			String name = "avatar-" + UUID.randomUUID().toString() + ".jpg";
			// copy closes the picked stream as well as the new file.
			MySQLiteHelper.copy(getContentResolver().openInputStream(data.getData()), new File(folder, name));
			SqliteQuery dataHelper = new SqliteQuery(getApplicationContext());
			Cursor cursor = dataHelper.SELECTSQL("SELECT * FROM User");
			while (cursor.moveToNext()) {
				if (cursor.getInt(cursor.getColumnIndex("Login")) == 1) {
					User user = new User();
					user.setAvatar(name);
					dataHelper.UPDATE_User_Avatar(user, cursor.getInt(cursor.getColumnIndex("Id")));
				}
			}
			dataHelper.CloseBD();
			startActivity(new Intent(this, Member.class));
			finish();
		} catch (Exception e) {
			// On any failure the toast shows and the screen stays open for another pick.
			Log.e("UserImage", e.toString());
			Toast.makeText(this, "Không lưu được ảnh", Toast.LENGTH_SHORT).show();
		}
	}
}
