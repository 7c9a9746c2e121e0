package com.cydatra.aidaoyou.bean;

/**
 * One photo of a user's album: its id on the server and its URL.
 */
public class Photo {
	private int id;
	private String path;

	public Photo(int id, String path) {
		this.id = id;
		this.path = path;
	}

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}
}
