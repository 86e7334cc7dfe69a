package com.lanvezo.search.bean;

import com.google.gson.JsonObject;

/**
 * A third-party start as a URI describes it in JSON: the app's package, or its component, the
 * action to start, and the extras to pass.
 */
public class IntentData {
    private String packagename;
    private Component component;
    private String action;
    private JsonObject extras;

    public String getpackagename() {
        return packagename;
    }

    public Component getcomponent() {
        return component;
    }

    public String getaction() {
        return action;
    }

    public JsonObject getextras() {
        return extras;
    }

    public static class Component {
        private String pkg;
        private String cls;

        public String getpkg() {
            return pkg;
        }

        public String getcls() {
            return cls;
        }
    }
}
