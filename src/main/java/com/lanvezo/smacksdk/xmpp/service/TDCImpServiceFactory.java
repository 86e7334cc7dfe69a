/*
 * Creates the single factory and its single TDCBoxImplService eagerly at class load, so every
 * getBoxService call returns the same instance and shares its state.
 */
package com.lanvezo.smacksdk.xmpp.service;

import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

/**
 * Hands out the one box service of the process.
 */
public class TDCImpServiceFactory {

    private static final TDCImpServiceFactory instance = new TDCImpServiceFactory();

    private final TDCBoxInterfaceService boxService = new TDCBoxImplService();

    private TDCImpServiceFactory() {
    }

    public static TDCImpServiceFactory getInstance() {
        return instance;
    }

    public TDCBoxInterfaceService getBoxService() {
        return boxService;
    }
}
