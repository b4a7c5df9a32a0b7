/*
 * Holds one key/value row plus a style code that picks its text color.
 */
package app.track.log

class KeyValueInfo(val key: String, val value: String, val textStyle: Int = 1)
