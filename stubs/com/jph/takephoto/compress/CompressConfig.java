// Stand-in for TakePhoto (not served; camera and gallery are devices): how a picture is shrunk: longest side at most maxPixel, file at most maxSize bytes, raw file kept or not.
package com.jph.takephoto.compress;

public class CompressConfig {
    private int mMaxSize;
    private int mMaxPixel;
    private boolean mEnableReserveRaw;

    public int getMaxSize() {
        return mMaxSize;
    }

    public int getMaxPixel() {
        return mMaxPixel;
    }

    public boolean isEnableReserveRaw() {
        return mEnableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig mConfig = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            mConfig.mMaxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            mConfig.mMaxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            mConfig.mEnableReserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return mConfig;
        }
    }
}
