// Stand-in for the ThumbPlayer SDK's audio attributes: usage and content type, built by Builder.
package com.tencent.thumbplayer.api;

public class TPAudioAttributes {
    private final int usage;
    private final int contentType;

    private TPAudioAttributes(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    public static class Builder {
        private int usage;
        private int contentType;

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public TPAudioAttributes build() {
            return new TPAudioAttributes(usage, contentType);
        }
    }
}
