/*
 * Adapts the Eclipse Paho client's Logger interface to PushLogger, so MQTT client diagnostics land
 * in the push module's log. Each level method puts the method name before the message, runs the
 * message through localize and forwards it by level. config and info go to info; fine, finer and
 * finest go to verbose; warning goes to warn and severe goes to error. Every overload that carries
 * a Throwable goes to errorWithThrowable. The resource bundle handed to initialise is the only
 * state, and localize reads it on every call.
 */
package com.tencent.taes.push.mqtt;

import com.tencent.taes.push.PushLogger;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.paho.client.mqttv3.logging.Logger;

public class MqttLogger implements Logger {
    /**
     * Stays null until initialise is called; while it is null, localize returns each message as
     * given.
     */
    private ResourceBundle resourceBundle = null;

    @Override
    public void setResourceName(String logContext) {

    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg) {
        // The forms without parameters pass null arguments, so only the bundle lookup applies and
        // no parameter substitution takes place.
        PushLogger.info(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg) {
        PushLogger.verbose(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg) {
        PushLogger.verbose(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg) {
        PushLogger.verbose(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg) {
        PushLogger.info(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    @Override
    public boolean isLoggable(int i) {
        // Returns true for every level, so no message is filtered out at this point.
        return true;
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg) {
        PushLogger.error(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg) {
        PushLogger.warn(sourceClass, sourceMethod + ": " + this.localize(msg, (Object[])null));
    }

    /**
     * Calls to log and trace produce no output.
     */
    @Override
    public void log(int i, String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.info(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.verbose(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.verbose(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.verbose(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.info(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.error(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] params) {
        PushLogger.warn(sourceClass, sourceMethod + ": " + this.localize(msg, params));
    }

    @Override
    public void trace(int i, String s, String s1, String s2, Object[] objects, Throwable throwable) {

    }

    /**
     * Every overload that carries a Throwable logs at error level, whatever level the Paho client
     * asked for. So a config or fine call with an exception appears as an error.
     */
    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] params, Throwable thrown) {
        PushLogger.errorWithThrowable(sourceClass, sourceMethod + ": " + this.localize(msg, params), thrown);
    }

    @Override
    public void dumpTrace() {

    }

    /**
     * Only the bundle is kept; the two string arguments are not stored.
     */
    @Override
    public void initialise(ResourceBundle resourceBundle, String s, String s1) {
        this.resourceBundle = resourceBundle;
    }

    @Override
    public String formatMessage(String s, Object[] objects) {
        // Returns null rather than a formatted string; message formatting in this class happens in
        // localize.
        return null;
    }

    /**
     * Treats msg as a key into the bundle and formats the pattern it finds with args. For example,
     * a bundle entry mapping k to "Sent {0}" with args ["x"] gives "Sent x". Any failure, such as
     * a null bundle or a key missing from the bundle, is swallowed, and msg comes back as given
     * with args not applied.
     */
    private String localize(String msg, Object[] args) {
        try {
            msg = MessageFormat.format(this.resourceBundle.getString(msg), args);
        } catch (Exception e) {
        }

        return msg;
    }
}
