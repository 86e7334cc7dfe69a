package com.lanvezo.ott.ui.view.sidenavbar;

/**
 * What the side navigation bar's entries do when clicked.
 */
public interface ICallbackNavSideBarClick {
    void onAllClassificationNewClick();

    void onSearchNewClick();

    void onFliterNewClick();

    void onRecoderNewClick();

    void onFaultDetectionNewClick();

    /**
     * An entry whose target is any other action.
     */
    void onGeneraClick(String actionName);
}
