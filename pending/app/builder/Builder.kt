/*
 * Declares configure, an annotated inline function that takes a lambda with a SessionClearer
 * receiver.
 */
package app.builder

@app.annotations.BuilderInference
@app.annotations.BuilderHint
@app.meta.Since(version = "1.3")
@BuilderMarker
public inline fun configure(builder: SessionClearer.() -> Unit): Unit {
}
