/*
 * Holds one tag as a numeric id plus its text, serializable by Java serialization; a no-argument
 * instance starts with id 0 and empty text.
 */
package com.cydatra.aidaoyou.bean;

import java.io.Serializable;

public class Tags implements Serializable {
	private static final long serialVersionUID = -633044623353495008L;
	private int tagId = 0;
	private String tagWords = "";
	
	public Tags() {
	}

	public Tags(int id, String tag) {
		tagId = id;
		tagWords = tag;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagWords() {
		return tagWords;
	}

	public void setTagWords(String tagWords) {
		this.tagWords = tagWords;
	}
}
