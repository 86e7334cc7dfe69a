package com.lanvezo.ott.manager.authen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.provider.DoAuthen;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.service.AuthenDaemonService;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import standin.signin.SignInServer;

/**
 * The operator account of user.properties against the sign-in server: its login (refused under a wrong
 * password), the daemon's token refresh and error-code mapping after sign-in, and the binding of the
 * account to this box and its unbinding. In a sandbox of its own, for a sign-in of its own.
 */
@Config(instrumentedPackages = "sandbox.operator")
@RunWith(RobolectricTestRunner.class)
public class OperatorAccountTest {

    @Test
    public void operatorLoginTokenRefreshErrorMappingAndBinding() throws Exception {
        SignInServer.start(8090);
        try {
            DoAuthen.getInstance().open("", 30000);
            DoAuthen.getInstance().login("", 30000);
            shadowOf(Looper.getMainLooper()).idle();
            DataCache cache = DataCache.getInstance();

            ConfigProxy.getInstance().getAuthConfig().setUserAccount("tv001", "654321");
            assertFalse(succeeded(DoAuthen.getInstance().operLogin("", 30000)));
            assertFalse(cache.isOperLogined());
            ConfigProxy.getInstance().getAuthConfig().setUserAccount("tv001", "123456");
            assertTrue(succeeded(DoAuthen.getInstance().operLogin("", 30000)));
            String token = cache.getOperTerminal().getUserToken();
            assertEquals(40, token.length());

            // the daemon renews the operator token and fetches the error-code mapping
            File file = new File(ConfigProxy.getInstance().getSysConfig().getConfigPath(), "DefErrorCodeMapping.json");
            Map<?, ?> served = JsonUtils.ObjFromJson(new String(Files.readAllBytes(
                    Paths.get("stubs/standin/content/data/errcodes.json")), StandardCharsets.UTF_8), Map.class);
            Robolectric.buildService(AuthenDaemonService.class).create().startCommand(0, 1);
            for (int i = 0; i < 100 && (token.equals(cache.getOperTerminal().getUserToken()) || !served.equals(mapping(file))); i++) {
                Thread.sleep(50);
            }
            assertNotEquals(token, cache.getOperTerminal().getUserToken());
            assertEquals(served, mapping(file));

            // the account is bound to this box, then unbound; a second unbinding finds no binding
            assertTrue(succeeded(DoAuthen.getInstance().bindAccount("{}", 30000)));
            assertEquals(1, cache.getTerminal().getBindStatus());
            assertTrue(succeeded(DoAuthen.getInstance().unBindAccount("{}", 30000)));
            assertEquals(0, cache.getTerminal().getBindStatus());
            assertFalse(succeeded(DoAuthen.getInstance().unBindAccount("{}", 30000)));
        } finally {
            SignInServer.stop();
        }
    }

    /** The error-code mapping the file holds, or null. */
    private static Map<?, ?> mapping(File file) {
        return file.isFile() ? JsonUtils.ObjFromJson(FileUtils.readFile(file.getPath()), Map.class) : null;
    }

    private static boolean succeeded(String json) {
        return JsonUtils.ObjFromJson(json, BesTVResult.class).isSuccessed();
    }
}
