package com.lanvezo.ott.mediaplayer;

/**
 * Receives the player's state events.
 */
public interface IBesTVMPEventListener {

    void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event);

    /**
     * One player event. Param1 is the event source (2: the player), Param2 the event type
     * (6: state change, 8: play list changed, 9: M3U element changed) and Param3 the state
     * (2 buffering, 3 playing, 6 ended or stopped, 9 error). For "playing" Param4 is the duration
     * and Param5 the position in ms, Param6 the ad countdown in s, Param7 the play bit rate and
     * Param8 the download rate; for "error" Param4 and Param5 are the player's what and extra.
     * Param9 carries a text value such as a URL.
     */
    class BesTVMediaPlayerEvent {
        private int param1;
        private int param2;
        private int param3;
        private int param4;
        private int param5;
        private int param6;
        private int param7;
        private int param8;
        private String param9;

        public int getParam1() {
            return param1;
        }

        public void setParam1(int param1) {
            this.param1 = param1;
        }

        public int getParam2() {
            return param2;
        }

        public void setParam2(int param2) {
            this.param2 = param2;
        }

        public int getParam3() {
            return param3;
        }

        public void setParam3(int param3) {
            this.param3 = param3;
        }

        public int getParam4() {
            return param4;
        }

        public void setParam4(int param4) {
            this.param4 = param4;
        }

        public int getParam5() {
            return param5;
        }

        public void setParam5(int param5) {
            this.param5 = param5;
        }

        public int getParam6() {
            return param6;
        }

        public void setParam6(int param6) {
            this.param6 = param6;
        }

        public int getParam7() {
            return param7;
        }

        public void setParam7(int param7) {
            this.param7 = param7;
        }

        public int getParam8() {
            return param8;
        }

        public void setParam8(int param8) {
            this.param8 = param8;
        }

        public String getParam9() {
            return param9;
        }

        public void setParam9(String param9) {
            this.param9 = param9;
        }

        @Override
        public String toString() {
            return "BesTVMediaPlayerEvent[" + param1 + "," + param2 + "," + param3 + "," + param4 + ","
                    + param5 + "," + param6 + "," + param7 + "," + param8 + "," + param9 + "]";
        }
    }
}
