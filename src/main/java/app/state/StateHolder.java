package app.state;

/** The pieces of the consent request in flight (its information, success and failure listeners), cleared when it ends. */
public final class StateHolder {
    public static StateHolder instance;

    public Object primary;
    public Object secondary;
    public Object tertiary;

    public static synchronized StateHolder getInstance() {
        if (instance == null) instance = new StateHolder();
        return instance;
    }
}
