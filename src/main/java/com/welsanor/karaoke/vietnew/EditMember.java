/*
 * Lets a logged-in user change the full name kept in the local User table and on a remote member
 * service. onCreate closes the screen unless some User row has Login equal to 1, then fills the
 * name field from the User table and keeps the row Id in the field's tag. Pressing the edit button
 * with a non-empty name hides the keyboard and starts CheckAcc, which posts the name and Id. When
 * the reply's success is 1, CheckAcc writes the returned name locally and hands it back to the
 * caller under the "Key" extra with RESULT_OK.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMember extends Activity{
	private Button btnEdit;
	private SqliteQuery dataHelper = null;
	private Cursor cursor;
	EditText txtFullname;
	
	private ProgressDialog pDialog;
	
	JSONParser jsonParser = new JSONParser();
	
	private static String url_save = "http://member-service.example/member/save";
	
	private static final String TAG_SUCCESS = "success";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_member);
		// The login check runs before any view is bound; finish() only marks the activity to
		// close, so the rest of onCreate still runs.
		Boolean Login = getLog();
		if(Login == false){
			finish();
		}
		// The dialog is built once here, and CheckAcc shows and dismisses it on every save.
		pDialog = new ProgressDialog(EditMember.this);
		pDialog.setMessage("\u0110ang ch\u1ec9nh s\u1eeda T\u00e0i kho\u1ea3n...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		txtFullname = (EditText) findViewById(R.id.edtFullname);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				Boolean check = true;
				// Only an empty name is rejected; any text of one or more characters, spaces
				// included, passes.
				if(txtFullname.getText().toString().length() < 1){
					check = false;
					Toast.makeText(getApplicationContext(), "H\u1ecd t\u00ean kh\u00f4ng \u0111\u00fang \u0111\u1ecbnh d\u1ea1ng", Toast.LENGTH_LONG).show();
				}
				if(check){
					try{
						InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(txtFullname.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						new CheckAcc().execute();
					}catch (Exception e){
						Log.i("TAG", "Error"); 
					}
				}
			}
		});
		// Must run after txtFullname is looked up, since it writes both the name and the Id tag
		// into that field.
		getLogin();
	}
	
	public void getLogin(){
		try{
			dataHelper = new SqliteQuery(getApplicationContext()); 
			String sql = "SELECT * FROM User";
			cursor = dataHelper.SELECTSQL(sql);
			// Every row is visited, so if the table held several rows, the last row's name and Id
			// stay in the field.
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex("Id"));
				String name = cursor.getString(cursor.getColumnIndex("Fullname"));
				txtFullname.setText(name);
				txtFullname.setTag(_id);
			}
			dataHelper.CloseBD(); 
			dataHelper = null;
		}catch (Exception e) {
			Log.i("TAG", "Error");
		}
	}
	
	
	/**
	 * Returns true as soon as any User row has Login 1; an empty table, no such row, or any
	 * exception yields false.
	 */
	public Boolean getLog() {
		Boolean Login = false;
		try {
			dataHelper = new SqliteQuery(getApplicationContext());
			String sql = "SELECT * FROM User";
			cursor = dataHelper.SELECTSQL(sql);
			while (cursor.moveToNext()) {
				int log = cursor.getInt(cursor.getColumnIndex("Login"));
				if (log == 1) {
					cursor.close();
					dataHelper.CloseBD();
					return true;
				}
			}
			cursor.close();
			dataHelper.CloseBD();
			dataHelper = null;
		} catch (Exception e) {
			Log.i("TAG", "Error");
		}
		return Login;
	}
	
	class CheckAcc extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
			pDialog.show();		
		}

		@Override
		protected String doInBackground(String... args) {
			try{		
				// The tag is the Id set by getLogin; if no User row was read it is null, and the
				// exception from toString lands in the outer catch, which shows the connection
				// toast.
				String id = txtFullname.getTag().toString();
				String fullname = txtFullname.getText().toString();			
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("isLog","OK"));
				params.add(new BasicNameValuePair("fullname", fullname));
				params.add(new BasicNameValuePair("id", id));
				// Sent as POST with isLog fixed to OK; the reply must carry success, message and
				// fullname, and a missing key throws JSONException before success is checked.
				JSONObject json = jsonParser.makeHttpRequest(url_save, "POST", params);
				
				try {
					int success = json.getInt(TAG_SUCCESS);
					final String mesage = json.getString("message");
					final String name = json.getString("fullname");
					// On success the local row takes the server's returned name, not the typed
					// one, and UI work is posted with runOnUiThread because doInBackground runs
					// off the main thread.
					if (success == 1) {
						User user = new User();				
						user.setFullname(name);					
						dataHelper = new SqliteQuery(getApplicationContext());
						dataHelper.UPDATE_User_Fullname(user, Integer.parseInt(id) );						
						dataHelper.CloseBD();
						dataHelper = null;
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), mesage, Toast.LENGTH_LONG).show();
								Intent intent = getIntent();
								intent.putExtra("Key", name);
								setResult(RESULT_OK, intent);
								finish();
							}
						});			
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), mesage, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "L\u1ed7i \u0111\u0103ng nh\u1eadp", Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}				
			}
			catch (Exception ex){
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "L\u1ed7i \u0111\u0103ng nh\u1eadp, Xin ki\u1ec3m tra k\u1ebft n\u1ed1i Internet.", Toast.LENGTH_LONG).show();
					}
				});
				Log.e("ERORR", ex.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Runs on the main thread after every doInBackground path, since all errors are caught
			// there and null is always returned.
			pDialog.dismiss();
		}
	}	
}
