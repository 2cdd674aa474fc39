/*
 * Holds one shared take as UploadToServer fills it from the upload reply: id, link and dates come
 * from the service, song is the take's title and artist is the uploader's full name.
 */
package com.welsanor.karaoke.vietnew;

/**
 * A row of the ListShare table: a take shared through the web service.
 */
public class ListShare {
	private int id;
	private String song;
	private String artist;
	private String link;
	private String dates;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}
}
