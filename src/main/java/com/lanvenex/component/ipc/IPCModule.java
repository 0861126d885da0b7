/*
 * The contract a module meets to be offered through IPCClient. A name, an owner and a process
 * identify it, methods lists what call accepts, and typed get and put pairs let other clients read
 * and write values by type code. ModuleInfo is the form that travels to the server as a bundle.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A named set of methods and values that a client offers to the other clients of its server.
 */
public interface IPCModule {

    /**
     * IPCClient.registerModule calls this before sending the module info, so clientName can report
     * the owning client.
     */
    void attachClient(@NonNull IIPCClient client);

    String name();

    String clientName();

    String process();

    String[] methods();

    @NonNull
    IPCResult<Bundle> call(String methodName, Bundle args, IPCCall callback);

    @NonNull
    IPCResult<Boolean> getBoolean(String key);

    @NonNull
    IPCResult<Integer> getInt(String key);

    @NonNull
    IPCResult<Long> getLong(String key);

    @NonNull
    IPCResult<Double> getDouble(String key);

    @NonNull
    IPCResult<String> getString(String key);

    @NonNull
    IPCResult<Bundle> getBundle(String key);

    @NonNull
    IPCResult<Boolean> putBoolean(String key, boolean value);

    @NonNull
    IPCResult<Boolean> putInt(String key, int value);

    @NonNull
    IPCResult<Boolean> putLong(String key, long value);

    @NonNull
    IPCResult<Boolean> putDouble(String key, double value);

    @NonNull
    IPCResult<Boolean> putString(String key, String value);

    @NonNull
    IPCResult<Boolean> putBundle(String key, Bundle value);

    /**
     * What the server knows of a module: its name, owning client and process, and method names.
     */
    class ModuleInfo {
        public final String name;
        public final String client;
        public final String process;
        public final String[] methods;

        public ModuleInfo(String name, String client, String process, String[] methods) {
            this.name = name;
            this.client = client;
            this.process = process;
            // A null method list becomes an empty array, so methods is never null, even when
            // fromBundle reads a bundle without "methods".
            this.methods = methods != null ? methods : new String[0];
        }

        public static ModuleInfo of(IPCModule module) {
            return new ModuleInfo(module.name(), module.clientName(), module.process(), module.methods());
        }

        /**
         * Uses the same keys as fromBundle. Extra keys in server replies, such as the owner's
         * "callback" binder, are ignored by fromBundle.
         */
        public Bundle toBundle() {
            Bundle b = new Bundle();
            b.putString("name", name);
            b.putString("client", client);
            b.putString("process", process);
            b.putStringArray("methods", methods);
            return b;
        }

        public static ModuleInfo fromBundle(Bundle b) {
            return new ModuleInfo(b.getString("name"), b.getString("client"), b.getString("process"),
                    b.getStringArray("methods"));
        }
    }
}
