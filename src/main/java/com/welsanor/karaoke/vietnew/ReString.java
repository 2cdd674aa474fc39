package com.welsanor.karaoke.vietnew;

/**
 * Text clean-up for search queries and recording file names.
 */
public class ReString {

	/**
	 * Drops leading and trailing spaces and makes every run of spaces one.
	 */
	public String trim(String s) {
		return s.trim().replaceAll("\\s+", " ");
	}

	/**
	 * As trim, and drops the characters that a file name can't hold.
	 */
	public String trimC(String s) {
		return trim(s.replaceAll("[\\\\/:*?\"<>|]", ""));
	}

	/**
	 * The catalogue's NameCii form of an already unmarked text: lower case, single spaces.
	 */
	public String CvString(String s) {
		return trim(s).toLowerCase();
	}
}
