package com.lanvezo.ott.proxy.authen;

/**
 * Open (account creation) request sent as JSON through the authen provider's ossOpen/operOpen
 * paths. No caller fills in any value, so the provider side builds the open request itself.
 */
public class OpenParam {
}
