package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.bean.AiVideoTodo;

import java.util.Comparator;

import app.tasks.CompareUtils;

/**
 * Orders videos by start time, newest first.
 */
public final class AiVideoStartTimeComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return CompareUtils.compareValues(((AiVideoTodo)obj2).getStartTime(), ((AiVideoTodo)obj).getStartTime());
    }
}
