// Stand-in for the lib.sdk.base SDK's table of data type key names. The SDK hides the real names;
// this gives each id a neutral key name of its own ("dt_" and the id).
package lib.sdk.base.util;

public class DataTypeIds {
    public static String get(int id) {
        return "dt_" + id;
    }
}
