package com.obdera.app.info;

/**
 * One row of DOWNLOAD_VIDEO_INFO (DownloadVideoDao): its properties hold the table's columns in the DAO's column order.
 */
public class LoginInfo {
	private String account, password, sessionKey, loginTime, loginType, loginSource, deviceToken, clientIp, lastLogin, tokenExpiry;

	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getSessionKey() { return sessionKey; }
	public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
	public String getLoginTime() { return loginTime; }
	public void setLoginTime(String loginTime) { this.loginTime = loginTime; }
	public String getLoginType() { return loginType; }
	public void setLoginType(String loginType) { this.loginType = loginType; }
	public String getLoginSource() { return loginSource; }
	public void setLoginSource(String loginSource) { this.loginSource = loginSource; }
	public String getDeviceToken() { return deviceToken; }
	public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
	public String getClientIp() { return clientIp; }
	public void setClientIp(String clientIp) { this.clientIp = clientIp; }
	public String getLastLogin() { return lastLogin; }
	public void setLastLogin(String lastLogin) { this.lastLogin = lastLogin; }
	public String getTokenExpiry() { return tokenExpiry; }
	public void setTokenExpiry(String tokenExpiry) { this.tokenExpiry = tokenExpiry; }
}
