/*
 * Wraps one schedule entry with a type code and a title for a detail display, built only through
 * two static factories. The category factory takes the first schedule of the category's first
 * program and marks it type 2. The channel factory hands the channel's schedules and the current
 * server time in seconds to PatternUtils.binarysearchKey together with the new wrapper, and marks
 * the result type 1. Server time comes from the authentication proxy, with the device clock as
 * fallback.
 */
package com.lanvezo.widget.live;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.List;

public class JxScheduleWrapper {

    public JxSchedule schedule;

    public JxSchedule preSchedule;

    public int type; //1:直播节目单；2: 回看节目单

    public String pragromTitle;


    /**
     * Returns null when the category is null, has no programs, has a null first program, or that
     * program has no schedules. Otherwise it wraps that program's first schedule with type 2,
     * titled with the program name.
     */
    public static JxScheduleWrapper updateDetailCategroy(JxCategory category) {
        LogUtils.debug("Jx-ScheduleWrapper", "updateDetailCategroy");
        if (category == null) {
            LogUtils.debug("Jx-ScheduleWrapper", " updateDetailCategroy=null");
            return null;
        }

        JxScheduleWrapper wrapper = new JxScheduleWrapper();


        List<JxProgram> programs = category.getPrograms();
        if (programs != null && programs.size() > 0) {
            JxProgram program = programs.get(0);
            if (program != null) {
                List<JxSchedule> schedules = program.getSchedules();
                if (schedules != null && schedules.size() > 0) {

                    JxSchedule schedule = schedules.get(0);

                    wrapper.schedule = schedule;
                    wrapper.type = 2;
                    wrapper.pragromTitle = program.getProgramName();
                } else {
                    wrapper = null;
                }
            } else {
                wrapper = null;
            }
        } else {
            wrapper = null;
        }
        return wrapper;
    }



    public static JxScheduleWrapper updateDetailChannel(JxChannel channel) {

        LogUtils.debug("Jx-ScheduleWrapper", "updateDetailChannel");
        if (channel == null) {
            LogUtils.debug("Jx-ScheduleWrapper", "updateDetailChannel=null");
            return null;
        }
        JxScheduleWrapper wrapper = new JxScheduleWrapper();

        // The server time in milliseconds is divided by 1000 and cast to int, so 5,250 ms becomes
        // 5 s. The wrapper itself is passed along with the time and the channel's schedules.
        JxSchedule schedule = PatternUtils.binarysearchKey(wrapper, channel.getSchedules(), (int) (getServerTime() / 1000));

        wrapper.type = 1;
        wrapper.pragromTitle = schedule.getName();
        return wrapper;
    }


    /**
     * Starts from System.currentTimeMillis() and keeps it if the proxy call throws, so callers
     * always get a millisecond value.
     */
    public static long getServerTime() {
        long serverTime = System.currentTimeMillis();
        try {
            serverTime = AuthenProxy.getInstance().getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverTime;
    }
}
