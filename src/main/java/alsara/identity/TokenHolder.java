/*
 * Wraps one token string in an immutable public field for API use.
 */
package alsara.identity;

import alsara.api.marker.ApiMarker;

public class TokenHolder implements ApiMarker {
    public final String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
