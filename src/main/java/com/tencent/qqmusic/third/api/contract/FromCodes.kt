/*
 * Fixed integer codes that record how a music player launch or playback was triggered.
 */
package com.tencent.qqmusic.third.api.contract

/**
 * 常亮，禁止修改
 */

/**
 * 用于记录播放行为是如何发生的
 *
 * 正常启动调起qq音乐
 */
const val NORMAL_START = 1

/**
 * 点击桌面图标调用qq音乐，也包含点击自定义的图标，比如桌面插件
 */
const val ICON_CLICK = 2

/**
 * 在音响APP内调起QQ音乐
 */
const val SPEAKER = 3

/**
 * 语音调起
 */
const val VOICE = 4

const val LAUNCHER = 5
const val OTHER = 6
