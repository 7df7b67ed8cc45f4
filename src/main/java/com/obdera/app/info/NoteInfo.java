package com.obdera.app.info;

/**
 * One row of USER_LOGIN_INFO (LoginInfoDao): its properties hold the table's columns in the DAO's column order.
 */
public class NoteInfo {
	private String noteId, noteTitle, noteContent, noteColor, noteTime, noteAuthor, noteStatus, noteTag;

	public String getNoteId() { return noteId; }
	public void setNoteId(String noteId) { this.noteId = noteId; }
	public String getNoteTitle() { return noteTitle; }
	public void setNoteTitle(String noteTitle) { this.noteTitle = noteTitle; }
	public String getNoteContent() { return noteContent; }
	public void setNoteContent(String noteContent) { this.noteContent = noteContent; }
	public String getNoteColor() { return noteColor; }
	public void setNoteColor(String noteColor) { this.noteColor = noteColor; }
	public String getNoteTime() { return noteTime; }
	public void setNoteTime(String noteTime) { this.noteTime = noteTime; }
	public String getNoteAuthor() { return noteAuthor; }
	public void setNoteAuthor(String noteAuthor) { this.noteAuthor = noteAuthor; }
	public String getNoteStatus() { return noteStatus; }
	public void setNoteStatus(String noteStatus) { this.noteStatus = noteStatus; }
	public String getNoteTag() { return noteTag; }
	public void setNoteTag(String noteTag) { this.noteTag = noteTag; }
}
