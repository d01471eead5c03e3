// Stand-in for ML Kit (com.google.mlkit:common, RemoteModel): a model that is downloaded on demand.
package com.google.mlkit.common.model;

public abstract class RemoteModel {
}
