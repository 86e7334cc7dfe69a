/*
 * Carries one Program for a float display, together with the channel code it came from and a
 * favorite flag. It also holds an AuthResult that is set only after construction. Until the
 * setters are called, isFavorited is false and getAuthResult returns null.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthResult;

public class ProgramFloatBean extends FloatBean {

    Program program;
    boolean isFavorited;
    String channelCode;
    AuthResult mAuthResult;

    public ProgramFloatBean(Program program) {
        // Uses an empty string when no channel code is supplied, so getChannelCode does not return
        // null from this path.
        this("", program);
    }

    public ProgramFloatBean(String channelCode, Program program) {
        this.channelCode = channelCode;
        this.program = program;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Program getProgram() {
        return program;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setFavorited(boolean isFavorited) {
        this.isFavorited = isFavorited;
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

    public void setAuthResult(AuthResult authResult) {
        this.mAuthResult = authResult;
    }

    @Override
    public String toString() {
        return "ProgramFloatBean[ program = " + program.toString() + " isFavorited = " + isFavorited + " ]";
    }
}
