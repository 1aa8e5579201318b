package com.galdarix.uhome.upprivacy.guest

/**
 * 主要用于根据配置，判断isGuestMode值，用于配置的修改
 */
class GuestMode
