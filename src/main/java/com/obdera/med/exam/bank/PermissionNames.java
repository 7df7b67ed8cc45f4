/*
 * Holds the permission string that guards Jpush message delivery for this application.
 */
package com.obdera.med.exam.bank;

/**
 * Jpush (权限声明)
 */
public final class PermissionNames {
	
		public final static class Jpush {
			public static final String MESSAGE_PERMISSION = "com.obdera.med.exam.zhiye.permission.JPUSH_MESSAGE";
		}
}
