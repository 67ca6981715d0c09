/*
 * Read-only result of a face feature lookup: a result code, two ids and the matched person's text
 * details. There are no setters or constructor arguments, and no shown code assigns these fields.
 * Equality and hashing use only localFaceId and faceId, so two records whose names or results
 * differ still compare equal.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Objects;

public final class FaceFeatureData {

    /**
     * 结果成功
     */
    public static final int RESULT_OK = 0;

    private int result;

    private int localFaceId;

    private int faceId;

    private String userName;

    private String departName;

    private String positionName;

    private String imageFile;

    public int getResult() {
        return result;
    }

    public int getLocalFaceId() {
        return localFaceId;
    }

    public int getFaceId() {
        return faceId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDepartName() {
        return departName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getImageFile() {
        return imageFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof FaceFeatureData) {
            FaceFeatureData featureData = (FaceFeatureData) obj;

            return localFaceId == featureData.localFaceId && faceId == featureData.faceId;
        } else {
            // A non-FaceFeatureData argument falls to Object.equals, an identity check that
            // already failed above, so this returns false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two ids that equals compares, so equal objects share a hash code in
        // hash-based collections.
        return Objects.hash(localFaceId, faceId);
    }

    @Override
    public String toString() {
        return "FaceFeatureData{" +
                "result=" + result +
                ", localFaceId=" + localFaceId +
                ", faceId=" + faceId +
                ", userName='" + userName + '\'' +
                ", departName='" + departName + '\'' +
                ", positionName='" + positionName + '\'' +
                ", imageFile='" + imageFile + '\'' +
                '}';
    }
}
