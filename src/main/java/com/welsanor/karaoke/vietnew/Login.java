/*
 * Signs a user in with a phone-number username and a password, posted by the background task
 * CheckAcc. On success the local User table keeps only the returned account, marked with Login 1,
 * and the screen returns RESULT_OK with the extra Key. onCreate only warns when offline, and
 * finishes at once when a User row already has Login 1. The click handler checks the fields before
 * starting CheckAcc, and CheckAcc reads the same EditText fields and shares pDialog and dataHelper
 * with the activity.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.json.JSONObject;

public class Login extends Activity {

	private ProgressDialog pDialog;
	EditText edtUsername,edtPassword;
    // JSON parser class
    JSONParser jsonParser = new JSONParser();
    
    // url dang nhap tai khoan
    private static String url_login = "https://songshare.example/login";

    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    
    private SqliteQuery dataHelper = null;
    private Cursor cursor;
    
    /**
     * Short toast with the application context, used here for the offline warning.
     */
    public void Showtoast(String text)
    {
    	Toast.makeText(getApplicationContext(),text , Toast.LENGTH_SHORT).show();
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
       // kiem tra mang
        if(!CheckisOnline())
        {
        	Showtoast("Không tìm thấy kết nối Internet, Xin quý khách vui lòng bật Wifi hoặc 3G để sử dụng.");
		}
        
        // finish does not stop this method, so the rest of onCreate still runs before the screen
        // closes.
        if(getLogin())
		{
        	finish();
		}
        
        
        // create progress dialog
        pDialog = new ProgressDialog(Login.this);
        pDialog.setMessage("Đang đăng nhập Tài khoản...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        // khoi tao cac edit
        edtUsername = (EditText)findViewById(R.id.edtUsername);
        edtPassword = (EditText)findViewById(R.id.edtPassword);
        
        try {
	    	// Button click event
	        Button btnLogin = (Button) findViewById(R.id.btnLogin);
	        btnLogin.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View view) {
	            	// check chains the rules so that only the first failing one shows a toast. The
	            	// username must have 9 to 13 characters, e.g. 10 digits pass and 8 fail.
	            	Boolean check = true;
	            	// kiem tra edittext
					
	            	if(edtUsername.getText().toString().length() >= 9 && edtUsername.getText().toString().length() <= 13)
	            	{
	            		// ok
	            	}else
	            	{
	            		//error
	            		check = false;
            			Toast.makeText(getApplicationContext(), "Số điện thoại không đúng", Toast.LENGTH_LONG).show();
	            	}
	        		// The password is checked only when the username passed; an empty password
	        		// blocks the request.
	        		if(check && edtPassword.getText().toString().length() == 0)
	        		{
	        			//error
	            		check = false;
            			Toast.makeText(getApplicationContext(), "Mật khẩu không được để trống", Toast.LENGTH_LONG).show();
	        		}
	        		if(check)
					{
						// ok
						// thuc hien dang nhap tai khoan
	        			try
	        			{
	        				// Hides the keyboard for both fields before the request starts.
	        				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				           	in.hideSoftInputFromWindow(edtUsername.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							in.hideSoftInputFromWindow(edtPassword.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
							new CheckAcc().execute();		
	        			}catch(Exception e){
							Log.i("TAG","Error");
						}
					}
	            }	         
	        });        
    	} catch (Exception e) {
    		 Log.e("Erorr", e.toString());
    	}
	}
	
	/**
	 * Number of User rows; CheckAcc uses it after trimming the table to choose between update and
	 * insert.
	 */
	public Integer getCountRow()
    {
    	dataHelper = new SqliteQuery(getApplicationContext());
    	String SQLSELECT = "SELECT * FROM User";
    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	Integer count = cursor.getCount();
    	cursor.close();
    	dataHelper.CloseBD();
    	dataHelper=null;
    	return count;
    }
	
	/**
	 * True on the first User row with Login equal to 1; false for an empty table or no flagged
	 * row.
	 */
	public Boolean getLogin()
    {
    	dataHelper = new SqliteQuery(getApplicationContext());
    	String SQLSELECT = "SELECT * FROM User";
    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	while(cursor.moveToNext())
    	{
    		int log = cursor.getInt(cursor.getColumnIndex("Login"));
        	if(log == 1)
        	{  
        		cursor.close();
        		dataHelper.CloseBD();
        		return true;
        	}
    	}
    	cursor.close();
    	dataHelper.CloseBD();
    	dataHelper=null;
    	return false;
    }
	
	 // check mang
 	public boolean CheckisOnline()
 	{
 		// Online means an active network exists and is connected or connecting; no active network
 		// gives null and so false.
 		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
 		NetworkInfo net = cm.getActiveNetworkInfo();
 		
 		if(net!=null&&net.isConnectedOrConnecting())
 		{
 			return true;
 		}
 		return false;
 	}
	
	/**
     * Background Async Task to dang nhap tai khoan
     * */
    class CheckAcc extends AsyncTask<String, String, String> {
    	
        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        /**
         * Gui thong tin dang nhap len may chu
         * */
        protected String doInBackground(String... args) {
        	try{
	    			//Username va password user nhap vao
	    			
	    			String username = edtUsername.getText().toString();
	    			String password = edtPassword.getText().toString();
	    			
	    			List<NameValuePair> params = new ArrayList<NameValuePair>();
	                params.add(new BasicNameValuePair("isLog", "OK"));
	    			params.add(new BasicNameValuePair("username", username));
	    			params.add(new BasicNameValuePair("password", password));


                 // getting JSON Object
                 JSONObject json = jsonParser.makeHttpRequest(url_login,
                         "POST", params);
                 
                 
                 try {
        			    // The reply must carry success, id and message; a missing key or a null
        			    // reply throws to the catch below, which clears both fields.
        			    int success = json.getInt(TAG_SUCCESS);
        			    int id = json.getInt("id");
        	            final String mesage = json.getString("message");
        	            if (success == 1) {
                             // the phone keeps one account: another account logging in replaces it
                             dataHelper=new SqliteQuery(getApplicationContext());
                             // Deletes every User row whose Id differs from the returned id, so
                             // only rows for this account remain.
                             Cursor kept = dataHelper.SELECTSQL("SELECT Id FROM User");
                             while (kept.moveToNext()) {
                                 if (kept.getInt(0) != id) {
                                     dataHelper.DELETE_User(kept.getInt(0));
                                 }
                             }
                             kept.close();
                             dataHelper.CloseBD();

                             // Exactly one remaining row means this account is already stored, so
                             // only its Login flag is set by id. Any other count takes the insert
                             // branch, which copies username, password, fullname and avatar from
                             // the reply.
                             if(getCountRow() == 1)
                             {
                            	 // cap nhat lai login cho user
                            	 User user = new User();
         			   			 // This User carries only the Login value; UPDATE_User is given
         			   			 // the id to select the row.
         			   			 user.setLogin(1);
                            	 dataHelper=new SqliteQuery(getApplicationContext());
                                 dataHelper.UPDATE_User(user,id);
                             }else
                             {
                            	// them user vao database
            			   		 String use = json.getString("username");
                            	 String pass = json.getString("password");
                            	 String name = json.getString("fullname");
                            	 String avatar = json.getString("avatar");
                            	 User user = new User();
            			   		 user.setId(id);
            			   		 user.setUsername(use);
            			   		 user.setPassword(pass);
            			   		 user.setFullname(name);
            			   		 user.setAvatar(avatar);
            			   		 user.setLogin(1);
            			   		 dataHelper=new SqliteQuery(getApplicationContext());
                                 dataHelper.INSERT_User_Re(user);
                             }

        			   			 // Closes whichever helper the branch above opened.
        			   			 dataHelper.CloseBD();
        			   			 dataHelper=null;
        			   		
        			   			 runOnUiThread(new Runnable() {
            			  		        public void run() {
            			  		        	Toast.makeText(getApplicationContext(), mesage, Toast.LENGTH_LONG).show();
            			  		        	// Returns the launching intent with Key "loged" as the
            			  		        	// RESULT_OK data, then closes the screen.
            			  		        	Intent intent = getIntent();
            			      		    	intent.putExtra("Key", "loged");
            			      		    	setResult(RESULT_OK,intent);
            			  		          	finish();
            			  		        }
            				  		  });
        			  }else
        			  {
        				  // Failure reported by the server: its message is shown and both fields
        				  // are cleared for a new attempt.
        				  runOnUiThread(new Runnable() {
         			  		        public void run() {
         			  		        	Toast.makeText(getApplicationContext(), mesage, Toast.LENGTH_LONG).show();
         			  		        	edtUsername.setText("");
         			  		        	edtPassword.setText("");
         			  		        }
         				  		  });
        			  }

                 } catch (Exception e) {
                	 // also a missing reply, which the parser gives as null
                	 runOnUiThread(new Runnable() {
		  		        public void run() {
		  		        	Toast.makeText(getApplicationContext(), "Lỗi đăng nhập", Toast.LENGTH_LONG).show();
		  		        	edtUsername.setText("");
         			  	    edtPassword.setText("");
		  		        }
			  		  });
                 	e.printStackTrace();
                 }
	         		
         	  } catch (Exception e) {
	            			Log.e("ERORR", e.toString());
	            }
         	// The result is unused; onPostExecute only dismisses the progress dialog.
         	return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            pDialog.dismiss();
        }

    }

}
