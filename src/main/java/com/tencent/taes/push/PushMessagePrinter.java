/*
 * Writes a protobuf message in protobuf text format into a StringBuilder and logs it at debug
 * level; if printing throws an IOException, that is logged as an error instead.
 */
package com.tencent.taes.push;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;

import java.io.IOException;

public class PushMessagePrinter {

    public static void printPbMessage(String tag, MessageOrBuilder message) {
        StringBuilder sb = new StringBuilder();
        try {
            TextFormat.print(message, sb);
            PushLogger.debug(tag, "#printPBMessage [message]\n" + sb.toString());
        } catch (IOException e) {
            PushLogger.errorWithThrowable(tag, "#printPBMessage", e);
        }
    }
}
