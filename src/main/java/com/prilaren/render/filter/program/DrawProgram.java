package com.prilaren.render.filter.program;

import com.prilaren.gl.texture.ShaderProgram;

/**
 * Base for shader programs that draw one triangle-strip quad: applyViewport runs the subclass's
 * enableAttribs, the parent's viewport step, the draw with the position attribute, then
 * disableAttribs, and being final keeps that order for every subclass.
 */
public abstract class DrawProgram extends ShaderProgram {

    private final VertexPointBuffer vertexPoints = VertexPointBuffer.create();

    public DrawProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    protected abstract String getPositionAttrName();

    protected abstract void enableAttribs();

    protected abstract void disableAttribs();

    @Override
    public final void applyViewport() {
        enableAttribs();
        super.applyViewport();

        int posAttr = getAttribLocation(getPositionAttrName());
        vertexPoints.drawTriangleStrip(posAttr);

        disableAttribs();
    }

    public VertexPointBuffer getVertexPoints() {
        return vertexPoints;
    }
}
