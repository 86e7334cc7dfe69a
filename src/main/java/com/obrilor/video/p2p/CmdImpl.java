package com.obrilor.video.p2p;

public class CmdImpl {
    /**
     * Manages one task (pause, play, download, delete: code 5 deletes the task and its file).
     */
    public static class ManageTaskCmd extends Cmd {
        private final String mHashid;
        private final int mCode;
        private final int mValue;

        public ManageTaskCmd(String hashid, int code, int value) {
            mHashid = hashid;
            mCode = code;
            mValue = value;
        }

        @Override
        public void run(FSP2P mediator) {
            mediator.cmdManageTask(mHashid, mCode, mValue, false);
        }
    }
}
