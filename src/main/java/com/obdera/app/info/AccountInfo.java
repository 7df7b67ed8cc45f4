package com.obdera.app.info;

/**
 * One row of DELETE_VIDEO_INFO (DeleteVideoDao): its properties hold the table's columns in the DAO's column order.
 */
public class AccountInfo {
	private String token, nickName, avatarUrl, email, phone, address, city, province, country, birthday;

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatarUrl() { return avatarUrl; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
}
