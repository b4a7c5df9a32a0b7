package com.dalvivex.sdk.platform.common.db.rule;

/**
 * An entity whose sensitive fields are stored encrypted: encrypt before saving, decrypt after
 * reading. Each returns the entity itself.
 */
public interface SecurityRule<T> {
    T encrypt() throws Exception;

    T decrypt() throws Exception;
}
