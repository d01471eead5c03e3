/*
 * Decodes a bitmap for a requested pixel target on a handler thread and uploads it into one cached
 * GL texture that the render thread can wait for. setTarget records the target and posts an
 * upload, and uploadBitmap runs on the handler, calls the subclass's decodeBitmap, then
 * reallocates, uploads and signals under the lock. awaitTexture waits until loadedTarget matches
 * requestedTarget and returns the texture with the lock still held, so drawing and uploads never
 * overlap. shutdown frees the texture and any thread-owned EGL state on the handler thread.
 */
package com.prilaren.layer.render;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.os.Message;

import com.prilaren.common.BitmapUtil;
import com.prilaren.core.handler.RunnableHandler;
import com.prilaren.common.gl.EglCore;
import com.prilaren.gl.texture.Texture2D;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AsyncTextureLoader {

	private HandlerThread handlerThread;
	private final RunnableHandler handler;
	private EglCore eglCore;
	private EGLSurface eglSurface;
	private final Texture2D cache = new Texture2D();
	private final int messageId;
	private volatile boolean abandoned;
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition loadedCondition = lock.newCondition();
	private int requestedTarget;
	private int loadedTarget;
	private volatile boolean bitmapReady;

	public AsyncTextureLoader(RunnableHandler glContext) {
		if (glContext != null) {
			handler = glContext;
			messageId = handler.nextId();
		} else {
			// Without a handler, the loader builds its own thread and an EglCore from the calling
			// thread's current EGL context, with a 2x2 offscreen surface made current on the new
			// thread. The constructor must therefore run on a thread that has a current context.
			handlerThread = new HandlerThread("Self ImageTexAsyncGLRenderer");
			handlerThread.start();
			handler = new RunnableHandler(handlerThread.getLooper());
			EGLContext currentContext = EGL14.eglGetCurrentContext();
			eglCore = new EglCore(currentContext, 0);
			eglSurface = eglCore.createOffscreenSurface(2, 2);
			handler.post(() -> eglCore.makeCurrent(eglSurface));
			messageId = 1000;
		}
	}

	private void checkNotAbandoned() {
		if (abandoned) {
			throw new IllegalStateException("abandoned.");
		}
	}

	private void uploadBitmap() {
		Bitmap bitmap;
		int bitmapOldTarget = requestedTarget;
		// If the requested target is already loaded, the loader only wakes waiters and skips
		// decoding.
		if (loadedTarget == bitmapOldTarget) {
			lock.lock();
			try {
				loadedCondition.signalAll();
				return;
			} finally {
				lock.unlock();
			}
		}
		bitmap = decodeBitmap(bitmapOldTarget);
		// A failed decode sends no signal, so waiters keep waiting until their timeout.
		if (bitmap == null) {
			return;
		}
		lock.lock();
		try {
			// This reduces to "initialized and a different size", so the old texture is released
			// only when the dimensions change.
			if ((!cache.isInitialized() || cache.getWidth() != bitmap.getWidth()
					|| cache.getHeight() != bitmap.getHeight()) && cache.isInitialized()) {
				cache.release();
			}
			if (!cache.allocate(bitmap.getWidth(),
					bitmap.getHeight(), null,
					GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
				BitmapUtil.recycleBitmap(bitmap);
				return;
			}
			cache.uploadBitmap(bitmap);
			BitmapUtil.recycleBitmap(bitmap);
			bitmapReady = true;
			loadedTarget = bitmapOldTarget;
			loadedCondition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	private void scheduleUpload() {
		// Dropping any pending upload leaves at most one queued, and it reads requestedTarget only
		// when it runs, so rapid setTarget calls decode just the latest target.
		handler.removeMessages(messageId);
		Message message = handler.obtainMessage(messageId);
		message.obj = (Runnable) this::uploadBitmap;
		handler.sendMessage(message);
	}

	public int getRequestedTarget() {
		return requestedTarget;
	}


	// On success the texture is returned with the lock held; release it with unlock().
	public Texture2D awaitTexture(boolean strict, long timeout) {
		checkNotAbandoned();
		boolean loaded = false;
		// Once any bitmap has loaded, a non-strict call returns the current texture at once, even
		// if it was decoded for an older target.
		if (!bitmapReady || strict) {
			checkNotAbandoned();
			lock.lock();
			try {
				if (requestedTarget != loadedTarget) {
					scheduleUpload();
					try {
						long startTime = System.currentTimeMillis();
						// Checks the targets, then waits up to 100 ms or until signalled. With a
						// 30000 ms timeout this makes at most about 300 waits before giving up
						// with null.
						do {
							if (requestedTarget == loadedTarget) {
								loaded = true;
								break;
							}
							loadedCondition.await(100L, TimeUnit.MILLISECONDS);
						} while (System.currentTimeMillis() - startTime <= timeout);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				} else {
					loaded = true;
				}
			} finally {
				lock.unlock();
			}
			if (!loaded) {
				return null;
			}
		}
		// The lock taken here stays held after return, so the caller must call unlock.
		lock.lock();
		return cache;
	}

	public void shutdown() {
		if (abandoned) {
			return;
		}
		abandoned = true;
		handler.removeMessages(messageId);
		// wait processing to be done
		GLES20.glFinish();
		// release on the handler's thread
		handler.post(() -> {
			cache.release();
			if (eglCore != null) {
				eglCore.makeNothingCurrent();
				eglCore.releaseSurface(eglSurface);
				eglCore.release();
			}
		});
		if (handlerThread != null) {
			// quitSafely lets the already posted release run before the thread ends.
			handlerThread.quitSafely();
		}
	}

	public void setTarget(int targetPixels) {
		checkNotAbandoned();
		// An unchanged target schedules no new upload.
		if (this.requestedTarget == targetPixels) {
			return;
		}
		this.requestedTarget = targetPixels;
		scheduleUpload();
	}

	protected abstract Bitmap decodeBitmap(int targetPixels);

	public void unlock() {
		// Pairs with a successful awaitTexture, which returns holding the lock.
		checkNotAbandoned();
		lock.unlock();
	}
}
