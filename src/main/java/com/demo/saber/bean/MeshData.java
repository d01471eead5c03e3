/*
 * Holds a mesh's vertex positions, texture coordinates and triangle indices as NIO buffers. If any
 * input array is null, the constructor returns early. All three buffers then stay null and the
 * index count stays zero.
 */
package com.demo.saber.bean;

import com.prilaren.lib.gl.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 网格坐标数据
 *
 *
 */

public class MeshData {

    public FloatBuffer vertexBuffer;//网格顶点坐标

    public FloatBuffer texCoordBuffer;//网格uv坐标
    public IntBuffer indexBuffer;//网格顶点索引

    private int indexCount;

    public int getIndexCount() {
        return indexCount;
    }

    public MeshData(float[] vertices, float[] coods, int[] indexs) {
        if (vertices == null || coods == null || indexs == null) return;
        vertexBuffer = GlUtil.createFloatBuffer(vertices);
        texCoordBuffer = GlUtil.createFloatBuffer(coods);
        indexCount = indexs.length;

        // Each int needs four bytes, and native byte order lets native consumers read the values
        // directly. The position(0) call rewinds the buffer after put, so readers start at the
        // first index.
        ByteBuffer indexBuffer = ByteBuffer.allocateDirect(indexs.length * 4);
        indexBuffer.order(ByteOrder.nativeOrder());
        IntBuffer ib = indexBuffer.asIntBuffer();
        ib.put(indexs);
        ib.position(0);
        this.indexBuffer = ib;
    }
}
