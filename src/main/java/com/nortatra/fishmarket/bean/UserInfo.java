/*
 * Wraps a single member profile as the member field.
 */
package com.nortatra.fishmarket.bean;

public class UserInfo {

	public UserBean member;
	
	
}
