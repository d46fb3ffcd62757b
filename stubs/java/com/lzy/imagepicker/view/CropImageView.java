/*
 * Stand-in for com.lzy.imagepicker.view.CropImageView (ImagePicker), which no registry serves. Only its
 * Style enum (shape of the crop frame) is used by the app; cropping itself is done elsewhere.
 */
package com.lzy.imagepicker.view;

/**
 * Not a View here, unlike the library's, and it cannot be created; only Style is usable.
 */
public final class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
