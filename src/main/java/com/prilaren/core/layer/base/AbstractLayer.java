/*
 * Abstract subclass of LayerNode that declares no members of its own.
 */
package com.prilaren.core.layer.base;

import com.prilaren.layer.LayerNode;

public abstract class AbstractLayer extends LayerNode {
}
