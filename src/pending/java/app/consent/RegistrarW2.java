/*
 * Encoder singleton whose static initializer registers one descriptor when the class is first
 * loaded. The descriptor nests seven AnnotationFactory.create levels around TagSeed(1), appending
 * one number per level from 2 up to 8, and is wrapped in an outer create.
 */
package app.consent;

public final class RegistrarW2 implements encoders.ObjectEncoder {
    public static final RegistrarW2 INSTANCE = new RegistrarW2();

    // Builds the nested tag chain and registers it.
    static {
        Class<FieldTag> tagDepth1 = FieldTag.class;
        Class<FieldTag> tagDepth2 = FieldTag.class;
        Class<FieldTag> tagDepth3 = FieldTag.class;
        Class<FieldTag> tagDepth4 = FieldTag.class;
        Class<FieldTag> tagDepth5 = FieldTag.class;
        Class<FieldTag> tagDepth6 = FieldTag.class;
        Class<FieldTag> tagDepth7 = FieldTag.class;
        // Read from the inside out: depth 1 wraps the seed and is appended with 2, then each
        // deeper-numbered level wraps the previous one and appends the next number.
        common.Descriptors.register(AnnotationFactory.create(FieldTag.class,
                TagChain.append(AnnotationFactory.create(tagDepth7,
                TagChain.append(AnnotationFactory.create(tagDepth6,
                TagChain.append(AnnotationFactory.create(tagDepth5,
                TagChain.append(AnnotationFactory.create(tagDepth4, TagChain.append(AnnotationFactory.create(tagDepth3, TagChain.append(AnnotationFactory.create(tagDepth2, TagChain.append(AnnotationFactory.create(tagDepth1, new TagSeed(1)), 2)), 3)), 4)), 5)),
                6)), 7)), 8)));
    }

    @Override // encoders.ObjectEncoder
    public final void encode(Object dst, Object obj) {
        // dst must be a MetricsEntry, otherwise the cast throws ClassCastException.
        MetricsEntry protoEncoder = (MetricsEntry) dst;
        throw null;
    }
}
