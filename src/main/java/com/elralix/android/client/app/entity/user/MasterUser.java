/*
 * Plain data. It holds only the master user's id, which may be null.
 */
package com.elralix.android.client.app.entity.user;

/**
 * The user whose account a sub-user works in; present only for sub-users.
 */
public class MasterUser {
	public Integer id;
}
