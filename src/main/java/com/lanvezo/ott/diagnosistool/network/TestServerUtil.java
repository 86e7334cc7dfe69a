package com.lanvezo.ott.diagnosistool.network;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.diagnosistool.server.UpgradeServer;

/**
 * Tests that the platform's servers can be reached, one address after another, handing each
 * result to the emitter as it comes.
 */
public class TestServerUtil {

    /**
     * Receives each test's result; the default does nothing.
     */
    public static class DevServerEmitter<T> {
        public void onNext(T result) {
        }
    }

    /**
     * Runs the upgrade server's tests (upgrade resources, customised UI, messages). True when
     * every one reached its server.
     */
    public static boolean checkServerConnect(DevServerEmitter<DevToolHttpResult> emitter) {
        UpgradeServer server = UpgradeServer.getInstance();
        DevToolHttpResult[] results = new DevToolHttpResult[]{
                server.testGetUpgradeRes(), server.testGetCustomizedUI(), server.testGetMsg()};
        boolean finished = true;
        for (DevToolHttpResult result : results) {
            emitter.onNext(result);
            if (result.getResultCode() != 0) {
                finished = false;
            }
        }
        return finished;
    }
}
