/*
 * A FrameLayout holding a full-size container for the player view and a close icon pinned top
 * right. Taps on the icon call onClose, and taps on the rest call onClick of the one listener set
 * through setFloatViewListener. Play views go into the container, are paused and started only when
 * they are MuduVideoView instances, and leave when the whole container is taken out.
 */
package com.pelvador.sale.utils.floatwindow.float_view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mudu.yaguplayer.video.widget.media.MuduVideoView;
import com.pelvador.sale.R;

/**
 * The mini player: the room's video with a close button; a tap elsewhere goes back to the room.
 */
public class FloatView extends FrameLayout implements IFloatView {
    private final FrameLayout playContainer;
    private FloatViewListener listener;
    private View playView;

    public FloatView(Context context) {
        super(context);
        playContainer = new FrameLayout(context);
        // The container is added before the close icon so that the icon draws above the video.
        addView(playContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(context);
        close.setId(R.id.float_view_close);
        close.setImageResource(R.drawable.sale_float_close);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Taps consumed by the close icon's own listener do not reach this one.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    @Override
    public void addPlayView(View playView) {
        // Each call adds another child to the container; only the last one is remembered for pause
        // and start.
        this.playView = playView;
        playContainer.addView(playView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the player's container out of the window; the room then takes the player back from it. */
    @Override
    public void removePlayView() {
        // Removing the container detaches it together with the player from the float view.
        // Clearing playView makes pause and start do nothing afterwards.
        removeView(playContainer);
        playView = null;
    }

    @Override
    public void pausePlayView() {
        // Other view types are ignored.
        if (playView instanceof MuduVideoView) {
            ((MuduVideoView) playView).pause();
        }
    }

    @Override
    public void startPlayView() {
        if (playView instanceof MuduVideoView) {
            ((MuduVideoView) playView).start();
        }
    }

    @Override
    public void setFloatViewListener(FloatViewListener listener) {
        // Only one listener is kept; a new one replaces it, and null silences both taps.
        this.listener = listener;
    }
}
