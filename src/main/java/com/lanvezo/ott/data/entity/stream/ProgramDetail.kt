package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.VideoClip

/**
 * Detail of one programme: its episodes.
 */
data class ProgramDetail(val code: String = "", val name: String = "", val videoClips: List<VideoClip>? = null)
