/*
 * Runs the upload in the Upload task as soon as the screen is created, posting the file, uid and
 * title as a multipart form and parsing the JSON reply. On success the share, with the uploader's
 * full name looked up in User, goes into ListShare and its id reaches onPostExecute, which opens
 * GetLinkShare; on failure a toast shows the service's message or a connection error. The screen
 * finishes either way.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads the take at Path, titled Title, of user Uid to the web service, keeps the share in
 * ListShare and opens GetLinkShare on it.
 */
public class UploadToServer extends Activity {
	private static String url_upload = "http://www.songshare.example/upload";
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Đang tải bài thu âm lên...");
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		new Upload().execute(getIntent().getStringExtra("Title"), getIntent().getStringExtra("Uid"),
				getIntent().getStringExtra("Path"));
	}

	/**
	 * The full name of user uid as kept on the phone, shown as the singer of the share.
	 */
	private String getFullname(String uid) {
		// Stays null when no stored user has this id; when several rows match, the last one wins.
		String name = null;
		SqliteQuery dataHelper = new SqliteQuery(getApplicationContext());
		Cursor cursor = dataHelper.SELECTSQL("SELECT * FROM User");
		while (cursor.moveToNext()) {
			// Id is stored as an integer while uid arrives as a string extra, so Id 12 is compared
			// as "12".
			if (String.valueOf(cursor.getInt(cursor.getColumnIndex("Id"))).equals(uid)) {
				name = cursor.getString(cursor.getColumnIndex("Fullname"));
			}
		}
		dataHelper.CloseBD();
		return name;
	}

	class Upload extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String title = args[0];
			String uid = args[1];
			File file = new File(args[2]);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Default text for network and parse failures; once a reply parses it is replaced by
			// the service's own message.
			String message = "Lỗi tải lên, Xin kiểm tra kết nối Internet.";
			try {
				Charset utf8 = Charset.forName("UTF-8");
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("file", new FileBody(file, "audio/mpeg"));
				entity.addPart("uid", new StringBody(uid, utf8));
				entity.addPart("title", new StringBody(title, utf8));
				HttpPost post = new HttpPost(url_upload);
				post.setEntity(entity);
				HttpResponse response = httpClient.execute(post);
				JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				message = json.getString("message");
				if (json.getInt("success") == 1) {
					ListShare share = new ListShare();
					share.setId(json.getInt("id"));
					share.setSong(title);
					share.setArtist(getFullname(uid));
					share.setLink(json.getString("link"));
					share.setDates(json.getString("date"));
					SqliteQuery dataHelper = new SqliteQuery(getApplicationContext());
					dataHelper.INSERT_ListShare(share);
					dataHelper.CloseBD();
					// Returning here skips publishProgress, so a successful upload shows no toast;
					// the finally block still shuts the client down.
					return String.valueOf(share.getId());
				}
			} catch (Exception e) {
				Log.e("UploadToServer", e.toString());
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// publishProgress hands the message to onProgressUpdate on the UI thread, where the
			// toast can be shown.
			publishProgress(message);
			return null;
		}

		@Override
		protected void onProgressUpdate(String... message) {
			Toast.makeText(getApplicationContext(), message[0], Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPostExecute(String id) {
			pDialog.dismiss();
			// A null id means the upload failed, so nothing is opened before the screen finishes.
			if (id != null) {
				Intent intent = new Intent(UploadToServer.this, GetLinkShare.class);
				intent.putExtra("Id", id);
				startActivity(intent);
			}
			finish();
		}
	}
}
