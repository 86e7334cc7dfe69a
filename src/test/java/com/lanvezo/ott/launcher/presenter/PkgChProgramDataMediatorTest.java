package com.lanvezo.ott.launcher.presenter;

import static org.junit.Assert.assertEquals;

import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The full-screen player's next item on the stand-in's package PKG_TV (Movie, Series, Kids,
 * Documentary and Action channels; the Movie Channel lists P1001-P1004 and P1101-P1103): channel
 * down and up wrap between the last channel and the first; a programme that ends is followed by
 * the next of its channel, the last by the first; a live channel plays on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", instrumentedPackages = "newprocess.PkgChProgramDataMediatorTest")
public class PkgChProgramDataMediatorTest {

    private final PkgChProgramDataMediator mediator = new PkgChProgramDataMediator();

    @Rule
    public final HomeRun.SignedIn signedIn = new HomeRun.SignedIn();

    @Test
    public void channelDownAndUpWrapBetweenTheLastChannelAndTheFirst() {
        assertEquals("CH_DOCS", down(playing("CH_KIDS", "P3001")));
        assertEquals("CH_ACTION", up(playing("CH_MOVIES", "P1001")));
        assertEquals("CH_MOVIES", down(playing("CH_ACTION", "P1001")));
    }

    @Test
    public void endedProgrammeIsFollowedByTheNextOfItsChannelTheLastByTheFirst() {
        assertEquals("P1101", mediator.getAutoPlayNextPlayItem(playing("CH_MOVIES", "P1004")).blockingFirst().program.getCode());
        assertEquals("P1001", mediator.getAutoPlayNextPlayItem(playing("CH_MOVIES", "P1103")).blockingFirst().program.getCode());

        SmartPlayItemBean live = playing("CH_MOVIES", "");
        live.playType = 3;
        assertEquals("CH_MOVIES", mediator.getAutoPlayNextPlayItem(live).blockingFirst().channelCode);
    }

    private String down(SmartPlayItemBean playing) {
        return mediator.getSwitchChannelDownPlayItem(playing).blockingFirst().channelCode;
    }

    private String up(SmartPlayItemBean playing) {
        return mediator.getSwitchChannelUpPlayItem(playing).blockingFirst().channelCode;
    }

    /** A programme of a channel of PKG_TV as the player holds it, both on their first page. */
    private static SmartPlayItemBean playing(String channelCode, String programCode) {
        SmartPlayItemBean bean = new SmartPlayItemBean();
        bean.channelPackageCode = "PKG_TV";
        bean.channelCode = channelCode;
        bean.channelPageIndex = 1;
        bean.program = ProgramKt.buildProgram(programCode);
        bean.programPageIndex = 1;
        return bean;
    }
}
