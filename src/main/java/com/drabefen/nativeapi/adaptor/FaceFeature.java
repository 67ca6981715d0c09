/*
 * Pairs a local face id with face feature bytes, which are stored as a single Base64 string with
 * line breaks removed; the no-arg constructor leaves both fields unset.
 */
package com.drabefen.nativeapi.adaptor;

import android.util.Base64;

public final class FaceFeature {

    private int localFaceId;

    private String feature;

    public FaceFeature() {
    }

    public FaceFeature(int localFaceId, byte[] feature) {
        this.localFaceId = localFaceId;
        // 去掉可能出现的 \r\n
        this.feature = Base64.encodeToString(feature, Base64.DEFAULT)
                .replaceAll("\r|\n", "");
    }
}
