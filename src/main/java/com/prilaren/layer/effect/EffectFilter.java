/*
 * Base for an effect drawn over a layer's content: apply reads the input texture and writes
 * dstETarget, and callers skip effects whose isIgnored returns true.
 */
package com.prilaren.layer.effect;

import com.prilaren.layer.LayerNode;
import com.prilaren.texture.pool.PooledResource;
import com.prilaren.gl.texture.RenderTarget;
import com.prilaren.gl.texture.Texture2D;

public abstract class EffectFilter extends LayerNode {

	public abstract boolean isIgnored();

	public abstract void apply(PooledResource renderer, RenderTarget dstETarget, Texture2D inputE);

	@Override
	public String toString() {
		return EffectFilter.class.getSimpleName() + "{ignore=false}";
	}
}
