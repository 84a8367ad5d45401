/*
 * Encoder singleton whose static initializer registers, once on class load, a single create level
 * around TagSeed(1) appended with 2, inside an outer create.
 */
package app.consent;

public final class RegistrarX2 implements encoders.ObjectEncoder {
    public static final RegistrarX2 INSTANCE = new RegistrarX2();

    // Builds the tag chain and registers it.
    static {
        Class<FieldTag> tagDepth1 = FieldTag.class;
        common.Descriptors.register(AnnotationFactory.create(FieldTag.class, TagChain.append(AnnotationFactory.create(tagDepth1, new TagSeed(1)), 2)));
    }

    @Override // encoders.ObjectEncoder
    public final void encode(Object dst, Object obj) {
        // dst must be a TagEntry, otherwise the cast throws ClassCastException.
        TagEntry protoEncoder = (TagEntry) dst;
        throw null;
    }
}
