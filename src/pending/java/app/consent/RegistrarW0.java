/*
 * Encoder singleton whose static initializer registers one descriptor when the class is first
 * loaded. The descriptor nests two AnnotationFactory.create levels around TagSeed(1), appending 2
 * and then 3, and is wrapped in an outer create.
 */
package app.consent;

public final class RegistrarW0 implements encoders.ObjectEncoder {
    public static final RegistrarW0 INSTANCE = new RegistrarW0();

    // Builds the nested tag chain and registers it.
    static {
        Class<FieldTag> tagDepth1 = FieldTag.class;
        Class<FieldTag> tagDepth2 = FieldTag.class;
        common.Descriptors.register(AnnotationFactory.create(FieldTag.class, TagChain.append(AnnotationFactory.create(tagDepth2, TagChain.append(AnnotationFactory.create(tagDepth1, new TagSeed(1)), 2)), 3)));
    }

    @Override // encoders.ObjectEncoder
    public final void encode(Object dst, Object obj) {
        // dst must be a StatusEntry, otherwise the cast throws ClassCastException.
        StatusEntry protoEncoder = (StatusEntry) dst;
        throw null;
    }
}
