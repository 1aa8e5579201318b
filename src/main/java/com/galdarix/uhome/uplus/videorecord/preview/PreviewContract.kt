/*
 * Pairs the preview view and presenter types; neither adds members beyond its base.
 */
package com.galdarix.uhome.uplus.videorecord.preview

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView

/**
 * @program: VideoRecord
 */
interface PreviewContract {
    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter
}
