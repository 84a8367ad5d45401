/*
 * Two-way table between Priority values and ints, filled once at class load: DEFAULT 0, VERY_LOW 1
 * and HIGHEST 2. The SparseArray is built from the HashMap, so both directions hold the same
 * pairs. toValue and fromValue throw for anything outside these three.
 */
package app.priority;

import app.text.Strings;

import android.util.SparseArray;

import java.util.HashMap;

import app.transport.Priority;

public final class PriorityMapping {
    public static final SparseArray<Priority> priorityByValue;
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        priorityByValue = new SparseArray<>();
        for (Priority priority : valueByPriority.keySet()) {
            // HashMap order is not sorted, but SparseArray.append falls back to put when a key
            // arrives out of order, so every pair lands correctly.
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer result = (Integer) valueByPriority.get(priority);
        if (result != null) {
            return result.intValue();
        }
        // Any Priority missing from the map, null included, ends here.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int value) {
        Priority result = (Priority) priorityByValue.get(value);
        if (result != null) {
            return result;
        }
        // e.g. fromValue(5) has no entry and throws, with 5 in the message.
        throw new IllegalArgumentException(Strings.concat(value, "Unknown Priority for value "));
    }
}
