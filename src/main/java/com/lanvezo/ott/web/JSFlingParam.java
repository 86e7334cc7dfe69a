package com.lanvezo.ott.web;

/**
 * A fling on the view, from (x1, y1) to (x2, y2) in view pixels, passed to the page's onFling.
 */
public class JSFlingParam {
    public int type;
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    @Override
    public String toString() {
        return "JSFlingParam{type=" + type + ", x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2=" + y2 + "}";
    }
}
