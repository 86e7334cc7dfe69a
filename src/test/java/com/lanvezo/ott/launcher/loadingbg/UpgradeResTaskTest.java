package com.lanvezo.ott.launcher.loadingbg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvezo.ott.launcher.HomeRun;
import com.lanvezo.ott.launcher.StandInHome;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.signin.SignInServer;

/** J13: after sign-in the upgrade server's loading image is kept for the next start's loading screen. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeResTaskTest {

    private static final String IMAGE = "http://127.0.0.1:8090/img/loading_bg.png";

    @Test
    @Config(instrumentedPackages = "newprocess.UpgradeResTaskTest")
    public void signInKeepsTheUpgradeServersLoadingImageAndAFailedQueryKeepsIt() throws Exception {
        SignInServer.start(8090);
        // The stand-in does not serve OttService/UpgradeRes: it is given here.
        AtomicReference<String> reply = new AtomicReference<>(StandInHome.envelope(0,
                "{\"LoadingImgUpdateMode\":1,\"LoadingImgFileVersion\":\"2\",\"LoadingImgFileUrl\":\"" + IMAGE + "\"}"));
        List<String> forms = new CopyOnWriteArrayList<>();
        StandInHome.serve("/OttService/UpgradeRes", form -> {
            forms.add(form);
            return reply.get();
        });
        try {
            HomeRun.home().get();
            UpgradeResTask task = UpgradeResTask.getInstance();
            assertEquals(IMAGE, task.getLoadingBgUrl());
            assertTrue(forms.get(0), forms.get(0).contains("UserID=" + AuthenProxy.getInstance().getUserProfile().getUserID()));

            reply.set(StandInHome.envelope(-1, "{}"));
            task.startQueryLoadingBg();
            for (int i = 0; i < 50 && forms.size() < 2; i++) {
                HomeRun.pass(100);
            }
            HomeRun.pass(500);
            assertEquals(2, forms.size());
            assertEquals(IMAGE, task.getLoadingBgUrl());
        } finally {
            SignInServer.stop();
        }
    }
}
