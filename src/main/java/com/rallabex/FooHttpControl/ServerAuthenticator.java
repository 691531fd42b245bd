/*
 * Answers every authentication request with the user and password captured when
 * PollHandler.applyPreferences installed it as the default Authenticator.
 */
package com.rallabex.FooHttpControl;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ServerAuthenticator extends Authenticator {
	final PollHandler owner;
	final String user;
	final String password;

	ServerAuthenticator(PollHandler this_, String user, String password) {
		owner = this_;
		this.user = user;
		this.password = password;
	}

	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password.toCharArray());
	}
}
