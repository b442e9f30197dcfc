// Stand-in for TakePhoto (not served; camera and gallery are devices): a picked or captured picture, by the path of its (compressed) file.
package com.jph.takephoto.model;

public class TImage {
    private final String mCompressPath;

    public TImage(String compressPath) {
        mCompressPath = compressPath;
    }

    public String getCompressPath() {
        return mCompressPath;
    }
}
