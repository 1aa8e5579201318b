/*
 * Plain holder of one upload request; the four strings start null and expiration starts 0 until
 * set, and nothing here checks that the file path exists or that the bucket and key are filled.
 */
package com.galdarix.uhome.uplus.plugins.oss.bean;

/**
 * One uploadFilesByAliyunOSS call: the file, where it goes, how long its signed URL lasts (seconds).
 */
public class OssUploadParamter {

    private String uploadId;
    private String bucketName;
    private String objectKey;
    private String filePath;
    /**
     * A primitive long, so a missing expiration reads 0 rather than null; the seconds unit is not
     * enforced here.
     */
    private long expiration;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order; an unset string prints as null and an unset
        // expiration as 0, for example OssUploadParamter{uploadId='null', ..., expiration=0}.
        return "OssUploadParamter{uploadId='" + uploadId + "', bucketName='" + bucketName + "', objectKey='" + objectKey
                + "', filePath='" + filePath + "', expiration=" + expiration + '}';
    }
}
