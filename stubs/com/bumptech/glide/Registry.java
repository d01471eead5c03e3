// Stand-in for Glide (Registry): the loaders Glide uses for each kind of model.
package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.util.HashMap;
import java.util.Map;

public class Registry {
    private final Map<Class<?>, ModelLoaderFactory<?, ?>> mFactories = new HashMap<>();

    /** Makes the factory the one loader for models of that class. */
    public synchronized <Model, Data> Registry replace(Class<Model> modelClass, Class<Data> dataClass,
            ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        mFactories.put(modelClass, factory);
        return this;
    }

    @SuppressWarnings("unchecked")
    synchronized <Model, Data> ModelLoaderFactory<Model, Data> get(Class<Model> modelClass) {
        return (ModelLoaderFactory<Model, Data>) mFactories.get(modelClass);
    }
}
