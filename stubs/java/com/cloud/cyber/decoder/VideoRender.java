package com.cloud.cyber.decoder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the SDK's GL video renderer. It gives the decoder a Surface backed by a GL texture
 * and asks for a redraw when a frame arrives, but draws no video: each frame only clears the view.
 */
public class VideoRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public interface OnRenderListener {
        void onRender(GLSurfaceView view);
    }

    private GLSurfaceView mSurfaceView;
    private OnRenderListener mListener;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public VideoRender(Context context) {
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void changeRotate() {
    }

    public void setSurfaceView(GLSurfaceView view) {
        mSurfaceView = view;
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        mSurfaceTexture = new SurfaceTexture(texture[0]);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mListener != null) {
            mListener.onRender(mSurfaceView);
        }
    }
}
