package com.obdera.app.info;

/**
 * One row of USER_BUY_BOOK_INFO (BuyBookDao): its properties hold the table's columns in the DAO's column order.
 */
public class TeacherInfo {
	private String teacherId, teacherName, title, office, phone, email, intro, photoUrl, rating;

	public String getTeacherId() { return teacherId; }
	public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
	public String getTeacherName() { return teacherName; }
	public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getOffice() { return office; }
	public void setOffice(String office) { this.office = office; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getIntro() { return intro; }
	public void setIntro(String intro) { this.intro = intro; }
	public String getPhotoUrl() { return photoUrl; }
	public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
	public String getRating() { return rating; }
	public void setRating(String rating) { this.rating = rating; }
}
