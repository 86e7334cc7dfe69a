package com.lanvezo.ott.mediaproxy;

/**
 * The media proxy's HTTP side, as far as the play lists need it.
 */
public class HttpClient {

    /** What a fetch learns besides the body: the address that the body's relative paths start from. */
    public static class HTTPReponse {
        public String baseURL;
    }
}
