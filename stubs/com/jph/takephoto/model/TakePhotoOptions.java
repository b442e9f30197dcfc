// Stand-in for TakePhoto (not served; camera and gallery are devices): the picking options, kept (the system's picker and camera are used either way).
package com.jph.takephoto.model;

public class TakePhotoOptions {
    private boolean mWithOwnGallery;
    private boolean mCorrectImage;

    public static class Builder {
        private final TakePhotoOptions mOptions = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            mOptions.mWithOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            mOptions.mCorrectImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return mOptions;
        }
    }
}
