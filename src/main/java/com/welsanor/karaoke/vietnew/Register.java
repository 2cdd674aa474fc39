/*
 * Checks the sign-up form on the UI thread, then hands the three fields to the CreateAcc task,
 * which posts them through JSONParser and reads success, message and the account fields from the
 * JSON reply. A successful reply replaces the stored User rows and returns RESULT_OK to the
 * caller; any other outcome leaves the screen open with a toast. pDialog is shown before the
 * request and dismissed after it, whatever the outcome.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Creates an account on the web service with a phone number, a password and a full name, and
 * keeps it on the phone signed in.
 */
public class Register extends Activity {
	private ProgressDialog pDialog;
	EditText edtUsername, edtPassword, edtFullname;
	JSONParser jsonParser = new JSONParser();

	// url dang ky tai khoan
	private static String url_register = "https://songshare.example/register";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		pDialog = new ProgressDialog(Register.this);
		pDialog.setMessage("Đang đăng ký Tài khoản...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtFullname = (EditText) findViewById(R.id.edtFullname);

		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int length = edtUsername.getText().toString().length();
				// Phone numbers of 9 to 13 characters pass: "0901234567" has 10; "09012" has 5 and
				// is refused before any request is sent.
				if (length < 9 || length > 13) {
					Showtoast("Số điện thoại không đúng");
				} else if (edtPassword.getText().toString().length() == 0) {
					Showtoast("Mật khẩu không được để trống");
				} else if (edtFullname.getText().toString().length() == 0) {
					Showtoast("Họ tên không được để trống");
				} else {
					// The argument order username, password, full name must match args[0], args[1]
					// and args[2] in doInBackground.
					new CreateAcc().execute(edtUsername.getText().toString(),
							edtPassword.getText().toString(), edtFullname.getText().toString());
				}
			}
		});
	}

	public void Showtoast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts the account to the service; on success it is stored with Login 1 and the caller gets
	 * Key = loged, as from Login.
	 */
	class CreateAcc extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", args[0]));
			params.add(new BasicNameValuePair("password", args[1]));
			params.add(new BasicNameValuePair("fullname", args[2]));
			JSONObject json = jsonParser.makeHttpRequest(url_register, "POST", params);
			try {
				// message is read before success is checked, so a reply without it is treated like
				// a failed request; a null json from JSONParser also throws here and lands in the
				// catch.
				final String message = json.getString("message");
				if (json.getInt("success") == 1) {
					User user = new User();
					user.setId(json.getInt("id"));
					user.setUsername(json.getString("username"));
					user.setPassword(json.getString("password"));
					user.setFullname(json.getString("fullname"));
					user.setLogin(1);
					SqliteQuery dataHelper = new SqliteQuery(getApplicationContext());
					// The phone keeps one account: the new one replaces whatever is there.
					Cursor users = dataHelper.SELECTSQL("SELECT Id FROM User");
					while (users.moveToNext()) {
						dataHelper.DELETE_User(users.getInt(0));
					}
					users.close();
					dataHelper.INSERT_User(user);
					dataHelper.CloseBD();
					// Toasts and finish() are posted to the UI thread because doInBackground runs
					// on a worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Showtoast(message);
							setResult(RESULT_OK, getIntent().putExtra("Key", "loged"));
							finish();
						}
					});
				} else {
					// A refusal from the service keeps the form open and shows the service's own
					// message, such as an already registered number.
					runOnUiThread(new Runnable() {
						public void run() {
							Showtoast(message);
						}
					});
				}
			} catch (Exception e) {
				Log.e("Register", e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
						Showtoast("Lỗi đăng ký, Xin kiểm tra kết nối Internet.");
					}
				});
			}
			// The result is unused; all feedback has already been posted from inside
			// doInBackground.
			return null;
		}

		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, on success and failure alike.
			pDialog.dismiss();
		}
	}
}
