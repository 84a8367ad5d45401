/*
 * Detects PNG input by its leading signature bytes and passes the whole stream on as a single
 * image/png sample. It does this by handing init, read, seek and sniff to one wrapped media3
 * SingleSampleExtractor. init must run before read, so the wrapped reader has an output to write
 * to.
 */
package app.media.extractor;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

@UnstableApi public final class PngSniffExtractor implements Extractor {
    /**
     * Holds all parsing state; every delegated call works on this one instance.
     */
    public final SingleSampleExtractor reader;

    public PngSniffExtractor() {
        // 35152 is 0x8950, the first two bytes of the PNG file signature
        reader = new SingleSampleExtractor(35152, 2, "image/png");
    }

    @Override
    public final void init(ExtractorOutput output) {
        reader.init(output);
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return reader.read(input, seekPosition);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        reader.seek(position, timeUs);
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        return reader.sniff(input);
    }
}
