package com.lanvezo.ott.ui.view.multitypeposterwall;

/**
 * How a poster wall shows its items: a grid of posters, a text list beside one poster, or the
 * recommend layout.
 */
public enum PosterWallType {
    GRID_POSTER,
    LIST_POSTER,
    RECOMMAND_POSTER
}
