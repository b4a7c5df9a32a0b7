/*
 * Empty final class with no members beyond the implicit default constructor.
 */
package com.landaren.platform.sdk.branomex;

public final class DeviceFingerprintMarker {
}
