/*
 * Carries the chosen clip code and the program detail it was picked from, next to the program code
 * kept by ProgramEvent.
 */
package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.data.entity.stream.ProgramDetail;

/**
 * The user picked an episode (video clip) of a program in the episode selector.
 */
public class VideoClipPlayEvent extends ProgramEvent {

    private String mVideoClipCode;
    private ProgramDetail mProgramDetail;

    public VideoClipPlayEvent(String programCode, String videoClipCode, ProgramDetail programDetail) {
        super(programCode);
        this.mVideoClipCode = videoClipCode;
        this.mProgramDetail = programDetail;
    }

    public String getVideoClipCode() {
        return mVideoClipCode;
    }

    public ProgramDetail getProgramDetail() {
        return mProgramDetail;
    }

    @Override
    public String toString() {
        // The program detail is left out of the text, so logging the event prints only the two
        // codes.
        return "VideoClipPlayEvent[ programCode = " + getProgramCode() + " videoClipCode = " + mVideoClipCode + " ]";
    }
}
