/*
 * Presenter with no behavior yet; constructing it hands itself to the view through setPresenter.
 */
package com.galdarix.uhome.uplus.videorecord.preview

/**
 * @program: VideoRecord
 *
 * @description:视频预览 presenter
 */
class PreviewPresenter(private val view: PreviewContract.View) : PreviewContract.Presenter {

    init {
        view.setPresenter(this)
    }

    override fun start() {
    }
}
