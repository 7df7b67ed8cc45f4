package com.obdera.med.exam.bank.app.entity;

/**
 * 知识点: signature为知识点id, nickname为名称, address为星级, gender为掌握度(0~1的小数)
 */
public class UserProfile {
	private String signature;
	private String nickname;
	private String address;
	private String gender;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
