// Stand-in for Flutter's TraceSection helper: android.os.Trace takes section names of at most 127 characters.
package io.flutter.util;

public final class TraceSection {
    public static String cropSectionName(String sectionName) {
        return sectionName.length() < 124 ? sectionName : sectionName.substring(0, 124) + "...";
    }
}
