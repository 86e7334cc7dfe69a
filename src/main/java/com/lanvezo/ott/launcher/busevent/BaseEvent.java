package com.lanvezo.ott.launcher.busevent;

/**
 * Base of the EventBus events the video stream sends to its floating panels.
 */
public class BaseEvent {
}
