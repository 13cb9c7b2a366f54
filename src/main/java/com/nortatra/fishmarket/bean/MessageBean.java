package com.nortatra.fishmarket.bean;

/**
 * Holds a message's image resource value, time text and body text.
 */
public class MessageBean {

	public int imageUrl;
	public String time;
	public String text;
}
