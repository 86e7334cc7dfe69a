package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IBaseControl;

/**
 * The movie player as its overlays reach it: its dimensions, the episode to play and the episode
 * picker's close.
 */
public interface IMovieControl extends IBaseControl {
    float getDimension(int id);

    void chooseToPlayEpisode(int toPlayEpisode);

    void hideUpDownKeyView();
}
