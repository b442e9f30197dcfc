// Stand-in for TakePhoto (not served; camera and gallery are devices): the outcome of a pick or capture, holding its picture (none when it failed).
package com.jph.takephoto.model;

public class TResult {
    private final TImage mImage;

    public TResult(TImage image) {
        mImage = image;
    }

    public TImage getImage() {
        return mImage;
    }
}
