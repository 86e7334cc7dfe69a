/*
 * Pairs a UiStateChangeable view with the PluginState it reflects.
 */
package com.lanvezo.widget.cell.plugin;

public interface PluginUIContainer {

    UiStateChangeable getChangeable();

    PluginState getPlugin();
}
