/*
 * Stand-in for com.lzy.imagepicker.bean.ImageItem (ImagePicker), which no registry serves: one picked
 * picture, passed back in the result Intent as a Serializable.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Only path is carried; the library's item also holds name, size, dimensions and type.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Absolute file path of the picture. */
    public String path;
}
