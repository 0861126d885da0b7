/*
 * A play control bar that inflates the layout chosen by getLayoutId into itself. It keeps the
 * play/pause image in step with the pause and reset flags.
 */
package com.tencent.wecarflow.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.ui.R;

public class VideoPlayControlView extends ConstraintLayout {
    private ImageView playPauseImage;
    private boolean reset = false;
    private boolean pause = false;

    public VideoPlayControlView(Context context) {
        this(context, null);
    }

    public VideoPlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId is called from this constructor before any subclass fields are initialised,
        // so an override must return a value that depends on none of them.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        playPauseImage = findViewById(R.id.play_control_bar_play_pause);
    }

    public boolean getReset() {
        return reset;
    }

    /**
     * Changes no icon by itself. The reset icon appears on the next setVisibility(VISIBLE).
     */
    public void setReset(boolean reset) {
        this.reset = reset;
    }

    protected int getLayoutId() {
        return R.layout.layout_video_play;
    }

    public boolean getPause() {
        return pause;
    }

    /**
     * The icon updates at once: while paused it shows the play image, otherwise the pause image.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
        if (pause) {
            playPauseImage.setImageResource(R.drawable.ic_video_play);
        } else {
            playPauseImage.setImageResource(R.drawable.ic_play_bar_pause);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Icons are refreshed only when the view is made visible. reset takes priority over pause,
        // so a reset bar shows the reset icon even while paused.
        if (visibility == VISIBLE) {
            if (getReset()) {
                playPauseImage.setImageResource(R.drawable.ic_video_play_reset);
            } else if (pause) {
                playPauseImage.setImageResource(R.drawable.ic_video_play);
            } else {
                playPauseImage.setImageResource(R.drawable.ic_play_bar_pause);
            }
        }
    }
}
