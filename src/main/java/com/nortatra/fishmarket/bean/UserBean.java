/*
 * Holds one member's profile: id, nickname, phone, balance, score, consumption amount, picture,
 * item sum and birthday. It is Serializable with a fixed serialVersionUID of 1. toString prints
 * only the first six fields, so pic, itemSum and birthday never appear in its output.
 */
package com.nortatra.fishmarket.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id = "";
	public String nickname = "";
	public String phone = "";
	public String balance = "";
	public String score = "";
	public String consumptionAmount = "";
	public String pic = "";
	public String itemSum = "";
	public String birthday = "";

	@Override
	public String toString() {
		return "UserBean [id=" + id + ", nickname=" + nickname + ", phone="
				+ phone + ", balance=" + balance + ", score=" + score
				+ ", consumptionAmount=" + consumptionAmount + "]";
	}

}
