package app.adt.config;

/**
 * 配置标记
 */
public interface ConfigMarker {
}
