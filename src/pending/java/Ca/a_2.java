package Ca;

/** Base64 alphabet bytes; the URL-safe alphabet is encoded too but not kept. */
public final class a_2 {
    public static final byte[] a;

    static {
        a = h_2.a_2.b("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").u;
        h_2.a_2.b("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
