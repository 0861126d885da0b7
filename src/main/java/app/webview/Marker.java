/*
 * Empty interface with no members; implementers gain no methods.
 */
package app.webview;

public interface Marker {
}
