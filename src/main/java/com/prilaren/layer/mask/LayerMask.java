/*
 * Mask type for layers, adding nothing beyond LayerNode's attach and release.
 */
package com.prilaren.layer.mask;

import com.prilaren.layer.LayerNode;

public abstract class LayerMask extends LayerNode {
}
