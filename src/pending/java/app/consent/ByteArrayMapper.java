/*
 * Stateless singleton PayloadTransformer whose apply casts its argument to byte[] and returns that
 * same object.
 */
package app.consent;

public final class ByteArrayMapper implements delivery.PayloadTransformer {
    public static final ByteArrayMapper INSTANCE = new ByteArrayMapper();

    @Override // delivery.PayloadTransformer
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
