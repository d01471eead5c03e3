// Stand-in for Glide (ModelLoaderFactory). Simplified: the factory opens a model's data itself.
package com.bumptech.glide.load.model;

import java.io.IOException;

public interface ModelLoaderFactory<T, Y> {
    Y open(T model) throws IOException;
}
