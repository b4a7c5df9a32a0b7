/*
 * Holds a RequestBuilder-typed payload with two settings: an enabled flag that starts false, and a
 * CRC64 choice that starts as CRC64Config.NULL, a third state apart from YES and NO.
 */
package com.landaren.astrolabe.upload.base.network;


public class BaseRequest<T extends RequestBuilder> {

    public T data;
    public boolean enabled;
    /**
     * Declared as raw Enum, so setCrc64Config accepts a constant of any enum type, not only
     * CRC64Config.
     */
    public Enum crc64Config;

    public enum CRC64Config {
        NULL,
        YES,
        NO
    }

    public BaseRequest() {
        enabled = false;
        crc64Config = CRC64Config.NULL;
    }

    public T getData() {
        return data;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setCrc64Config(Enum crc64Config) {
        this.crc64Config = crc64Config;
    }

    public Enum getCrc64Config() {
        return crc64Config;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setData(T data) {
        this.data = data;
    }
}
