/*
 * Base for a list row that holds its View, a group and a child object with their positions, an
 * expanded flag and an untyped data slot. Since it extends Observable, observers can be attached
 * to each item.
 */
package com.obdera.frame.account;

import android.view.View;

import java.util.Observable;

public abstract class ListItem<Group, Child> extends Observable {
	protected View view;
	protected Group group;
	protected Child child;
	protected Object data;

	protected int groupPosition = 0;
	protected int childPosition = 0;

	protected boolean expanded = false;

	public ListItem(View view) {
		this.view = view;
		// Tagging the view with this item lets code that holds only the View get the item back via
		// getTag; a null view is allowed and skips this step.
		if (this.view != null) {
			this.view.setTag(this);
		}
	}

	/**
	 * Empty by default, for subclasses to override.
	 */
	public void refresh() {
	}

	public View getView() {
		return view;
	}

	public Child getChild() {
		return child;
	}

	public Group getGroup() {
		return group;
	}

	public boolean isSelectable() {
		return false;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setGroupAndChild(Group group, Child child) {
		this.group = group;
		this.child = child;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setPositions(int groupPosition, int childPosition) {
		this.childPosition = childPosition;
		this.groupPosition = groupPosition;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}
}
