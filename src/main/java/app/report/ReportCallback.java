/*
 * Config callback passed to each report task; its constructor accepts the manager without storing
 * it.
 */
package app.report;

import app.adt.config.ConfigMarker;

public class ReportCallback implements ConfigMarker {
    public ReportCallback ( ReportManager reportManager ) {
    }
}
