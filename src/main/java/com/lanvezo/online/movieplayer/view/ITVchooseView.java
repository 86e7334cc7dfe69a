package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

/**
 * The episode picker: the programme's episodes, the one playing and how they are shown.
 */
public interface ITVchooseView extends IViewBase {
    void setItemDisplayTemplate(int template);

    void setItemDisplayAsc(boolean displayAsc);

    void setCrtEpisode(int crtEpisode);

    void setTotalEpisode(ItemDetail detail);

    void clearMessageTask();
}
