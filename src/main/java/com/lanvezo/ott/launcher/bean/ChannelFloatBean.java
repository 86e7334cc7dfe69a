package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Program;

/**
 * Data of the channel floating panel: the channel name and the program it plays now.
 */
public class ChannelFloatBean extends FloatBean {

    String channelName;
    Program program;

    public ChannelFloatBean(String channelName, Program program) {
        this.channelName = channelName;
        this.program = program;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCurProgramName() {
        return program == null ? "" : program.getName();
    }

    /**
     * The genres of the program, ";"-separated.
     */
    public String getType() {
        return program == null ? "" : program.getGenre();
    }

    public String getPosterUri() {
        return program == null ? "" : program.getPoster();
    }

    public Program getProgram() {
        return program;
    }

    @Override
    public String toString() {
        return "ChannelFloatBean[ channelName = " + channelName + " program = " + program + " ]";
    }
}
