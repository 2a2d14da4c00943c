/*
 * Plain public-field holder for one note's id, title, content, attachment, editor details and
 * organisation field references.
 */
package com.belronor.landDetail.bean;

public class NoteBean {

	public String editUser;
	public String ownerId;
	public String editTime;
	public String title;
	public String orgCode;
	public int noteTime;
	public String noteId;
	public String attachId;
	public String noteContent;
	public String orgFieldId;
	public String orgFieldName;
	public String orgFieldParentId;
}
