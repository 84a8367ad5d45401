/*
 * Serves two roles. As a JSON adapter, it reads one object with arch, libraryName and buildId into
 * a BuildIdMapping. As a component factory, create returns ExecutorsRegistrar.c.get(). It also
 * carries static helpers that build strings and map creative-type codes 1 to 3 to names.
 */
package app.viewmodel;

import android.util.JsonReader;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.io.IOException;

import app.di.ComponentContainer;
import app.di.ComponentFactory;
import app.format.TextJoin;
import app.json.JsonDecoder;
import app.report.BuildIdMapping;

public final class LibraryInfoAdapter implements ComponentFactory, JsonDecoder.JsonAdapter {
    @Override
    public Object parse(JsonReader reader) throws IOException {
        String arch = null;
        String libraryName = null;
        String buildId = null;
        // Unknown keys are skipped, so extra fields do not break parsing; a repeated key keeps its
        // last value.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "arch":
                    arch = reader.nextString();
                    if (arch == null) throw new NullPointerException("Null arch");
                    break;
                case "libraryName":
                    libraryName =  reader.nextString();
                    if (libraryName == null) throw new NullPointerException("Null libraryName");
                    break;
                case "buildId":
                    buildId = reader.nextString();
                    if (buildId == null) throw new NullPointerException("Null buildId");
                    break;
                default:
                reader.skipValue();
            }
        }
        reader.endObject();
        // All three properties are required to build the mapping.
        if (arch != null && libraryName != null && buildId != null) {
            return new BuildIdMapping(arch, libraryName, buildId);
        }
        // Lists every missing name; e.g. an object with only arch yields " libraryName buildId"
        // after the prefix.
        StringBuilder sb = new StringBuilder();
        if (arch == null) {
            sb.append(" arch");
        }
        if (libraryName == null) {
            sb.append(" libraryName");
        }
        if (buildId == null) {
            sb.append(" buildId");
        }
        throw new IllegalStateException(TextJoin.join("Missing required properties:", sb));
    }

    @Override
    public Object create(ComponentContainer container) {
        // Each call returns whatever ExecutorsRegistrar.c.get() yields; the container is not used.
        return ExecutorsRegistrar.c.get();
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder concatStrings(String left, String right) {
        return new StringBuilder().append(left).append(right);
    }

    /**
     * Appends the number's decimal digits; e.g. ("id", 42) gives "id42".
     */
    public static String concatWithLong(String staticPart, long dynamicPart) {
        return new StringBuilder(staticPart).append(dynamicPart).toString();
    }

    /**
     * Maps codes 1, 2 and 3 to camel-case names; any other code throws a NullPointerException.
     */
    public static String toCreativeTypeName(int i) {
        if (i == 1) {
            return "htmlDisplay";
        }
        if (i == 2) {
            return "nativeDisplay";
        }
        if (i == 3) {
            return "video";
        }
        throw null;
    }

    /**
     * Same codes as toCreativeTypeName but as upper-case constants; any other code returns the
     * text "null" instead of throwing.
     */
    public static String toCreativeTypeConstant(int i) {
        if (i == 1) {
            return "HTML_DISPLAY";
        }
        if (i == 2) {
            return "NATIVE_DISPLAY";
        }
        if (i == 3) {
            return "VIDEO";
        }
        return "null";
    }
}
