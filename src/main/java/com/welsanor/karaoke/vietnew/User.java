/*
 * Plain holder for the stored account, filled by Register from the service's reply and by
 * UserImage with only an avatar, then handed to SqliteQuery to write.
 */
package com.welsanor.karaoke.vietnew;

/**
 * A row of the User table: the account kept on the phone. Login is 1 while signed in.
 */
public class User {
	private int id;
	private String username;
	private String password;
	private String fullname;
	/**
	 * A bare file name inside AvatarKaraoke/ on external storage, as UserImage makes it, not a
	 * full path.
	 */
	private String avatar;
	private int login;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getLogin() {
		return login;
	}

	public void setLogin(int login) {
		this.login = login;
	}
}
