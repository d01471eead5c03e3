/*
 * Holds the fixed settings of one export: destination and source paths, title, duration, video
 * size, frame rate, bit rate and I-frame interval, and the audio flag and audio bit rate. The
 * private constructor rejects non-positive numbers, odd sizes and, unless allowed, a missing
 * destination, so every instance passes those checks. The nested factory builds every instance.
 * fromSourceAuto picks a quality level from a video's short side and calls fromSourceLevel, which
 * swaps sides for rotation and calls fromLevel, which derives, caps and aligns the size. fromSize
 * takes the size as given. Both paths end in estimateBitRate and then the constructor.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.prilaren.common.BitmapUtil;
import com.prilaren.common.media.Ratio;
import com.prilaren.media.MediaMetadata;

import java.io.File;

public final class ExportConfig {

    public final String destPath;
    /**
     * When false, the constructor requires destPath to exist already, so callers create the file
     * first.
     */
    public final boolean allowMissingDest;

    public final String sourcePath;
    public final String title;
    public final long durationUs;

    /**
     * Width and height are positive and even once construction succeeds; the factory may have
     * shrunk or aligned them from the requested size.
     */
    public final int vWidth;
    public final int vHeight;
    public final float vFrameRate;
    public final int vBitRate;
    /**
     * Both factory methods set this to 10.
     */
    public final int vIFrameInterval;

    public final boolean hasAudio;
    /**
     * Both factory methods set this to 192000; the constructor requires it to be positive even
     * when hasAudio is false.
     */
    public final int aBitRate;

    /**
     * Private, so only ExportConfigFactory builds instances. It validates before assigning any
     * field, so a rejected call throws before any field is set.
     */
    private ExportConfig(String destPath,
                         boolean allowMissingDest,
                         String sourcePath,
                         String title,
                         long durationUs,
                         int width,
                         int height,
                         float frameRate,
                         int bitRate,
                         int iFrameInterval,
                         boolean hasAudio,
                         int aBitRate) {
        // Any non-positive value or an odd width or height fails; for example 1281x720 is rejected
        // for the odd width, while 1280x720 passes. All arguments are logged first because this
        // exception carries no message.
        if (durationUs <= 0 || width <= 0 || height <= 0 || frameRate <= 0 || bitRate <= 0 || iFrameInterval <= 0
                || width % 2 != 0 || height % 2 != 0 || aBitRate <= 0) {
            Log.d("ExportConfig", "ExportConfig() called with: " +
                    "destPath = [" + destPath + "], durationUs = [" + durationUs
                    + "], width = [" + width + "], height = [" + height + "], frameRate = [" + frameRate
                    + "], bitRate = [" + bitRate + "], iFrameInterval = [" + iFrameInterval
                    + "], hasAudio = [" + hasAudio + "], aBitRate = [" + aBitRate + "]");
            throw new IllegalArgumentException();
        }
        // The test uses File.exists, so any existing path, a directory included, passes.
        if (!allowMissingDest) {
            //not allow missing
            if (!new File(destPath).exists()) {
                throw new IllegalArgumentException("destPath->" + destPath + " not exists.");
            }
        }
        this.destPath = destPath;
        this.allowMissingDest = allowMissingDest;
        this.sourcePath = sourcePath;
        this.title = title;
        this.durationUs = durationUs;
        this.vWidth = width;
        this.vHeight = height;
        this.vFrameRate = frameRate;
        this.vBitRate = bitRate;
        this.vIFrameInterval = iFrameInterval;
        this.hasAudio = hasAudio;
        this.aBitRate = aBitRate;
    }

    @Override
    public String toString() {
        return "ExportConfig{" +
                "destPath='" + destPath + '\'' +
                ", durationUs=" + durationUs +
                ", vWidth=" + vWidth +
                ", vHeight=" + vHeight +
                ", vFrameRate=" + vFrameRate +
                ", vBitRate=" + vBitRate +
                ", vIFrameInterval=" + vIFrameInterval +
                ", hasAudio=" + hasAudio +
                ", aBitRate=" + aBitRate +
                '}';
    }

    /**
     * Static builders that turn a quality level or an explicit size into a checked ExportConfig.
     * Levels run from 1 to 18 in six groups of three. The group sets the short side and the
     * long-side cap, and the position inside the group sets the bit-rate factor.
     */
    public static final class ExportConfigFactory {

        /**
         * Compared with the width-to-height ratio to decide whether the frame is landscape, in
         * which case the short side is the height.
         */
        private static final Ratio UNIT_RATIO = new Ratio(1, 1);

        /**
         * composeRatio is width divided by height. A level outside 1 to 18 matches no case and
         * leaves the sizes at 0, and estimateBitRate then throws before any config is built.
         */
        public static ExportConfig fromLevel(int level, float composeRatio, String destPath,
                                             boolean allowMissingDest,
                                             String sourcePath,
                                             String title,
                                             long durationUs,
                                             float frameRate,
                                             boolean hasAudio) {
            // Index 0 holds the width and index 1 the height through every step below.
            int[] outSize = new int[2];
            //短边
            int baseLength = 0;
            //根据设定的导出等级，确定输出视频短边的长度。等级越高，视频保留细节越多
            switch (level) {
                case 1:
                case 2:
                case 3:
                    //360p
                    baseLength = 360;
                    break;
                case 4:
                case 5:
                case 6:
                    //480p
                    baseLength = 480;
                    break;
                case 7:
                case 8:
                case 9:
                    //720p
                    baseLength = 720;
                    break;
                case 10:
                case 11:
                case 12:
                    //1080p
                    baseLength = 1080;
                    break;
                case 13:
                case 14:
                case 15:
                    //1440p，又称2k
                    baseLength = 1440;
                    break;
                case 16:
                case 17:
                case 18:
                    //2160p，即4k
                    baseLength = 2160;
                    break;
            }
            //已知短边的大小，需要求自动求导出尺寸
            if (BitmapUtil.isGreater(composeRatio, UNIT_RATIO.floatValue())) {
                outSize[1] = baseLength;
                outSize[0] = Math.round(outSize[1] * composeRatio);
            } else {
                outSize[0] = baseLength;
                outSize[1] = Math.round(outSize[0] / composeRatio);
            }

            //再限制分辨率的最大值，如果超出则二次修正
            int maxLength = 0;
            // Cap on either side for the same level groups, applied after the short side has been
            // set.
            switch (level) {
                case 1:
                case 2:
                case 3:
                    //360p
                    maxLength = 640;
                    break;
                case 4:
                case 5:
                case 6:
                    //480p
                    maxLength = 720;
                    break;
                case 7:
                case 8:
                case 9:
                    //720p
                    maxLength = 1280;
                    break;
                case 10:
                case 11:
                case 12:
                    //1080p
                    maxLength = 1920;
                    break;
                case 13:
                case 14:
                case 15:
                    //1440p，又称2k
                    maxLength = 2560;
                    break;
                case 16:
                case 17:
                case 18:
                    //2160p，即4k
                    maxLength = 3840;
                    break;
            }
            //此时outSize的值已和真实取值不匹配，需将超出限制的一边进行缩放。
            if (outSize[0] > maxLength || outSize[1] > maxLength) {
                if (BitmapUtil.isGreater(composeRatio, UNIT_RATIO.floatValue())) {
                    outSize[0] = maxLength;
                    outSize[1] = Math.round(outSize[0] / composeRatio);
                } else {
                    outSize[1] = maxLength;
                    outSize[0] = Math.round(outSize[1] * composeRatio);
                }
            }

            //按编码器要求的宽高对齐方式调整输出尺寸
            boolean found = false;
            int count = MediaCodecList.getCodecCount();
            // Scans codecs in list order and uses the alignment of the first AVC encoder that
            // returns capabilities. found also stops the outer loop, since the break below leaves
            // only the inner one.
            for (int i = 0; i < count && !found; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if (!MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    if (cap == null) {
                        continue;
                    }
                    found = true;
                    MediaCodecInfo.VideoCapabilities vCap = cap.getVideoCapabilities();
                    int deltaW = vCap.getWidthAlignment();
                    int deltaH = vCap.getHeightAlignment();
                    //使用相应的精度精浮点->精度取整
                    outSize[0] = (int) (outSize[0] * 1.0f / deltaW) * deltaW;
                    outSize[1] = (int) (outSize[1] * 1.0f / deltaH) * deltaH;

                    break;
                }
            }
            //未找到对齐信息时按8对齐
            if (!found) {
                Log.e("ExportConfig", "calcExportSize: no capability info found???");
                outSize[0] = Math.round(outSize[0] / 8f) * 8;
                outSize[1] = Math.round(outSize[1] / 8f) * 8;
            }
            // The bit rate is computed from the final size, so the capping and alignment above are
            // reflected in it.
            int bitRate = estimateBitRate(level, frameRate, outSize[0], outSize[1]);
            return new ExportConfig(
                    destPath,
                    allowMissingDest,
                    sourcePath,
                    title,
                    durationUs,
                    outSize[0],
                    outSize[1],
                    frameRate,
                    bitRate,
                    10,
                    hasAudio,
                    192000);
        }

        /**
         * Uses the given size as is, with no capping or alignment, so the caller must pass
         * positive even values or the constructor throws. The level only selects the bit-rate
         * factor and must be 1 to 18.
         */
        public static ExportConfig fromSize(int level, int outWidth, int outHeight,
                                            String destPath,
                                            boolean allowMissingDest,
                                            String sourcePath,
                                            String title,
                                            long durationUs,
                                            float frameRate,
                                            boolean hasAudio) {
            int bitRate = estimateBitRate(level, frameRate, outWidth, outHeight);
            return new ExportConfig(
                    destPath,
                    allowMissingDest,
                    sourcePath,
                    title,
                    durationUs,
                    outWidth,
                    outHeight,
                    frameRate,
                    bitRate,
                    10,
                    hasAudio,
                    192000);
        }


        /**
         * Builds a config from a source video's metadata. A rotation whose remainder modulo 180 is
         * 90, such as 90 or 270 degrees, swaps width and height first. For example, a 1920x1080
         * clip rotated 90 degrees gives ratio 1080 / 1920 = 0.5625 and is treated as portrait.
         * Duration, frame rate and the audio flag come from the metadata.
         */
        public static ExportConfig fromSourceLevel(int level, String destPath,
                                                   boolean allowMissingDest,
                                                   String sourcePath,
                                                   String title,
                                                   MediaMetadata metadata) {
            int width = metadata.width;
            int height = metadata.height;
            float rotDegree = metadata.rotDegree;
            if (rotDegree % 180 == 90) {
                int t = width;
                width = height;
                height = t;
            }
            float composeRatio = (float) (width * 1.0 / height);
            return fromLevel(level, composeRatio, destPath, allowMissingDest, sourcePath, title, metadata.durationS,
                    (float) metadata.frameRate, metadata.hasAudio);
        }

        /**
         * Maps the source's short side to a level: up to 360 gives 2, up to 480 gives 5, up to 720
         * gives 8, up to 1080 gives 10, up to 1440 gives 13, and anything larger gives 16. The
         * minimum is taken before any rotation swap, which does not change it. Example: a
         * 1080x1920 source gives level 10, the 1080p group with the 0.25 factor.
         */
        public static ExportConfig fromSourceAuto(String destPath,
                                                  boolean allowMissingDest,
                                                  String sourcePath,
                                                  String title,
                                                  MediaMetadata metadata) {
            int autoLevel = 0;
            //按视频短边所在的区间选择导出等级
            int minSide = Math.min(metadata.width, metadata.height);
            if (minSide <= 360) {
                autoLevel = 2;
            } else if (minSide <= 480) {
                autoLevel = 5;
            } else if (minSide <= 720) {
                autoLevel = 8;
            } else if (minSide <= 1080) {
                autoLevel = 10;
            } else if (minSide <= 1440) {
                autoLevel = 13;
            } else {
                autoLevel = 16;
            }
            return fromSourceLevel(autoLevel, destPath, allowMissingDest, sourcePath, title, metadata);
        }

        /**
         * Bit rate is factor * width * height * frame rate, truncated to int. The factor comes
         * from the level's place in its group: 0.25, 0.38 or 0.5. Example: level 8 at 1280x720 and
         * 30 fps gives about 0.38 * 921600 * 30 = 10.5 million.
         */
        public static int estimateBitRate(int level, float frameRate, int outWidth, int outHeight) {
            float factor = 0;
            switch (level) {
                case 1:
                case 4:
                case 7:
                case 10:
                case 13:
                case 16:
                    factor = 0.25f;
                    break;
                case 2:
                case 5:
                case 8:
                case 11:
                case 14:
                case 17:
                    factor = 0.38f;
                    break;
                case 3:
                case 6:
                case 9:
                case 12:
                case 15:
                case 18:
                    factor = 0.5f;
                    break;
                default:
                    // Levels outside 1 to 18 end here with a RuntimeException.
                    throw new RuntimeException("Unknown???");
            }
            return (int) (factor * outWidth * outHeight * frameRate);
        }
    }
}
