package com.lanvezo.ott.launcher;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import standin.content.ContentServer;
import standin.signin.SignInServer;

/** Test helper: answers of a test's own on the stand-in servers' port, in their envelope. */
public final class StandInHome {

    private StandInHome() {
    }

    /**
     * Answers a path on the stand-in's running server with reply(request form), where the stand-in serves
     * nothing or another answer: the most specific path wins over the stand-in's own.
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
