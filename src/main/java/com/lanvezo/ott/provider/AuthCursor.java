package com.lanvezo.ott.provider;

/**
 * The one-row answer of AuthProvider: column "Result" holds the BesTVResult JSON of the call, as
 * AuthenCursor holds AuthenProvider's.
 */
public class AuthCursor extends AuthenCursor
{
}
