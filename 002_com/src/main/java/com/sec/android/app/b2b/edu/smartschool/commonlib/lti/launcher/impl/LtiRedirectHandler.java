package com.sec.android.app.b2b.edu.smartschool.commonlib.lti.launcher.impl;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows redirects as the default handler does and keeps the last location it was sent to, so
 * the launcher can open the page the LTI tool finally lands on.
 */
@SuppressWarnings("deprecation")
class LtiRedirectHandler extends DefaultRedirectHandler {

	private URI mFinalRedirectedUri = null;

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		final URI uri = super.getLocationURI(response, context);
		mFinalRedirectedUri = uri;
		LtiLog.d("redirect to " + uri);
		return uri;
	}

	/**
	 * Null when no redirect was followed.
	 */
	public URI getFinalRedirectedUri() {
		return mFinalRedirectedUri;
	}
}
