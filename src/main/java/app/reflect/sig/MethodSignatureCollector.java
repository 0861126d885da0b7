/*
 * Collects JVM-style signatures of methods marked with MethodTag. scan walks a class's declared
 * methods, and addSignature records a four-string entry for each tagged one in the shared
 * signatures list. descriptorOf turns Class.getName results into descriptors for the parameters
 * and the return type. Scanning the same class twice appends its entries again.
 */
package app.reflect.sig;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class    MethodSignatureCollector {
    public final ArrayList<String[]> signatures = new ArrayList<>();

    // Maps a Class.getName() result to its JVM type descriptor
    public final String descriptorOf(String className) {
        switch (className) {
            case "boolean": return "Z";
            case "byte": return "B";
            case "char": return "C";
            case "short": return "S";
            case "int": return "I";
            case "float": return "F";
            case "long": return "J";
            case "double": return "D";
            case "void": return "V";
            default:
                // Array names from getName are already in descriptor form, so
                // "[Ljava.lang.String;" only becomes "[Ljava/lang/String;"; other classes are
                // wrapped, so java.lang.String becomes "Ljava/lang/String;".
                if (className.startsWith("[")) {
                    return className.replace('.', '/');
                }
                return "L" + className.replace('.', '/') + ";";
        }
    }

    // Entry layout: internal class name, method name, method descriptor, tag name
    public final void addSignature(MethodTag tag, Class<?> clazz, Method method) {
        String canonicalName = clazz.getCanonicalName();
        // Anonymous and local classes have no canonical name and are skipped entirely.
        if (canonicalName == null) return;

        String[] entry = new String[4];
        entry[0] = canonicalName.replace('.', '/');
        entry[1] = method.getName();
        StringBuilder builder = new StringBuilder();
        // If reading the types throws, whatever descriptor text was built so far is still stored
        // in entry[2].
        try {
            Class<?>[] paramTypes = method.getParameterTypes();
            int paramCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? method.getParameterCount()
                : paramTypes.length;
            // Example: int f(String, long) yields "(Ljava/lang/String;J)I".
            builder.append("(");
            for (int i = 0; i < paramCount; i++) {
                builder.append(descriptorOf(paramTypes[i].getName()));
            }
            builder.append(")");
            builder.append(descriptorOf(method.getReturnType().getName()));
        } catch (Exception e) {}
        entry[2] = builder.toString();
        entry[3] = tag.name();
        signatures.add(entry);
    }

    public void scan(Class<?> clazz) {
        // An exception from getDeclaredMethods is swallowed and leaves the list unchanged.
        try {
            Method[] methods = clazz.getDeclaredMethods();
            if (methods.length == 0) return;
            for (Method method : methods) {
                MethodTag anno = method.getAnnotation(MethodTag.class);
                if (anno != null) {
                    addSignature(anno, clazz, method);
                }
            }
        } catch (Exception e) {}
    }
}
