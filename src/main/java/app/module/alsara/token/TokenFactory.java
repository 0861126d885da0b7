/*
 * Keeps one Builder per app key in a static concurrent map, so every createBuilder call with the
 * same key returns the same instance for the life of the process. init reads the 36-character id
 * from private preferences named after the key, or derives it as a name-based UUID and stores it.
 * The 16-character form is its first 16 hex digits in upper case. The resulting MqttMsgBean is
 * published through a volatile field and pushed to every dispatch listener.
 */
package app.module.alsara.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import alsara.api.AlsaraBuilder;
import alsara.api.DispatchListener;
import alsara.api.MqttMsgBean;
import app.module.alsara.config.AlsaraConfig;
import app.module.alsara.data.info.AlsaraInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the alsara builder of an app key; the same key always gives the same builder. A builder's
 * init computes the device's alsara id once, keeps it in the app's preferences, and hands it to its
 * dispatch listeners.
 */
public final class TokenFactory {
    private static final String VERSION = "1.0.0";
    /**
     * The map is declared as a Map but created as a ConcurrentHashMap; createBuilder casts it back
     * to use putIfAbsent.
     */
    private static final Map<String, AlsaraBuilder> BUILDERS = new ConcurrentHashMap<>();

    private TokenFactory() {
    }

    public static AlsaraBuilder createBuilder(String secret) {
        // A null key and the empty key share one builder.
        String key = secret == null ? "" : secret;
        AlsaraBuilder builder = BUILDERS.get(key);
        // Check, then putIfAbsent: two threads may both construct a Builder, but only the first
        // one stored is returned, so no caller ever holds a second instance for the same key.
        if (builder == null) {
            builder = new Builder(key);
            AlsaraBuilder old = ((ConcurrentHashMap<String, AlsaraBuilder>) BUILDERS).putIfAbsent(key, builder);
            if (old != null) {
                builder = old;
            }
        }
        return builder;
    }

    private static final class Builder implements AlsaraBuilder {
        private final String appKey;
        /**
         * Copy-on-write, so init can iterate while another thread adds a listener, without a
         * ConcurrentModificationException.
         */
        private final List<DispatchListener> listeners = new CopyOnWriteArrayList<>();
        private volatile AlsaraConfig config = new AlsaraConfig();
        private volatile String appId;
        private volatile String channel;
        private volatile boolean debug;
        private final Map<String, String> extras = new ConcurrentHashMap<>();
        /**
         * Stays null until the first successful init; getAlsara turns that null into an empty
         * string.
         */
        private volatile MqttMsgBean message;

        Builder(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean init(Context context) {
            // Without a context nothing is read or dispatched, and message keeps its previous
            // value.
            if (context == null) {
                return false;
            }
            // One preferences file per app key, so builders for different keys keep separate ids.
            SharedPreferences prefs = context.getSharedPreferences("alsara_" + appKey, Context.MODE_PRIVATE);
            String alsara36 = prefs.getString("alsara36", null);
            if (TextUtils.isEmpty(alsara36)) {
                // computed from the device (its Android id and build), so the same device gets the same id
                alsara36 = UUID.nameUUIDFromBytes((Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                        + Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)).toString();
                // apply writes in the background; the id is used straight from the local variable
                // rather than read back.
                prefs.edit().putString("alsara36", alsara36).apply();
            }
            // Example: for 123e4567-e89b-12d3-a456-426614174000, dropping the dashes leaves 32 hex
            // digits, and the first 16 give 123E4567E89B12D3.
            String alsara16 = alsara36.replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT);
            MqttMsgBean msg = new MqttMsgBean(alsara36, alsara16);
            // Published before the loop, so a listener added while the loop runs still receives
            // the id from addDispatchListener.
            message = msg;
            // Every init that succeeds dispatches again, even when the stored id has not changed.
            for (DispatchListener l : listeners) {
                l.onAlsaraDispatch(msg);
            }
            return true;
        }

        @Override
        public AlsaraBuilder setConfig(AlsaraConfig cfg) {
            // A null config is ignored, and the previous one (at first an empty AlsaraConfig)
            // stays.
            if (cfg != null) {
                config = cfg;
            }
            return this;
        }

        @Override
        public AlsaraConfig getConfig() {
            return config;
        }

        @Override
        public AlsaraBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        @Override
        public AlsaraBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        @Override
        public AlsaraBuilder setAppKey(String appKey) {
            // The key is what the builder was made for; another key gets another builder.
            return this;
        }

        @Override
        public AlsaraBuilder setExtra(String field, String value) {
            // Pairs with a null field or a null value are dropped, because ConcurrentHashMap
            // rejects null keys and values.
            if (field != null && value != null) {
                extras.put(field, value);
            }
            return this;
        }

        @Override
        public AlsaraBuilder setDebug(boolean isDebug) {
            debug = isDebug;
            return this;
        }

        /**
         * A listener added after the id is known hears it at once.
         */
        @Override
        public void addDispatchListener(DispatchListener l) {
            if (l == null) {
                return;
            }
            // The listener is added before message is read, so if init runs at the same moment,
            // either its loop sees this listener or this read sees its message.
            listeners.add(l);
            MqttMsgBean msg = message;
            if (msg != null) {
                l.onAlsaraDispatch(msg);
            }
        }

        @Override
        public AlsaraInfo getAlsaraInfo() {
            // Built fresh on every call, so it reflects the id at that moment; before init its
            // alsara is the empty string.
            return new AlsaraInfo(appKey, appId, channel, getAlsara());
        }

        @Override
        public String getAlsara() {
            MqttMsgBean msg = message;
            // The volatile field is read once into a local, so the null check and the getter see
            // the same bean.
            return msg == null ? "" : msg.getAlsara36();
        }

        @Override
        public MqttMsgBean getMessage() {
            return message;
        }

        @Override
        public String getVersion() {
            return VERSION;
        }
    }
}
