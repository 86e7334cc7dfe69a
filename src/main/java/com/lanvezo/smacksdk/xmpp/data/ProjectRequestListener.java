package com.lanvezo.smacksdk.xmpp.data;

/**
 * A bound phone asks the box to play a program.
 */
public interface ProjectRequestListener {

    void onProjectRequestComing(UserInfo user, ProgramInfo info);
}
