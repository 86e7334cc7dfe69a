package com.obrilor.video.p2p;

/**
 * One entry of the native task enumeration.
 */
public class P2PTaskEnumInfo {
}
