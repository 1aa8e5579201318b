/*
 * Shows a full-screen preview of a recorded video that loops until the user leaves. onCreate reads
 * the file name and path from the intent, binds them to the video view, installs playback
 * listeners and creates a PreviewPresenter, which registers itself back through setPresenter.
 * onResume and onPause start and pause playback. The next button opens a VirtualDomain page that
 * carries the file details, then tears down the activities tracked by ActivityLifecycle.
 */
package com.galdarix.uhome.uplus.videorecord.preview

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View

import com.alipay.mobile.framework.app.ui.BaseActivity
import com.galdarix.uhome.uplus.videorecord.R
import com.galdarix.uhome.uplus.videorecord.tool.ActivityLifecycle
import com.galdarix.uhome.uplus.videorecord.widget.AlbumVideoView
import com.galdarix.uhome.vdn.VirtualDomain

/**
 * @program: VideoRecord
 *
 * @description:视频预览页面
 */
class PreviewActivity : BaseActivity(), PreviewContract.View {

    private var presenter: PreviewContract.Presenter? = null

    private var filePath: String? = null
    private var fileName: String? = null

    /**
     * Each getter calls findViewById on every access, so these work only after setContentView has
     * run.
     */
    private val vv_album_video: AlbumVideoView get() = findViewById(R.id.vv_album_video)
    private val bt_back: View get() = findViewById(R.id.bt_back)
    private val tv_next: View get() = findViewById(R.id.tv_next)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //全屏沉浸显示，隐藏状态栏
        val decorView: View = window.decorView
        // These flags hide the status bar and lay content out beneath it, and they are applied
        // before the layout is set.
        val uiOptions: Int = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions
        setContentView(R.layout.activity_preview)
        // The intent must be read before initView, because initView hands filePath to the video
        // view.
        initIntentParam()
        initView()
        initVideoViewParams()
        PreviewPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // With no path, nothing was set on the view, so playback is not started.
        if (filePath != null) {
            vv_album_video.start()
        }
    }

    override fun onPause() {
        super.onPause()
        vv_album_video.pause()
    }

    private fun initIntentParam() {
        intent?.apply {
            fileName = getStringExtra(FILE_NAME)
            filePath = getStringExtra(FILE_PATH)
        }
    }

    private fun initView() {
        vv_album_video.setVideoPath(filePath)
        vv_album_video.isFocusable = true
        bt_back.setOnClickListener {
            finish()
        }
        tv_next.setOnClickListener {
            jumpNextPage()
        }
    }

    private fun initVideoViewParams() {
        vv_album_video.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                vv_album_video.start()
                // 这里可以接着播放，也可以退出，我这个未退出，而是一直在循环播放
            }
        })

        vv_album_video.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // Returning false reports the error as not handled by this listener.
                return false
            }
        })
    }

    override fun setPresenter(presenter: PreviewContract.Presenter?) {
        this.presenter = presenter
    }

    private fun jumpNextPage() {
        //跳转下一页面
        var linkUrl =
            "$VND_BASE_URL_ISSUE?from=native&filename=$fileName&filepath=$filePath&filesize=${""}&MIME=${""}&duration=${""}#videosubmit";
        VirtualDomain.getInstance().goToPage(linkUrl)
        //发帖页面跳转后销毁前面页面
        ActivityLifecycle.destroy()
    }

    companion object {
        private const val FILE_NAME = "file_name"
        private const val FILE_PATH = "file_path"
        private const val VND_BASE_URL_ISSUE = "mpaas://ugc"
    }
}
