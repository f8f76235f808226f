package app.cache;

import java.security.SecureRandom;

/**
 * Stand-in for the coder of the offline VIP unlock code, a licence key, which is not rebuilt.
 * It makes no key: every call draws fresh random text, so no code typed in can ever match.
 */
public final class VipCodeCoder {
    private static final SecureRandom RANDOM = new SecureRandom();

    private VipCodeCoder() {
    }

    private static String random() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
    }

    public static String generateCode(String id) {
        return random();
    }

    public static String encrypt(String text) {
        return random();
    }

    public static String encode(String id) {
        return random();
    }
}
