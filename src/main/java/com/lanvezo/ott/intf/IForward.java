package com.lanvezo.ott.intf;

/**
 * Forwarding (settings, weather ...) slot of AdapterManager; only initialised.
 */
public interface IForward extends IBase {
}
