package com.valvonia.module.implementation;

import com.facebook.react.uimanager.UIImplementationProvider;

/**
 * The screen's UI implementation provider; it changes nothing of React Native's.
 */
public class RNUIImplementationProvider extends UIImplementationProvider {
}
