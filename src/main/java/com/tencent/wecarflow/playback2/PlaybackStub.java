/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.tencent.wecarflow.playback2;

class PlaybackStub {
}
