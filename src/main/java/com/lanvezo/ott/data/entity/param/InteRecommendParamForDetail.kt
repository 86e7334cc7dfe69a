/*
 * Carries optional recommendation identifiers for a detail request; each one defaults to an empty
 * string.
 */
package com.lanvezo.ott.data.entity.param

data class InteRecommendParamForDetail(val recId : String ? = "", //推荐算法id
                                           val moduleId: String? = "", //模块id
                                             val fromItemId :String ? = ""//推荐来源Id
)
