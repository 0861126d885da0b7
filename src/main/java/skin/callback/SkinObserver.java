/*
 * Empty interface that declares no methods, so implementing it adds no behavior.
 */
package skin.callback;

public interface SkinObserver {
}
