/*
 * Draws an image described by MediaMetadata, decoded by a BitmapTextureLoader at a capped pixel
 * count. The output size is the source size, with width and height swapped when the rotation is a
 * quarter turn.
 */
package com.prilaren.layer.render;

import com.prilaren.media.MediaMetadata;
import com.prilaren.core.handler.RunnableHandler;
import com.prilaren.core.scene.SceneNode;
import com.prilaren.core.scene.TextureSizeBucket;

public class ImageTextureRenderer extends TextureRenderer {

	protected final MediaMetadata source;

	public ImageTextureRenderer(RunnableHandler glContext, int textureSize, MediaMetadata source) {
		super(glContext);
		this.source = source;
		if (this.textureSize != textureSize) {
			this.textureSize = textureSize;
			maxTextureSize = TextureSizeBucket.nearestBucketSize(textureSize);
			// Caps the bucket size at the source's pixel count. For example, a 1000x800 source
			// never asks for more than 800000 pixels.
			maxTextureSize = Math.min(this.maxTextureSize,
					this.source.width * this.source.height);
			AsyncTextureLoader loader = getLoader();
			if (loader != null && loader.getRequestedTarget() != maxTextureSize) {
				loader.setTarget(maxTextureSize);
				SceneNode group = getAttached();
				if (group != null) {
					group.invalidateRenderCache();
				}
			}
		}
	}

	@Override
	protected AsyncTextureLoader createLoader() {
		return new BitmapTextureLoader(glContext, maxTextureSize, source);
	}

	@Override
	protected int getOutputHeight() {
		// For rotDegree 270, 270 % 180 is 90, so width and height swap. For 180 the remainder is
		// 0, so they stay.
		return source.rotDegree % 180f == 90f ? source.width : source.height;
	}

	@Override
	protected int getOutputWidth() {
		return source.rotDegree % 180f == 90f ? source.height : source.width;
	}
}
