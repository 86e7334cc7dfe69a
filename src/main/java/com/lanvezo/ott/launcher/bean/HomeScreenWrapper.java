/*
 * Plain holder that pairs a HomeScreen with two lists of string keys.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.HomeScreen;

import java.util.List;

public class HomeScreenWrapper {
    public HomeScreen homeScreen;
    public List<String> catogeryKeys;
    public List<String> channelKeys;
}
