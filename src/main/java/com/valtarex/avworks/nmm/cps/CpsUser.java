package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

/**
 * Adds an SSH key to the common user; all other fields and their rules come from User.
 */
public class CpsUser extends User {

	// The data
	protected String sshKey;

	/**
	  * Creates a new, empty Cps user and assigns the Appliance it belongs to.
	  */
	public CpsUser(Appliance appl) throws ExceptionConstructorFailed {
		super(appl);
	}

	/**
	  * Creates a new Cps user with the passed values.
	  */
	public CpsUser(Integer id, String name, String password, UserAccessLevel accessLevel, String sshKey) {
		super(id, name, password, accessLevel);
		// The key is kept as passed; null is allowed here and hidden only by getSshKey.
		this.sshKey = sshKey;
	}

	/**
	  * Creates a new Cps user with the passed values.
	  */
	public CpsUser(Integer id, String name, String password, boolean enabled, UserAccessLevel accessLevel, String sshKey) {
		super(id, name, password, enabled, accessLevel);
		this.sshKey = sshKey;
	}

	/**
	  * Assign a new SSH key value to this user.
	  */
	public void setSshKey(String sshKey) {
		this.sshKey = sshKey;
	}

	/**
	  * Return the SSH key value of this user.  Never returns null.
	  */
	public String getSshKey() {
		// A null key is stored as given but read back as an empty string, so callers can test
		// length without a null check.
		return (sshKey == null) ? "" : sshKey;
	}

}
