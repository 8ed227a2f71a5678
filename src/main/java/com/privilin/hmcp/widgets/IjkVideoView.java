package com.privilin.hmcp.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.business.HmcpRequestManager;
import com.privilin.hmcp.business.SendSceneState;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.utils.LogUtils;
import com.privilin.hmcp.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;

/**
 * Video part of the cloud-play view: plays the video and audio stream addresses through the ijk
 * player on a render surface, keeps the session values the play flow shares, and hands status,
 * scene and player events to the host.
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    /** Gives the view the picture is rendered on. */
    public interface IRenderView {
        View getView();
    }

    protected HmcpPlayerListener mListener;
    protected HmcpRequestManager mRequestManager;
    protected JSONObject object;
    protected int mPlayerState;
    protected ScreenOrientation mOrientation = ScreenOrientation.LANDSCAPE;
    /** Measured bandwidth (kbit/s) sent as the bit rate of the next request; 0 until measured. */
    protected int mBitRate;
    protected PowerManager.WakeLock mWakeLock;
    protected ResolutionInfo mCurResolution;
    protected ResolutionInfo mSetResolution;
    protected List<ResolutionInfo> mResolutionList;
    protected String currenteResolutionID;
    protected IRenderView mRenderView;
    protected boolean mIsFirstGetCloudService;
    /** When true the host's lifecycle (pause, stop, restart) stops and restarts the stream. */
    protected boolean closeStream = true;
    /** The first switch of a play is the automatic one chosen by the speed test. */
    protected boolean mSwitchAuto = true;
    protected boolean isNeedShowSwitchSuccess;
    protected boolean isGameStart;
    protected boolean turnOffVideo;
    protected boolean isShowTime = true;
    /** 1 while a preloaded stream plays hidden and muted, 3 for a normal stream. */
    protected int currentApkType = 3;
    /**
     * This handler runs on the main thread, where work that touches the views belongs.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected List<TipsInfo> mTipsInfo;
    protected HashMap<String, String> mMetaInfos = new HashMap<>();
    protected IntroImageInfo mIntroImageInfo;
    protected int mPlayerFPS;
    protected int mPlayerBitRate;

    private IjkMediaPlayer mVideoPlayer;
    private IjkMediaPlayer mAudioPlayer;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private boolean mSoundOff;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        final SurfaceView surface = new SurfaceView(context);
        // The surface fills the whole frame, and mRenderView hands out this same SurfaceView.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRenderView = new IRenderView() {
            @Override
            public View getView() {
                return surface;
            }
        };
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen on while the lock is held.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        // The lock is not reference counted: one release frees it however often it was acquired.
        mWakeLock.setReferenceCounted(false);
    }

    protected void UiMessageSend(String data) {
        LogUtils.i(TAG, "status " + data);
        // The status is always logged, even when no listener is set.
        if (mListener != null) mListener.onPlayStatus(data);
    }

    /** Cloud-service state (0 none, 2 prepared, 3 playing), logged for the play trace. */
    protected void CloudStateSend(int state) {
        LogUtils.i(TAG, "cloud state " + state);
    }

    protected void sendSceneChangedMessage(String sceneId, String extraInfo) {
        SendSceneState.sceneChanged(mListener, sceneId, extraInfo);
    }

    /** The server's text for key, or "" when it sent none. */
    protected String getMetaInfoByKey(String key) {
        // This never returns null, so callers can show or fill the result directly.
        String value = mMetaInfos == null ? null : mMetaInfos.get(key);
        return value == null ? "" : value;
    }

    /** The server's text for key with its first "%s" filled with arg. */
    protected String getMetaInfoByKey(String key, String arg) {
        return StringUtils.replaceString(getMetaInfoByKey(key), arg);
    }

    /** The resolution with this id, or else with this peak bit rate; null when none matches. */
    protected ResolutionInfo getResolution(List<ResolutionInfo> list, String peakBitRate, String id) {
        if (list == null) return null;
        for (ResolutionInfo info : list) {
            // The first entry in list order wins, whether it matched by id or by bit rate.
            // TextUtils.equals also matches a null id with an entry whose id is null.
            if (TextUtils.equals(info.id, id) || (peakBitRate != null && peakBitRate.equals(info.peakBitRate))) {
                return info;
            }
        }
        return null;
    }

    protected void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    protected void startPlay(String videoUrl, String audioUrl) {
        LogUtils.i(TAG, "startPlay " + videoUrl + " " + audioUrl);
        // The previous pair is released first, so at most one video and one audio player exist at
        // a time.
        stopPlay();
        mVideoPlayer = open(videoUrl, true);
        // Video is always opened. Audio is opened only when an address was given, so video-only
        // streams play without sound.
        if (!TextUtils.isEmpty(audioUrl)) mAudioPlayer = open(audioUrl, false);
    }

    private IjkMediaPlayer open(String url, final boolean video) {
        final IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // mSoundOff is applied again on preparation, so a mute chosen while the player was
                // preparing still holds.
                if (!video && mSoundOff) mp.setVolume(0f, 0f);
                mp.start();
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The comparison is with the current player, so a late event from a released
                // player does not count as a first frame.
                if (video && mp == mVideoPlayer && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    onFirstFrameArrival();
                }
                // Every info event is reported as handled.
                return true;
            }
        });
        // The listener is taken at open time, so one set later reaches only players opened after
        // it.
        player.setOnErrorListener(mOnErrorListener);
        player.setDataSource(url);
        player.prepareAsync();
        return player;
    }

    protected void stopPlay() {
        if (mVideoPlayer != null) mVideoPlayer.release();
        if (mAudioPlayer != null) mAudioPlayer.release();
        mVideoPlayer = null;
        mAudioPlayer = null;
        // This runs even when nothing was playing, so isGameStart is always false afterwards.
        onPlayerStop();
    }

    /** Stops the players; with cleartargetstate the player statistics start again from 0. */
    protected void release(boolean cleartargetstate) {
        stopPlay();
        // Without cleartargetstate, the FPS and bit-rate figures carry over to the next play.
        if (cleartargetstate) {
            mPlayerFPS = 0;
            mPlayerBitRate = 0;
        }
    }

    public boolean isPlaying() {
        // This is false when there is no video player; the audio player does not count.
        return mVideoPlayer != null && mVideoPlayer.isPlaying();
    }

    protected void turnOnSound() {
        mSoundOff = false;
        // The flag is also kept for audio players opened later.
        if (mAudioPlayer != null) mAudioPlayer.setVolume(1f, 1f);
    }

    protected void turnOffSound() {
        mSoundOff = true;
        if (mAudioPlayer != null) mAudioPlayer.setVolume(0f, 0f);
    }

    /** Peak bit rate of the resolution on screen, or the measured bit rate before there is one. */
    protected int getCurrentBitRate() {
        // peakBitRate must hold a decimal integer, or parseInt throws NumberFormatException.
        return mCurResolution == null ? mBitRate : Integer.parseInt(mCurResolution.peakBitRate);
    }

    /** Asks for the stream again; the cloud-play view fills this in. */
    protected void rePlay() {
    }

    /** The resolution that was set is the one on screen from the first frame on. */
    public void onFirstFrameArrival() {
        // The video player's first-frame event calls this. Until then, the previous resolution, or
        // mBitRate, stays current.
        mCurResolution = mSetResolution;
    }

    protected void onPlayerStop() {
        isGameStart = false;
    }
}
