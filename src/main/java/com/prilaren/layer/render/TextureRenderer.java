/*
 * Draws the texture of a lazily built AsyncTextureLoader into a render target through an
 * AntiAliasFilter pipeline. The first render call builds the program, then the loader via
 * createLoader. Each frame it waits for the texture, sets the flips, the texture-coordinate
 * rectangle and the opacity, and draws. If setup fails or no texture arrives in time, the target
 * is cleared to 0 instead. release frees the pipeline and shuts the loader down, so a later render
 * builds a new loader.
 */
package com.prilaren.layer.render;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.geometry.Bounds;
import com.prilaren.core.handler.RunnableHandler;
import com.prilaren.layer.LayerNode;
import com.prilaren.lib.gl.GlUtil;
import com.prilaren.render.filter.AntiAliasFilter;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;

import java.util.concurrent.TimeUnit;

public abstract class TextureRenderer extends LayerNode {

	protected final RunnableHandler glContext;
	private AsyncTextureLoader loader;
	protected int textureSize;
	protected int maxTextureSize;
	private boolean strictWait = true;
	private final AntiAliasFilter pipeline = new AntiAliasFilter();
	private boolean reuseTransform = false;
	private final Bounds identityTransform = new Bounds();
	private final Bounds transform = new Bounds();

	public TextureRenderer(RunnableHandler glContext) {
		this.glContext = glContext;
	}

	@Override
	public void release(PooledResource renderer) {
		pipeline.release();
		if (loader != null) {
			loader.shutdown();
			loader = null;
		}
	}

	protected final AsyncTextureLoader getLoader() {
		return loader;
	}

	public void render(PooledResource renderer, RenderTarget target, boolean flipH, boolean flipV, float opacity) {
		boolean isReady = true;
		if (loader == null) {
			// If the pipeline's program cannot be built, no loader is made and the frame is
			// cleared.
			if (!pipeline.ensureProgram()) {
				pipeline.release();
				if (loader != null) {
					loader.shutdown();
					loader = null;
				}
				isReady = false;
			} else {
				try {
					loader = createLoader();
					loader.setTarget(textureSize);
				} catch (Exception e) {
					Log.e(simpleName, "doInit: ", e);
					isReady = false;
				}
			}
		}
		Texture2D texture;
		if (isReady) {
			// strictWait is true, so every frame waits, up to 30000 ms, until the currently
			// requested target has been uploaded.
			texture = loader.awaitTexture(strictWait, TimeUnit.SECONDS.toMillis(30));
			if (texture != null) {
				try {
					// pipeline prepare
					pipeline.ensureProgram();
					pipeline.useProgram();
					pipeline.setViewport(0, 0, target.getWidth(), target.getHeight());
					pipeline.bindTexture("inputImageTexture", texture);
					pipeline.getVertexMatrix().reset();
					if (flipH) {
						pipeline.getVertexMatrix().flipHorizontal();
					}
					if (flipV) {
						pipeline.getVertexMatrix().flipVertical();
					}
					if (reuseTransform) {
						transform.copyFrom(identityTransform);
					} else {
						transform.width = getOutputWidth();
						transform.height = getOutputHeight();
						transform.x = 0f;
						transform.y = 0f;
						transform.rotation = 0f;
					}
					pipeline.getTextureMatrix().reset();
					pipeline.getTextureMatrix().scaleAround(1f, -1f, 1f, 0.5f, 0.5f, 0);
					pipeline.getTexCoords()
							.setRectTransform(getOutputWidth(), getOutputHeight(),
									transform.x, transform.y, transform.width, transform.height,
									transform.rotation, transform.minX, transform.minY);
					pipeline.setOpacity(opacity);
					// render
					pipeline.prepareRender(target);
					GLES20.glUseProgram(0);
				} finally {
					// Releases the lock that awaitTexture returned holding, even if drawing
					// throws, so the loader's thread can upload again.
					loader.unlock();
				}
			} else {
				// A timed-out wait returns null, and the target is cleared rather than left with
				// stale content.
				target.bind();
				GlUtil.clear(0);
				target.unbind();
			}
		} else {
			target.bind();
			GlUtil.clear(0);
			target.unbind();
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + "strictWaitTargetAreaDecoded=" + strictWait + '}';
	}

	protected abstract AsyncTextureLoader createLoader();

	protected abstract int getOutputWidth();

	protected abstract int getOutputHeight();
}
