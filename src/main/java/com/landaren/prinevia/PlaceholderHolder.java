/*
 * Declares an empty final class with no fields or methods.
 */
package com.landaren.prinevia;

public final class PlaceholderHolder {
}
