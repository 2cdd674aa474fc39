/*
 * Binds five parallel lists by position into reused list rows; getCount follows title, so every
 * other list must be at least as long as title.
 */
package com.welsanor.karaoke.vietnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * SearchPage's online results: one row per found video. The video id is the tag of tvId, which
 * RecordOnline takes as the video to play.
 */
public class YouAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Shown in the tvArtist field of a row.
	 */
	private final ArrayList<String> msg;
	private final ArrayList<String> title;
	private final ArrayList<Bitmap> thumb;
	/**
	 * Shown in the tvLyric field of a row.
	 */
	private final ArrayList<String> views;
	private final ArrayList<String> code;

	public YouAdapter(Context context, ArrayList<String> msg, ArrayList<String> title,
			ArrayList<Bitmap> thumb, ArrayList<String> views, ArrayList<String> code) {
		this.inflater = LayoutInflater.from(context);
		this.msg = msg;
		this.title = title;
		this.thumb = thumb;
		this.views = views;
		this.code = code;
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the title string, not a row object.
		return title.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; the adapter has no stable ids of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old contents, so getView sets every field and the tag on each
		// call.
		View row = convertView != null ? convertView
				: inflater.inflate(R.layout.page_search_list_item, parent, false);
		TextView tvId = (TextView) row.findViewById(R.id.tvId);
		tvId.setTag(code.get(position));
		((TextView) row.findViewById(R.id.tvName)).setText(title.get(position));
		((ImageView) row.findViewById(R.id.imgIcon)).setImageBitmap(thumb.get(position));
		((TextView) row.findViewById(R.id.tvLyric)).setText(views.get(position));
		((TextView) row.findViewById(R.id.tvArtist)).setText(msg.get(position));
		return row;
	}
}
