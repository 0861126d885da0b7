/*
 * Empty interface that other types implement to mark them as API types.
 */
package alsara.api.marker;

public interface ApiMarker {
}
