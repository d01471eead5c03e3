/*
 * Sends the size dialog's choices to GenerativeSaveActivity's exporters according to
 * inputFromType. Type 5 uses the template exporters and type 7 uses the bitmap, GIF and MP4
 * exporters; any other type does nothing.
 */
package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.dialog.SizeDialog;

class SaveActivityCallback implements SizeDialog.SizeListener {

  final GenerativeSaveActivity activity;

  SaveActivityCallback(GenerativeSaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSizeConfirmed(int width, int height) {

    // PNG export passes false, GIF passes 1 and MP4 passes 7, each along with the chosen size or
    // number of seconds.
    if (activity.inputFromType == 5) {
      activity.exportTemplatePng(width, height, false);
    } else if (activity.inputFromType == 7) {
      activity.exportBitmap(width, height, false);
    }
  }

  @Override
  public void onGifDurationChosen(int seconds) {
    if (activity.inputFromType == 5) {
      activity.exportTemplateGif(1, seconds);
    } else if (activity.inputFromType == 7) {
      activity.exportGif(1, seconds);
    }
  }

  @Override
  public void onMp4DurationChosen(int seconds) {
    if (activity.inputFromType == 5) {
      activity.exportTemplateMp4(7, seconds);
    } else if (activity.inputFromType == 7) {
      activity.exportMp4(7, seconds);
    }
  }
}
