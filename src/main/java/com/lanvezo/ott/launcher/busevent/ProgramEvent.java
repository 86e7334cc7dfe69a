package com.lanvezo.ott.launcher.busevent;

/**
 * An event about one program, named by its code; receivers compare the code with the program
 * they show.
 */
public class ProgramEvent extends BaseEvent {

    private String mProgramCode;

    public ProgramEvent(String programCode) {
        this.mProgramCode = programCode;
    }

    public String getProgramCode() {
        return mProgramCode;
    }
}
