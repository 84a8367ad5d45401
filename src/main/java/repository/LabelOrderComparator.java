/*
 * Compares two objects in one of two ways chosen by type. Type 0 compares PickerData names through
 * CompareUtils, and any other type compares strings by their index in SortOrder.order.
 */
package repository;

import app.data.PickerData;
import app.tasks.CompareUtils;

import sorting.SortOrder;

import java.util.Comparator;
import java.util.List;

public final class LabelOrderComparator implements Comparator {
    public final int type;

    public LabelOrderComparator(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                PickerData lhs = (PickerData) obj;
                PickerData rhs = (PickerData) obj2;
                return CompareUtils.compare(lhs.getName(), rhs.getName());
            default:
                // Orders strings by their position in the predefined order list.
                String name1 = (String) obj;
                String name2 = (String) obj2;
                List list = SortOrder.order;
                // This subtracts the two indexOf results. A name missing from the list gets -1 and
                // so sorts before every listed name. For example, indices 3 and 1 give 2, which
                // places the first string after the second; two missing names compare as equal.
                return list.indexOf(name1) - list.indexOf(name2);
        }
    }
}
