/*
 * Full-screen WebView for the url extra, with JavaScript on, file and content access off, and the
 * cache cleared before loading. Links to the guide site open inside the view, others go to an
 * external app, and when no app handles one, the URL is sent to the Play Store apps page. A
 * progress bar and title line track loading. Downloads are queued into the public Downloads folder
 * as an .mp3 named after the page title.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class HuongDan extends Activity {
	public WebView webChiaSe;
	public ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huong_dan);
		final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setSelected(true);
		webChiaSe = (WebView) findViewById(R.id.webNgheNhac);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		String url = getIntent().getStringExtra("url");
		webChiaSe.getSettings().setJavaScriptEnabled(true);
		webChiaSe.getSettings().setAllowFileAccess(false);
		webChiaSe.getSettings().setAllowContentAccess(false);
		webChiaSe.getSettings().setAllowFileAccessFromFileURLs(false);
		webChiaSe.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webChiaSe.clearCache(true);
		webChiaSe.loadUrl(url);		
		webChiaSe.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view,  
	                   String url) {  
				boolean rs = false;
			    // Returning false keeps navigation inside the WebView; true means the URL was
			    // handed to another app and the view does not load it.
			    if(url.contains("guide-site.example") || url.contains("www.guide-site.example")) {  
			        rs = false;
			    }
			    else {  
			        try{  
			            Intent intent = new Intent(Intent.ACTION_VIEW,  
			                Uri.parse(url));  
			            startActivity(intent); 
			            rs = true;
			        } catch (ActivityNotFoundException e) {  
			            String Suburl=url.replace("market://", "");
			            startActivity(new Intent(Intent.ACTION_VIEW,  
			              Uri.parse("http://play.google.com/store/apps/"+Suburl))); 
			            rs = true;
			            }  
			    }return rs;     
			}
		});
		webChiaSe.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// At 100 the bar hides and the title line shows the page title; any lower value
				// shows the bar again with a loading message.
				if(progress==100)
				{	progressBar.setVisibility(View.GONE);
					txtTitle.setText(view.getTitle());
				}else{
					progressBar.setVisibility(View.VISIBLE);
					txtTitle.setText("\u0110ang t\u1ea3i d\u1eef li\u1ec7u... ");
				}
			}
		});
		webChiaSe.setDownloadListener(new DownloadListener() { 
	        public void onDownloadStart(String url, String userAgent,  
	                                String contentDisposition, String mimetype,  
	                                long contentLength) { 
	        	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
	        	String title = webChiaSe.getTitle();
	        	request.allowScanningByMediaScanner();
	        	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	        	// The file name is the page title plus .mp3, whatever the download's mimetype or
	        	// content disposition says.
	        	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title+".mp3");
	        	DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	        	dm.enqueue(request); 
	        	Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
	        	intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                Toast.makeText(getApplicationContext(), "\u0110ang t\u1ea3i xu\u1ed1ng...", Toast.LENGTH_LONG).show();
	        }});
		ImageView imgBack = (ImageView) findViewById(R.id.btnBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The on-screen back arrow steps through WebView history first; only when no
				// history is left does it blank the page and finish.
				if(webChiaSe.canGoBack()){
					webChiaSe.goBack();
				}else{
					webChiaSe.loadUrl("about:blank");
					finish();
				}
			}
		});
	}
	/**
	 * The system Back key ignores history entirely: it blanks the page and finishes at once.
	 */
	@Override public void onBackPressed() {
		webChiaSe.loadUrl("about:blank");
		finish();
	}

}
