package com.prilaren.layer.render;

import android.graphics.Bitmap;
import android.util.Log;

import com.prilaren.common.BitmapUtil;
import com.prilaren.media.MediaMetadata;
import com.prilaren.core.handler.RunnableHandler;

import java.io.IOException;

public class BitmapTextureLoader extends AsyncTextureLoader {

	private final MediaMetadata source;

	/**
	 * The setTarget call in the constructor schedules the first decode at once. source must be
	 * non-null or the constructor throws.
	 */
	public BitmapTextureLoader(RunnableHandler glContext, int maxPixels, MediaMetadata source) {
		super(glContext);
		if (source == null) {
			throw new RuntimeException("???");
		}
		this.source = source;
		setTarget(maxPixels);
	}


	@Override
	protected Bitmap decodeBitmap(int maxPixels) {
		Bitmap bitmap = null;
		// fileFrom 0 decodes a file path, 1 an asset and 2 a resource; other values throw. A
		// failed asset or resource read is logged and gives null, and the upload is then skipped.
		switch (source.fileFrom) {
			case 0:
				bitmap = BitmapUtil.decodeFileLimit(source.filePath, maxPixels);
				break;
			case 1:
				try {
					bitmap = BitmapUtil.decodeAssetBitmap(source.filePath, maxPixels);
				} catch (IOException e) {
					Log.e("ImageTexAsyncGLRenderer", "onRender: ", e);
				}
				break;
			case 2:
				try {
					bitmap = BitmapUtil.decodeResourceBitmap(source.filePath, maxPixels);
				} catch (Exception e) {
					Log.e("ImageTexAsyncGLRenderer", "onRender: ", e);
				}
				break;
			default:
				throw new RuntimeException("TODO");
		}
		return bitmap;
	}
}
