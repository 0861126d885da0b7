/*
 * Holds the settings the producer needs to sign and send logs: the credentials, the topic, the
 * region, the network, and the optional file name and source tags. A Builder checks each value as
 * it is set, and build copies them into a ClsConfig. ClsProducer.init reads the region and network
 * to pick a host. Because a Builder whose credential setters were never called still builds,
 * leaving those fields null, send calls isValid before each upload.
 */
package com.tencent.cls.producer;

import com.tencent.cls.producer.util.Network;
import com.tencent.cls.producer.util.ParamValidator;
import com.tencent.cls.producer.util.Region;

public class ClsConfig {

    /**
     * Setters throw IllegalArgumentException at once on a null or blank credential or topic, so a
     * bad value fails where it is set rather than at send time.
     */
    public static final class Builder {

        public Builder() {}

        public ClsConfig build() {
            return new ClsConfig(this);
        }

        /**
         * Null becomes "", so send can hand the value straight to the log group builder.
         */
        public Builder setFileName(String fileName) {
            this.fileName = (fileName == null) ? "" : fileName;
            return this;
        }

        public Builder setNetwork(Network network) {
            if (network == null) {
                throw new IllegalArgumentException("Network is invalid");
            }
            this.network = network;
            return this;
        }

        public Builder setRegion(Region region) {
            if (region == null) {
                throw new IllegalArgumentException("Region is invalid");
            }
            this.region = region;
            return this;
        }

        public Builder setSecretId(String secretId) {
            if (!ParamValidator.itemHandler(secretId)) {
                throw new IllegalArgumentException("Secret id is invalid");
            }
            this.secretId = secretId;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            if (!ParamValidator.itemId(secretKey)) {
                throw new IllegalArgumentException("Secret key is invalid");
            }
            this.secretKey = secretKey;
            return this;
        }

        public Builder setSource(String source) {
            this.source = (source == null) ? "" : source;
            return this;
        }

        public Builder setTopicId(String topicId) {
            if (!ParamValidator.itemType(topicId)) {
                throw new IllegalArgumentException("Topic id is invalid");
            }
            this.topicId = topicId;
            return this;
        }

        /**
         * Network and region default to INTRANET and BEIJING when never set. The three credential
         * fields default to null, which isValid later rejects.
         */
        private Network network = Network.INTRANET;
        private Region region = Region.BEIJING;
        private String secretId;
        private String secretKey;
        private String topicId;
        private String fileName = "";
        private String source = "";
    }

    public String getFileName() {
        return fileName != null ? fileName : "";
    }

    public Network getNetwork() {
        return this.network;
    }

    public Region getRegion() {
        return this.region;
    }

    public String getSecretId() {
        return this.secretId;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public String getSource() {
        return source != null ? source : "";
    }

    public String getTopicId() {
        return this.topicId;
    }

    /**
     * True only when secretId, secretKey and topicId are each non-null and non-blank after
     * trimming, the same checks the setters apply. It returns false rather than throwing, since an
     * unset field never passed through a setter.
     */
    public boolean isValid() {
        if (!ParamValidator.itemHandler(secretId)) {
            return false;
        }
        if (!ParamValidator.itemId(secretKey)) {
            return false;
        }
        if (!ParamValidator.itemType(topicId)) {
            return false;
        }
        return true;
    }

    private ClsConfig(Builder builder) {
        this.secretId = builder.secretId;
        this.secretKey = builder.secretKey;
        this.network = builder.network;
        this.region = builder.region;
        this.topicId = builder.topicId;
        this.fileName = builder.fileName;
        this.source = builder.source;
    }

    private final String secretId;
    private final String secretKey;
    private final Network network;
    private final Region region;
    private final String topicId;
    private String source = "";
    private String fileName = "";
}
