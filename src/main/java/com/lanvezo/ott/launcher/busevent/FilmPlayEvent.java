package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.data.entity.stream.Program;

/**
 * The user asked to play the full film of a program from its floating panel.
 */
public class FilmPlayEvent extends ProgramEvent {

    private Program mProgram;

    public FilmPlayEvent(Program program) {
        super(program == null ? null : program.getCode());
        this.mProgram = program;
    }

    public Program getProgram() {
        return mProgram;
    }
}
