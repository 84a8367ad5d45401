/*
 * Reorders the decoders media3 reports for a MIME type so that software-only ones come first,
 * keeping the relative order within each group; PlayerFactory installs it when software decoders
 * are preferred.
 */
package playback

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

class SoftwareFirstCodecSelector : MediaCodecSelector {
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): MutableList<MediaCodecInfo> {
        var infos =
            MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        val software = infos.filter { it.softwareOnly }
        val hardware = infos.filter { !it.softwareOnly }
        return (software + hardware).toMutableList()
    }
}
