package com.lanvezo.ott.data.entity.jx

/**
 * Live categories by category code.
 */
class JxCategoryMap : HashMap<String?, JxCategory>()
