package app.marker;

/**
 * 标记接口
 */
public interface AdtMarker {
}
