/*
 * Configures the Fresco image pipeline. initialize builds an ImagePipelineConfig with a
 * progressive JPEG policy and downsampling enabled. configureImagePipeline adds the bitmap memory
 * cache limits and a disk cache, and then the built config goes to Fresco.initialize.
 */
package renlaro.com.im.library.config;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import renlaro.com.im.library.utils.Logger;

/**
 * Fresco所需配置信息
 */
public class FrescoConfig {
    private static final int maxHeapSize = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit, fixed once at class load: a 256 MB heap gives a 64 MB cache.
     */
    public static final int memoryCacheSize = maxHeapSize / 4;

    /**
     * 设置渐进式 JPEG 图
     */
    static ProgressiveJpegConfig progressiveJpegConfig = new ProgressiveJpegConfig() {
        // Decodes every second scan after the one just decoded, e.g. 1 then 3 then 5, which cuts
        // decoding work on progressive images.
        @Override
        public int getNextScanNumberToDecode(int scanNumber) {
            return scanNumber + 2;
        }

        // Scan 5 and later count as good enough; the last argument false marks no scan as full
        // quality.
        public QualityInfo getQualityInfo(int scanNumber) {
            boolean isGoodEnough = (scanNumber >= 5);
            return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
        }
    };

    /**
     * 初始化Fresco，相关配置在此
     */
    public static void initialize(Context context) {
        Logger.verbose("performInit begin:"+System.currentTimeMillis());

        ImagePipelineConfig.Builder builder = ImagePipelineConfig
                // 设置渐进式加载
                .newBuilder(context).setProgressiveJpegConfig(progressiveJpegConfig)
                // 开启向下采样
                .setDownsampleEnabled(true);

        // 各个图片缓存区的配置
        configureImagePipeline(builder, context);
        // The builder must be fully configured before build(), since Fresco.initialize receives
        // the finished config.
        Fresco.initialize(context, builder.build());
    }

    /**
     * 各个图片缓存区的配置
     *
     */
    private static void configureImagePipeline(ImagePipelineConfig.Builder builder, Context context) {
        // 主要部分：解码图位图缓存配置
        // @param maxCacheSize 最大可用的缓存, 单位是所存的bitmap的字节数
        // @param maxCacheEntries 最大可用的图片数量
        // @param maxEvictionQueueSize 将会被驱逐的队列最大数量
        // @param maxEvictionQueueEntries 驱逐队列中条目的最大数量
        // @param maxCacheEntrySize 单个 bitmap 可用的最大尺寸
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                memoryCacheSize,
                Integer.MAX_VALUE,
                memoryCacheSize,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // The supplier returns the same instance every time, so the limits stay at their
        // class-load values. Entry counts and single-entry size are Integer.MAX_VALUE, so only the
        // byte totals bound the cache. The disk cache sits in the app cache directory under
        // imagepipeline_cache.
        builder.setBitmapMemoryCacheParamsSupplier(
                // 图片内存缓存设置
                new Supplier<MemoryCacheParams>() {
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
                .setMainDiskCacheConfig(
                        // 磁盘缓存设置，最大 40MB
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                                .setBaseDirectoryName("imagepipeline_cache")
                                .setMaxCacheSize(41943040L)
                                .build());
    }


}
