package com.welsanor.karaoke.vietnew;

/**
 * A ListKara row as SqliteQuery's ListVideo methods write it.
 */
public class ListVideos {
	private String id;
	private String name;
	private String artist;
	private String lyric;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getLyric() {
		return lyric;
	}
}
