package com.lanvezo.ott.proxy.err;

/**
 * An error as the user is shown it: the message and the code (e.g. "0301") quoted to the hotline.
 * The capitalised field names are also the JSON keys of the error-code mapping file.
 */
public class ErrMappingInfo {
    public String Message;
    public String MappingCode;

    @Override
    public String toString() {
        return "ErrMappingInfo{Message='" + Message + "', MappingCode='" + MappingCode + "'}";
    }
}
