/*
 * Holds a list of integer IDs for sending through an Android Parcel, written as one list field
 * between a header start and finish.
 */
package app.tasks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import parcel.ParcelWriter;

public final class IdListParcel extends safeparcel.SafeParcelBase {
    public static final Parcelable.Creator<IdListParcel> CREATOR = new IdListParcelCreator();
    public final List values;

    public IdListParcel(ArrayList values) {
        this.values = values;
    }

    // Only the first code is stored.
    public static IdListParcel ofCodes(CodeEntry... codes) {
        // An empty codes array makes codes[0] throw ArrayIndexOutOfBoundsException, and a null
        // first entry throws NullPointerException.
        ArrayList ids = new ArrayList(1);
        ids.add(Integer.valueOf(codes[0].code));
        return new IdListParcel(ids);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeIntegerList(dest, 1, this.values);
        ParcelWriter.finishHeader(dest, start);
    }
}
