package com.lanvezo.ott.shortcutkey;

/**
 * Told when the remote has keyed in one of the screen's shortcuts.
 */
public interface IShortcutListener {
    void callDealShortcutCommend(CustomShortcutKey shortcut);
}
