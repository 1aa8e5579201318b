/*
 * Receives the user's privacy choice, or notice that no newer privacy terms exist.
 */
package com.galdarix.uhome.upprivacy

interface NewestPrivacyListener {
    /**
     * 同意
     */
    fun onAgreeClick()

    /**
     * 拒绝
     */
    fun onDisAgreeClick()

    /**
     * 返回无需更新时，给个提示<br>
     */
    fun noNewestPrivacy()
}
