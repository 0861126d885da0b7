/*
 * Keeps one manager per key that fetches a token and saves it, with the time it was saved, into
 * that key's preference store. fetchToken requests the token and posts a SaveTask to the task
 * executor. The task calls storeToken, which calls saveToken. saveToken writes only when the key's
 * switch is enabled. readToken and isExpired read back what was saved.
 */
package app.token;

import app.core.data.config.SwitchConfig;
import app.core.data.context.AppContext;
import app.core.data.http.HttpClient;
import app.core.data.request.RequestParams;
import app.core.data.state.FeatureState;
import app.core.data.storage.PreferenceStore;
import app.task.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenManager {
     
     /**
      * Selects the feature state, switch config and preference store that every method uses.
      */
     public final String key;
     public String value = "0";
     /**
      * Held around the two writes in saveToken and the read in readToken, so a read cannot fall
      * between writing the token and writing its time.
      */
     public final Object lock = new Object();
     // One manager per key.
     public static final Map<String, TokenManager> INSTANCES = new ConcurrentHashMap<>();

     public TokenManager(String key) {
          this.key = key;
     }

     /**
      * Synchronized on the class so that a get followed by a put is one step, and two callers
      * asking for a new key at once get the same instance.
      */
     public static synchronized TokenManager getInstance(String key) {
          Map<String, TokenManager> map = INSTANCES;
          TokenManager instance = map.get(key);
          if (instance == null) {
               instance = new TokenManager(key);
               map.put(key, instance);
          }
          return instance;
     }

     /**
      * Carries the manager and token to the executor so that storing runs as a posted task.
      */
     public static class SaveTask implements Runnable {
          public final String token;
          public final TokenManager tokenManager;

          public SaveTask(TokenManager tokenManager, String token) {
               this.tokenManager = tokenManager;
               this.token = token;
          }

          @Override
          public void run() {
               TokenManager.storeToken(this.tokenManager, this.token);
          }
     }

     public boolean isEnabled() {
          return FeatureState.forKey(this.key).isActive();
     }

     /**
      * The caller gets the token back from this method, whether or not the posted save later
      * stores it.
      */
     public final String fetchToken() {
          RequestParams params = HttpClient.createRequestParams(this.key);
          String token = MqttMsgBean.INSTANCE.requestToken(AppContext.get(), this.key, params, "");
          scheduleSave(token);
          return token;
     }

     public final void scheduleSave(String token) {
          TaskExecutor.getInstance().post(new SaveTask(this, token));
     }

     public final void saveToken(String token) {
          // When the switch is off, nothing is written, so readToken and isExpired keep seeing the
          // last saved values.
          if (!SwitchConfig.forKey(this.key).isEnabled()) {
               return;
          }
          synchronized (this.lock) {
               PreferenceStore.forKey(this.key).putString("tn", token);
               PreferenceStore.forKey(this.key).putLong("t_s_t", System.currentTimeMillis());
          }
     }

     public final String readToken() {
          String token;
          synchronized (this.lock) {
               token = PreferenceStore.forKey(this.key).getString("tn");
          }
          return token;
     }

     // Checks the time of the last save against a limit of 24.
     public boolean isExpired() {
          // The 24 passed here is a count of hours.
          return HttpClient.isOlderThanHours(PreferenceStore.forKey(this.key).getLong("t_s_t"), 24L);
     }

     /**
      * Static entry point that SaveTask calls.
      */
     public static void storeToken(TokenManager tokenManager, String token) {
          tokenManager.saveToken(token);
     }
}
