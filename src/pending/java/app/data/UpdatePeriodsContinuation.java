/*
 * Saved state for DS.updateNewPeriods across its suspension points. The fields hold the owning DS,
 * the preferences map, the latest resume value and the label.
 */
package app.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import sync.PreferenceMap;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.data.DS", f = "DS.kt", l = {633, 451}, m = "updateNewPeriods")
public final class UpdatePeriodsContinuation extends ContinuationImpl {
    public final DS owner;
    public PreferenceMap preferences;
    public Object result;
    public int label;
    public Object value;

    public UpdatePeriodsContinuation(DS ds, ContinuationImpl continuation) {
        super(continuation);
        this.owner = ds;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Setting the sign bit on label flags a resume. updateNewPeriods reads that flag to
        // continue from the state saved in this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateNewPeriods(null, 0, this);
    }
}
