package com.lanvezo.ott.beans;

/**
 * What JsonUtils.checkJsonValid found in a server answer: valid (it parses as a JSON object),
 * completed (it holds Response with Header and Body) and retOK (Header.RC is 0).
 */
public class JsonResult {

    private boolean valid = false;
    private boolean completed = false;
    private boolean retOK = false;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isRetOK() {
        return retOK;
    }

    public void setRetOK(boolean retOK) {
        this.retOK = retOK;
    }

    @Override
    public String toString() {
        return "JsonResult{valid=" + valid + ", completed=" + completed + ", retOK=" + retOK + '}';
    }
}
