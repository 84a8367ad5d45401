package app.tasks;

/**
 * Each type lists the consent kinds it covers: STORAGE covers two, DMA covers one.
 */
public enum ConsentType {
    STORAGE(ConsentKind.AD_STORAGE, ConsentKind.ANALYTICS_STORAGE),
    DMA(ConsentKind.AD_USER_DATA);

    public final ConsentKind[] components;

    private ConsentType(ConsentKind... components){
        this.components = components;
    }

}
