/*
 * Base for a filter run over a group's output: process reads srcTexture and writes dstETarget, and
 * callers skip filters whose isIgnored returns true.
 */
package com.prilaren.layer.filter;

import com.prilaren.layer.LayerNode;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;

public abstract class ProcessFilter extends LayerNode {

	public abstract boolean isIgnored();

	public abstract void process(PooledResource renderer, RenderTarget dstETarget, Texture2D srcTexture);

	@Override
	public String toString() {
		return ProcessFilter.class.getSimpleName() + "{ignore=false}";
	}
}
