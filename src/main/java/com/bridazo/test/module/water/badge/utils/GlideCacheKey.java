/*
 * Combines a source key with a signature key into one Glide cache key that equals another only
 * when both parts are equal. Its disk digest takes the source first and the signature second, so
 * swapping that order would give different hashes for the same pair.
 */
package com.bridazo.test.module.water.badge.utils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class GlideCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public GlideCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCacheKey) {
            GlideCacheKey other = (GlideCacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // Usual 31-multiplier combination over the same two fields that equals compares.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
