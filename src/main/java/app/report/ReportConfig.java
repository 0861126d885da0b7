/*
 * Holds a global reporting switch that is off until set to true.
 */
package app.report;

public class ReportConfig {
    public static boolean enabled = false;
}
