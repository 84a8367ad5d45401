/*
 * Encoder singleton whose static initializer registers one descriptor when the class is first
 * loaded. The descriptor nests two AnnotationFactory.create levels around TagSeed(3), appending 4
 * and then 5, and is wrapped in an outer create.
 */
package app.consent;

public final class RegistrarV2 implements encoders.ObjectEncoder {
    public static final RegistrarV2 INSTANCE = new RegistrarV2();

    // Builds the nested tag chain and registers it.
    static {
        Class<FieldTag> tagDepth1 = FieldTag.class;
        Class<FieldTag> tagDepth2 = FieldTag.class;
        common.Descriptors.register(AnnotationFactory.create(FieldTag.class, TagChain.append(AnnotationFactory.create(tagDepth2, TagChain.append(AnnotationFactory.create(tagDepth1, new TagSeed(3)), 4)), 5)));
    }

    @Override // encoders.ObjectEncoder
    public final void encode(Object dst, Object obj) {
        // dst must be a SessionEntry, otherwise the cast throws ClassCastException.
        SessionEntry protoEncoder = (SessionEntry) dst;
        throw null;
    }
}
