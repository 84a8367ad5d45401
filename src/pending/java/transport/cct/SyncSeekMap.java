/*
 * SeekMap built from a time converter, a seeker factory and fixed positions. The factory locates
 * frames by scanning the input for a 16-bit sync word. For a target value, seek finds the frame at
 * the current position and the next frame at least a minimum size later. It then reports whether
 * the target lies between them, at or after the second, or before the first.
 */
package transport.cct;

import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.ExtractorInput;
import media.extractor.FrameHeader;
import media.extractor.Format;

public final class SyncSeekMap extends SeekMap {

    public SyncSeekMap(SeekTimeConverter seekTimeConverter, SeekerFactory seekerFactory, long j, long j2, long j3, long j4, long j5, int i) {
        super(seekTimeConverter, seekerFactory, j, j2, j3, j4, j5, i);
    }

    public static final class SyncSeekerFactory implements SeekerFactory {
        public final Format format;
        /**
         * This reader is reused for every header check, and findSyncPosition returns its
         * resultPosition after a successful match.
         */
        public final FrameHeader.Builder reader;
        /**
         * The value the first two bytes of a frame must equal, read big-endian.
         */
        public final int sync;

        public SyncSeekerFactory(Format format, int i) {
            this.format = format;
            this.sync = i;
            this.reader = new FrameHeader.Builder();
        }

        @Override // androidx.media3.extractor.SeekMap.SeekerFactory
        public final SeekResult seek(ExtractorInput extractorInput, long j) {
            long position = extractorInput.getPosition();
            long nextSync = findSyncPosition(extractorInput);
            long peekPosition = extractorInput.getPeekPosition();
            // Skipping at least 6 bytes, or minFrameBytes if that is larger, moves past the frame
            // just found so the second search reaches the next one. For example, a minFrameBytes
            // of 2 still skips 6.
            extractorInput.skipFully(Math.max(6, this.format.minFrameBytes));
            long nextSync2 = findSyncPosition(extractorInput);
            long peekPosition2 = extractorInput.getPeekPosition();
            // Code 0 means the target is at or after the first frame and before the second, and
            // comes with the first frame's peek position. Code -2 means the target is at or after
            // the second and comes with its value and position. Otherwise the code is -1, with the
            // first value and the position seek started from.
            if (nextSync <= j && nextSync2 > j) {
                return new SeekResult(0, -9223372036854775807L, peekPosition);
            }
            if (nextSync2 <= j) {
                return new SeekResult(-2, nextSync2, peekPosition2);
            }
            return new SeekResult(-1, nextSync, position);
        }

        // Scans forward until a frame header matching the sync word is found or the end of the input is near.
        public final long findSyncPosition(ExtractorInput extractorInput) {
            FrameHeader.Builder builder;
            Format format;
            while (true) {
                long peekPosition = extractorInput.getPeekPosition();
                // The scan keeps 6 bytes back from the end and stops once the peek position
                // reaches that limit.
                long searchLimit = extractorInput.getLength() - 6L;
                builder = this.reader;
                format = this.format;
                if (peekPosition >= searchLimit) {
                    break;
                }
                long peekPosition2 = extractorInput.getPeekPosition();
                byte[] syncHeader = new byte[2];
                int bytesPeeked = 0;
                extractorInput.peekFully(syncHeader, 0, 2);
                // The header is read big-endian: bytes 0x12 then 0x34 give 0x1234.
                int header = (syncHeader[0] & 0xff) << 8 | syncHeader[1] & 0xff;
                int sync = this.sync;
                boolean matchesSyncHeader = false;
                if (header == sync) {
                    ParsableByteArray parsableByteArray = new ParsableByteArray(16);
                    System.arraycopy(syncHeader, 0, parsableByteArray.getData(), 0, 2);
                    byte[] data = parsableByteArray.getData();
                    int peeked;
                    // Peeks up to 14 more bytes after the 2 already read, 16 in all. A -1 from
                    // peek marks the end of input and stops the loop with fewer bytes.
                    for (; bytesPeeked < 14; bytesPeeked += peeked) {
                        peeked = extractorInput.peek(data, 2 + bytesPeeked, 14 - bytesPeeked);
                        if (peeked == -1) {
                            break;
                        }
                    }
                    parsableByteArray.setLimit(bytesPeeked);
                    // Resetting the peek position and skipping to the candidate's start puts both
                    // read and peek positions there. A match therefore returns with the input
                    // positioned on the frame.
                    extractorInput.resetPeekPosition();
                    extractorInput.skipFully((int) (peekPosition2 - extractorInput.getPosition()));
                    matchesSyncHeader = FrameHeader.readHeader(parsableByteArray, format, sync, builder);
                } else {
                    extractorInput.resetPeekPosition();
                    extractorInput.skipFully((int) (peekPosition2 - extractorInput.getPosition()));
                }
                if (matchesSyncHeader) {
                    break;
                }
                // With no match, the scan advances one byte and tries again, so every offset
                // before the limit is checked.
                extractorInput.skipFully(1);
            }
            // Near the end, the rest of the input is skipped and the format's total length is
            // returned as the position.
            if (extractorInput.getPeekPosition() >= extractorInput.getLength() - 6L) {
                extractorInput.skipFully((int) (extractorInput.getLength() - extractorInput.getPeekPosition()));
                return format.lengthBytes;
            }
            return builder.resultPosition;
        }
    }
}
