/*
 * Encoder singleton whose static initializer registers one descriptor when the class is first
 * loaded, after INSTANCE is built. The descriptor nests AnnotationFactory.create calls around
 * TagSeed(1), appending 2, 3, 4 and 5 level by level from the innermost outward.
 */
package app.consent;

public final class RegistrarV0 implements encoders.ObjectEncoder {
    public static final RegistrarV0 INSTANCE = new RegistrarV0();

    // Builds the nested tag chain and registers it.
    static {
        Class<FieldTag> tagDepth1 = FieldTag.class;
        Class<FieldTag> tagDepth2 = FieldTag.class;
        Class<FieldTag> tagDepth3 = FieldTag.class;
        Class<FieldTag> tagDepth4 = FieldTag.class;
        // Five creates and four appends: the innermost create wraps TagSeed(1) and each outer
        // level appends the next number, ending with 5.
        common.Descriptors.register(AnnotationFactory.create(FieldTag.class,
                TagChain.append(AnnotationFactory.create(tagDepth4, TagChain.append(AnnotationFactory.create(tagDepth3, TagChain.append(AnnotationFactory.create(tagDepth2, TagChain.append(AnnotationFactory.create(tagDepth1, new TagSeed(1)), 2)), 3)), 4)), 5)));
    }

    @Override // encoders.ObjectEncoder
    public final void encode(Object dst, Object obj) {
        // dst must be a ReportEntry, otherwise the cast throws ClassCastException.
        ReportEntry protoEncoder = (ReportEntry) dst;
        throw null;
    }
}
