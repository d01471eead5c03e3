package com.dranonix.art.generator.view.colorPicker;

/**
 * Given to the hue view as listener; holds the controller and declares no callbacks.
 */
class HueChangeListener implements CircleHueView.HueChangeListener {
    final ColorPickerController controller;

    HueChangeListener(ColorPickerController controller) {
        this.controller = controller;
    }
}
