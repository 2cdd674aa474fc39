/*
 * Shows a saved share link for the ListShare row whose Id arrives as a string extra, and offers
 * three actions: share the link, open it in HuongDan, and control the shared PlayMediaRec player.
 * getLink fills the link field and puts the same link in the field's tag. The listen button reads
 * the tag, so editing the field changes only what is shared. Any exception during setup, such as a
 * non-numeric Id, is caught silently and leaves the screen partly wired.
 */
package com.welsanor.karaoke.vietnew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class GetLinkShare extends Activity {
	public EditText edtLink;
	public Button btnShare;
	public Button btnNghe;
	private SqliteQuery dataHelper = null;
	private Cursor cursor;
	private LinearLayout linPlaying;
	private ImageButton btnPlaying;
	private TextView txtPlaying;
	private MediaPlayer mp;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_link_share);
		try {
			Integer id = Integer.parseInt(getIntent().getStringExtra("Id"));		
			getLink(id);
			edtLink = (EditText) findViewById(R.id.txtLink);
			btnShare = (Button) findViewById(R.id.btnShare);
			btnNghe = (Button) findViewById(R.id.btnNghe);
			linPlaying = (LinearLayout) findViewById(R.id.linPlaying);
			btnPlaying = (ImageButton) findViewById(R.id.btnPlaying);
			txtPlaying = (TextView) findViewById(R.id.txtPlaying);
			txtPlaying.setSelected(true);
			// mp is the static player from PlayMediaRec; the playing strip is visible, showing the
			// file name without its extension, only while it plays.
			mp = PlayMediaRec.player;
			if(mp.isPlaying()){
				final File path = new File(PlayMediaRec.getDataSource());
				String title = acceptExt(path.getName());
				linPlaying.setVisibility(View.VISIBLE);
				txtPlaying.setText(title);
				btnPlaying.setImageResource(R.drawable.btn_pause);
			}else{
				linPlaying.setVisibility(View.GONE);
				btnPlaying.setImageResource(R.drawable.btn_play);
			}
			
			// Toggles pause and start on the shared player and swaps the button icon to match the
			// new state.
			btnPlaying.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					if(mp.isPlaying()){
						if (mp != null) {
							mp.pause();
							btnPlaying.setImageResource(R.drawable.btn_play);
						}
					}else{						
						if (mp != null) {
							mp.start();
							btnPlaying.setImageResource(R.drawable.btn_pause);
						}
					}				
				}
			});
					
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, edtLink.getEditableText().toString()
							);
					startActivity(Intent.createChooser(share, "L\u1eafng Nghe Karaoke C\u1ee7a Tui"));
				}
			});
			
			btnNghe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback stops and the strip hides before the page opens, so the player does
					// not keep sounding over it.
					if(mp.isPlaying()){
						mp.stop();
						linPlaying.setVisibility(View.GONE);
						btnPlaying.setImageResource(R.drawable.btn_play);
					}
					String url = edtLink.getTag().toString();
					Intent intent = new Intent(GetLinkShare.this, HuongDan.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			
		}catch(Exception e){

		}
		
	}
		
	/**
	 * Cuts at the last dot, e.g. song.take1.mp3 becomes song.take1; a name with no dot makes
	 * lastIndexOf return -1 and substring throw.
	 */
	public String acceptExt(String fileName) {
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}
	
	public void getLink(Integer id){
		dataHelper = new SqliteQuery(getApplicationContext());  
		// The Id is an Integer, so only digits are spliced into the query; if no row matches, the
		// field keeps its layout text and its tag stays null.
		String sql = "SELECT * FROM ListShare WHERE Id ="+id;
		cursor = dataHelper.SELECTSQL(sql);
		while (cursor.moveToNext()) {
			String link = cursor.getString(cursor.getColumnIndex("Link"));
			edtLink = (EditText) findViewById(R.id.txtLink);
			edtLink.setText(link);	
			edtLink.setTag(link);	
		}
		cursor.close();
		dataHelper.CloseBD();
		dataHelper = null;
	}
	

}
