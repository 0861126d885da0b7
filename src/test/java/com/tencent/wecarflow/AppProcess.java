package com.tencent.wecarflow;

/**
 * JUnit category of the tests that start the app (the manifest's FlowApplication) or the services that start once a
 * process (the push connection): as on a device, each such test class gets a process of its own (the pom runs them
 * in a fresh JVM each), so the singletons one start leaves don't meet the next start.
 */
public interface AppProcess {
}
