// Stand-in for the maker's secure component (intervrlogic.security): encrypts the parts of a
// dialogue-manager request (context, client, session) and names the client's secure ids. That code
// is hidden and not here: nothing is encrypted (encrypt answers null, the request goes without
// those parts) and the ids are empty.
package com.tencent.wecarintraspeech.intervrlogic.security;

public class SafeDataManager {
    private static final SafeDataManager INSTANCE = new SafeDataManager();

    public static SafeDataManager getInstance() {
        return INSTANCE;
    }

    public String encrypt(String name, String plain) {
        return null;
    }

    public String getClientId() {
        return "";
    }

    public String getSecureId() {
        return "";
    }
}
