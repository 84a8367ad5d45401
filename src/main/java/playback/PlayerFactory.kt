/*
 * Builds media3 ExoPlayer instances for video: it chooses the data source from the cache flags,
 * limits the video track size, fixes the buffer durations and can put software decoders first. The
 * public fields hold a disk cache, an upstream factory, a caching factory and a decoder
 * preference. The first call that needs each one fills it, and every later call reuses it, so the
 * settings of whichever call created them stay in effect. Keeping a single SimpleCache matters
 * because a cache directory can back only one SimpleCache instance at a time.
 */
package playback

import android.content.Context
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

@UnstableApi
object PlayerFactory {
    @JvmField
    var cache: SimpleCache? = null
    @JvmField
    var dataSourceFactory: DefaultDataSource.Factory? = null
    @JvmField
    var cacheDataSourceFactory: CacheDataSource.Factory? = null
    @JvmField
    var preferSoftwareDecoders: Boolean? = null

    @JvmStatic
    fun createPlayer(
        context: Context,
        targetWidth: Int,
        targetHeight: Int,
        muted: Boolean,
        repeat: Boolean,
        autoPlay: Boolean,
        enableCache: Boolean,
        noCacheMode: Boolean
    ): ExoPlayer {
        val builder = ExoPlayer.Builder(context)
        // noCacheMode ignores all the shared fields and fetches straight over HTTP, so only
        // http(s) URIs are served in that mode.
        val dataSource = if (noCacheMode) {
            // 使用普通的DataSource，无缓存
            DefaultHttpDataSource.Factory()
        } else {
            val appContext = context.applicationContext
            // Null when caching is off, the directory cannot be made, or free space is short; an
            // exception is printed and falls back to whatever cache is already stored, possibly
            // null.
            val simpleCache: SimpleCache? = if (enableCache) {
                try {
                    val applicationContext = appContext.applicationContext
                    // 避免重复初始化
                    if (cache != null) {
                        cache
                    } else {
                        // Creating the cache needs at least 200 MiB (209,715,200 bytes) free, and
                        // the evictor caps stored content at the same 200 MiB, dropping the least
                        // recently used spans first.
                        val cacheDir = File(applicationContext.cacheDir, "video_cache")
                        // 确保缓存目录存在
                        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                            // 无法创建缓存目录，跳过缓存
                            null
                        } else if (cacheDir.freeSpace < 200 * 1024 * 1024) {
                            // 磁盘空间不足，跳过缓存
                            null
                        } else {
                            // 初始化简单缓存
                            cache = SimpleCache(
                                /* cacheDir = */
                                cacheDir,
                                /* cacheEvictor = */
                                LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
                                /* databaseProvider = */
                                StandaloneDatabaseProvider(applicationContext.applicationContext)
                            )
                            cache
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    cache
                }
            } else null

            // 适配的 DataSourceFactory
            val upstreamDataSourceFactory: DataSource.Factory = dataSourceFactory ?: DefaultDataSource.Factory(appContext).apply {
                // Stored on first use, so later calls share this factory, built from the first
                // caller's application context.
                dataSourceFactory = this
            }

            // 如果启用缓存且有可用缓存，使用缓存的 DataSource
            if (simpleCache != null) {
                // An existing cacheDataSourceFactory wins even if this call computed a different
                // cache or upstream; only the first caching call configures it.
                val cachingFactory =
                    cacheDataSourceFactory ?: CacheDataSource.Factory().apply {
                        setCache(simpleCache)
                        setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                        // After any cache-related error, the source bypasses the cache and reads
                        // from upstream instead of failing.
                        setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                    }.also { cacheDataSourceFactory = it }
                cachingFactory
            } else {
                upstreamDataSourceFactory
            }
        }

        // 构建 MediaSource，使用适配的 DataSourceFactory
        val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSource)

        builder.setMediaSourceFactory(mediaSourceFactory)

        // 限制轨道选择（尺寸+编码）
        val trackSelector = DefaultTrackSelector(context).apply {
            // Min and max are both the target, so a 1280x720 request admits only tracks of exactly
            // 1280 by 720 within the constraints; among those, H.264 is preferred.
            setParameters(
                buildUponParameters()
                    .setMaxVideoSize(targetWidth, targetHeight)
                    .setMinVideoSize(targetWidth, targetHeight)
                    .setPreferredVideoMimeType(MimeTypes.VIDEO_H264) // 优先H.264
            )
        }
        builder.setTrackSelector(trackSelector)

        // 缓冲控制
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, // 50s
                DefaultLoadControl.DEFAULT_MAX_BUFFER_MS, // 50s
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, // 2.5s
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS // 5s（缓冲后续播放）
            )
            .setPrioritizeTimeOverSizeThresholds(true) // 优先时间缓冲
            .build()
        // Time thresholds take precedence over the byte target, so buffering follows the duration
        // limits above.
        builder.setLoadControl(loadControl)

        // 开启解码器回退
        builder.setRenderersFactory(
            DefaultRenderersFactory(context).apply {
                // 启用解码回退：当默认解码器失败时自动切换到次优解码器
                setEnableDecoderFallback(true) // 启用自动回退
                // 软件解码优先：标志为 true 时优先使用软件解码器
                if (preferSoftwareDecoders == null) {
                    // Defaults the shared preference to false on first use; once set, it applies
                    // to every later player until the field is reassigned.
                    preferSoftwareDecoders = false
                }
                if (preferSoftwareDecoders == true) {
                    // Decoder fallback then tries decoders in this selector's order, software-only
                    // ones first, when one fails to initialise.
                    setMediaCodecSelector(SoftwareFirstCodecSelector())
                }
            }
        )

        // 构建并配置播放器
        return builder.build().apply {
            // 静音配置
            volume = if (muted) 0f else 1f
            // 列表循环模式
            repeatMode = if (repeat) {
                Player.REPEAT_MODE_ALL
            } else {
                Player.REPEAT_MODE_OFF
            }
            // 是否自动播放
            playWhenReady = autoPlay
        }
    }
}
