package com.lanvezo.ott.webmessage.service;

/**
 * The web-message service's context is the web module's (com.lanvezo.ott.web.env.OttContext).
 */
final class OttContext {

	private OttContext() {
	}

	static com.lanvezo.ott.web.env.OttContext getInstance() {
		return com.lanvezo.ott.web.env.OttContext.getInstance();
	}
}
