/*
 * Event that carries a program code, handed to ProgramEvent, together with an AuthResult that is
 * kept as given and returned unchanged by getAuthResult.
 */
package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.proxy.authen.AuthResult;

public class AuthEvent extends ProgramEvent {

    private AuthResult mAuthResult;

    public AuthEvent(String programCode, AuthResult authResult) {
        super(programCode);
        this.mAuthResult = authResult;
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

}
