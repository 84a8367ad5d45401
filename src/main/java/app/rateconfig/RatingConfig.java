package app.rateconfig;

/** What the rating dialog is built with. */
public final class RatingConfig {
    public boolean rtlLanguage;
    public boolean supportsRtl;
    public boolean useNewStyle;
    public String storeUrl;
    public boolean cancelOnTouchOutside;
    public boolean allowIndonesia;
}
