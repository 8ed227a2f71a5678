package tv.privilin.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for the ijk media player (a native video decoder and renderer that cannot be had here).
 * It decodes and draws nothing: prepareAsync opens the data source once (a source that cannot be
 * opened is reported as an error), start reports the first frame as rendered, and the volume is
 * only kept. Callbacks arrive on the main thread, as the player's event handler delivers them.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean playing;
    private boolean released;
    private float volume = 1f;
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnErrorListener onError;

    /** Native statistics (fps, bandwidth, decode time); the stand-in collects none. */
    public static void native_startStastics(int fpsPeriod, int bandWidthPeriod, int bandWidthPeak, int decodeTimePeriod) {
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean opened;
                try {
                    new URL(path).openConnection().getInputStream().close();
                    opened = true;
                } catch (Exception e) {
                    opened = false;
                }
                final boolean ok = opened;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        if (ok) {
                            if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                        } else if (onError != null) {
                            onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    @Override
    public void start() {
        if (released) return;
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        });
    }

    @Override
    public void release() {
        playing = false;
        released = true;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setVolume(float left, float right) {
        // Only the left level is kept and the right one is ignored, where the real player sets
        // both channels.
        volume = left;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }
}
