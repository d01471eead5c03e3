/*
 * Describes what a scene node acting as a layer hands to its parent group: a transform, a texture
 * renderer, a mask and a list of effect filters.
 */
package com.prilaren.layer;

import com.prilaren.core.layer.base.AbstractLayer;
import com.prilaren.layer.effect.EffectFilter;
import com.prilaren.layer.mask.LayerMask;
import com.prilaren.layer.render.TextureRenderer;
import com.prilaren.core.scene.SceneNode;

import java.util.List;

public interface LayerGroup extends SceneNode {

	AbstractLayer getTransform();
	
	TextureRenderer getController();

	LayerMask getMask();

	List<EffectFilter> getEffects();
}
