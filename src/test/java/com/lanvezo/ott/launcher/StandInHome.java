package com.lanvezo.ott.launcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Function;

import standin.content.ContentServer;
import standin.signin.SignInServer;

/**
 * Test helper: the stand-in servers on 8090 started on changed data, and answers for what they do not
 * serve. The caller stops the servers (SignInServer.stop()).
 */
public final class StandInHome {

    /**
     * For startServers: the stand-in's config names no marketing system (TM_MARKET_SRV, "address#minutes of
     * its rules' refresh"); this gives the stand-in's own address. It comes with the config, after login.
     */
    public static final String[] MARKETING_SYSTEM = {
        "{\"ConfigName\": \"TM_CONFIG_UPDATE_PERIOD\", \"ConfigValue\": \"30\"}",
        "{\"ConfigName\": \"TM_CONFIG_UPDATE_PERIOD\", \"ConfigValue\": \"30\"}, "
                + "{\"ConfigName\": \"TM_MARKET_SRV\", \"ConfigValue\": \"{base}#30\"}"};

    private StandInHome() {
    }

    /**
     * Starts the stand-ins on the data of stubs/standin/content/data, each literal pair (old, new) replaced in
     * the files where it occurs, for what the stand-in's data lacks.
     */
    public static void startServers(File folder, String... replacements) throws Exception {
        File data = new File("stubs/standin/content/data");
        for (String name : data.list()) {
            String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty(ContentServer.DATA_DIR_PROPERTY, folder.getPath());
        try {
            SignInServer.start(8090);
        } finally {
            System.clearProperty(ContentServer.DATA_DIR_PROPERTY);
        }
    }

    /**
     * Answers a path the stand-in does not serve, on its running server, with reply(request form); the most
     * specific path wins over the stand-in's own.
     */
    public static void serve(String path, Function<String, String> reply) {
        SignInServer.server().createContext(path, exchange -> ContentServer.send(exchange, 200,
                "application/json; charset=UTF-8",
                reply.apply(ContentServer.readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8)));
    }

    /** The servers' JSON envelope. */
    public static String envelope(int rc, String body) {
        return "{\"Response\":{\"Header\":{\"RC\":" + rc + ",\"RM\":\"\"},\"Body\":" + body + "}}";
    }
}
