package alsara.api;

import app.module.alsara.token.TokenFactory;

public class AlsaraFacade {

    /**
     * Builds a AlsaraBuilder from the given secret through TokenFactory.
     */
    public static AlsaraBuilder create(String secret) {
        return TokenFactory.createBuilder(secret);
    }
}
