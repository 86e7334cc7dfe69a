package com.lanvezo.ott.shortcutkey;

import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the keys pressed against a screen's shortcuts. Keys more than 3 s apart start a new
 * sequence.
 */
public enum ShortcutKeyUtils {
    INSTANCE;

    private static final long KEY_GAP_MS = 3000;

    private final List<Integer> mKeys = new ArrayList<>();
    private long mLastKeyTime;

    /**
     * Takes a key press: when the keys so far end one of the shortcuts, the listener is told of it.
     * Returns whether the key belongs to a shortcut (it completes one or begins or continues one).
     */
    public synchronized boolean processKey(KeyEvent event, IShortcutListener listener, List<CustomShortcutKey> shortcuts) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || shortcuts == null) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (now - mLastKeyTime > KEY_GAP_MS) {
            mKeys.clear();
        }
        mLastKeyTime = now;
        mKeys.add(event.getKeyCode());
        // the longest tail of the keys that some shortcut begins with
        for (int start = 0; start < mKeys.size(); start++) {
            List<Integer> tail = mKeys.subList(start, mKeys.size());
            for (CustomShortcutKey shortcut : shortcuts) {
                if (startsWith(shortcut.getKeyCodes(), tail)) {
                    if (shortcut.getKeyCodes().length == tail.size()) {
                        mKeys.clear();
                        if (listener != null) {
                            listener.callDealShortcutCommend(shortcut);
                        }
                    } else if (start > 0) {
                        mKeys.subList(0, start).clear();
                    }
                    return true;
                }
            }
        }
        mKeys.clear();
        return false;
    }

    private static boolean startsWith(int[] keyCodes, List<Integer> keys) {
        if (keys.size() > keyCodes.length) {
            return false;
        }
        for (int i = 0; i < keys.size(); i++) {
            if (keyCodes[i] != keys.get(i)) {
                return false;
            }
        }
        return true;
    }
}
