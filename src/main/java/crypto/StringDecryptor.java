package crypto;

/**
 * Hidden strings stay hidden: decrypt hands its data back unchanged and decodes nothing.
 */
public final class StringDecryptor {

    public static String decrypt(String data, String key) {
        return data;
    }

    private StringDecryptor() {
    }
}
