/*
 * Holds the JSON field name under which sendReport writes the device identifier.
 */
package app.report2;

import app.http.DataTypeIds;

public @interface ReportKeys {
    String OAID_KEY = DataTypeIds.get(11);
}
