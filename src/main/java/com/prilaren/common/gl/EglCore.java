/*
 * Sets up EGL when constructed: it gets and initializes the default display, then picks an
 * RGBA8888 config and context, trying GLES 3 first if asked and falling back to GLES 2. The config
 * chosen there is reused by every surface the core creates later. Callers bind a surface with
 * makeCurrent before drawing, present it with swapBuffers, free each surface with releaseSurface,
 * and call release once at the end.
 */
package com.prilaren.common.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * One EGL display and context, with window and offscreen surfaces made from it. The context may
 * share objects with another one. Flags: FLAG_RECORDABLE for a surface a video encoder reads,
 * FLAG_TRY_GLES3 to ask for GLES 3 before GLES 2.
 */
public class EglCore {
    private static final String TAG = "EglCore";

    public static final int FLAG_RECORDABLE = 0x01;
    public static final int FLAG_TRY_GLES3 = 0x02;

    /**
     * Attribute key written into chooseConfig's spare attribute pair when FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * These stay EGL_NO_DISPLAY and EGL_NO_CONTEXT until the constructor succeeds, and release
     * sets them back to those values.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public EglCore(EglCore shared, int flags) {
        // A null shared core becomes a null context, which the other constructor turns into
        // EGL_NO_CONTEXT, meaning nothing is shared.
        this(shared == null ? null : shared.context, flags);
    }

    public EglCore(EGLContext sharedContext, int flags) {
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            // The display is cleared before throwing, so a later release() skips terminating a
            // display that never initialized.
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        if ((flags & FLAG_TRY_GLES3) != 0) {
            EGLConfig config3 = chooseConfig(flags, 3);
            if (config3 != null) {
                EGLContext context3 = EGL14.eglCreateContext(display, config3, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
                // A failed GLES 3 attempt does not throw; context stays EGL_NO_CONTEXT, and the
                // GLES 2 branch below runs instead.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS && context3 != null) {
                    config = config3;
                    context = context3;
                }
            }
        }
        // This runs when no GLES 3 context was asked for or created; unlike the GLES 3 path, a
        // failure here throws.
        if (context == EGL14.EGL_NO_CONTEXT) {
            EGLConfig config2 = chooseConfig(flags, 2);
            if (config2 == null) {
                throw new RuntimeException("unable to find a suitable EGLConfig");
            }
            EGLContext context2 = EGL14.eglCreateContext(display, config2, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            checkEglError("eglCreateContext");
            if (context2 == null) {
                throw new RuntimeException("null context");
            }
            config = config2;
            context = context2;
        }
    }

    private EGLConfig chooseConfig(int flags, int version) {
        int renderableType = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // The list ends with EGL_NONE, 0, EGL_NONE: the first EGL_NONE ends the list unless the
        // recordable flag replaces that pair.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            // Overwrites the placeholder pair with the recordable key and value 1, so the final
            // EGL_NONE still ends the list.
            attribs[attribs.length - 3] = EGL_RECORDABLE_ANDROID;
            attribs[attribs.length - 2] = 1;
        }
        // Only one config is asked for; if none matches, the entry is not filled, so null is
        // returned, which the constructor treats as no config.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w(TAG, "unable to find RGBA8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Window surface on a Surface or SurfaceTexture.
     */
    public EGLSurface createWindowSurface(Object surface) {
        // Uses the config picked in the constructor, so the surface matches the context's pixel
        // format.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    /**
     * Pbuffer surface of the given size.
     */
    public EGLSurface createOffscreenSurface(int width, int height) {
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Draws into the current draw surface and reads from readSurface.
     */
    public void setReadSurface(EGLSurface readSurface) {
        // Keeps the surface that is now bound for drawing and changes only the read side; if no
        // draw surface is found, readSurface is used for both.
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        if (drawSurface == null) {
            drawSurface = readSurface;
        }
        if (!EGL14.eglMakeCurrent(display, drawSurface, readSurface, context)) {
            throw new RuntimeException("eglMakeCurrent(draw, read) failed");
        }
    }

    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("eglMakeCurrent(none) failed");
        }
    }

    public boolean swapBuffers(EGLSurface surface) {
        // Returns EGL's result unchanged instead of throwing, so callers decide what a failed swap
        // means.
        return EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Presentation time in nanoseconds, for a surface a video encoder reads.
     */
    public void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    /**
     * Destroys the context and lets go of the display. The core cannot be used afterwards.
     */
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound before it is destroyed, and the thread is released before the
            // display is terminated.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // The fields are reset even when the display was never set, so a second release() does no
        // EGL work.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    private void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // The message gives the EGL error code in hex, e.g. "eglCreateContext: EGL error:
            // 0x3003".
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
