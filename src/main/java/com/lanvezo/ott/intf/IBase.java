package com.lanvezo.ott.intf;

import android.content.Context;

/**
 * Common base of the proxies AdapterManager holds: each one is set up once with a context.
 */
public interface IBase {

	public void init(Context ct);
}
