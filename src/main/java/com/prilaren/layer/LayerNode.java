/*
 * Gives each layer part a single owner. attach fails while the part is already attached and detach
 * fails while it is not, so each part belongs to at most one LayerGroup at a time. Subclasses free
 * their resources through release with a pool.
 */
package com.prilaren.layer;

import com.prilaren.texture.pool.PooledResource;

public abstract class LayerNode {

	private LayerGroup attachedTo;

	protected final String simpleName = getClass().getSimpleName();

	public final void attach(LayerGroup attachedTo) {
		if (this.attachedTo != null) {
			throw new IllegalStateException("has attached to " + this
					.attachedTo + ", can't attach to "+ attachedTo);
		}
		this.attachedTo = attachedTo;
	}

	public final void detach() {
		if (this.attachedTo == null) {
			throw new IllegalStateException("no layer attached to.");
		}
		this.attachedTo = null;
	}

	protected LayerGroup getAttached() {
		return attachedTo;
	}

	public abstract void release(PooledResource pool);
}
