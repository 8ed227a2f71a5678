package com.cloud.cyber.utils;

import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.cyber.CyberPlayer;
import com.caltetix.CyberConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecoderUtils {
    private static List<String> whiteDeviceList = new ArrayList<>();

    static {
        //需要做h265格式补全的手机型号
        whiteDeviceList.add("VNS-AL00");
        whiteDeviceList.add("JER-AN10");
        whiteDeviceList.add("MHA-AL00");
        whiteDeviceList.add("LON-AL00");
        whiteDeviceList.add("BLA-AL00");
        whiteDeviceList.add("TAS-AL00");
        whiteDeviceList.add("HWI-AL00");
        whiteDeviceList.add("JEF-AN00");
        whiteDeviceList.add("VCE-AL00");
        whiteDeviceList.add("SEA-AL10");
        whiteDeviceList.add("NCE-AL00");
        whiteDeviceList.add("LYA-AL00");
        whiteDeviceList.add("TRT-AL00A");
        whiteDeviceList.add("INE-AL00");
        whiteDeviceList.add("POT-AL10");
        whiteDeviceList.add("EBG-AN00");
        whiteDeviceList.add("TNY-AL00");
        whiteDeviceList.add("OXF-AN00");
        whiteDeviceList.add("HMA-AL00");
        whiteDeviceList.add("EML-AL00");
        whiteDeviceList.add("CLT-AL00");
        whiteDeviceList.add("ELE-AL00");
        whiteDeviceList.add("VOG-AL00");
        whiteDeviceList.add("VOG-AL10");
    }

    private static String TAG = "CyberMediaCodec";

    private static boolean isAmlogicChip() {
        return false;
    }


    /**
     * 是否需要对视频进行舍行处理
     */
    public static boolean isReleaseFrameHalf(int width, int height) {
        if (CyberConfig.IS_ALLOW_SURFACE_RENDER_HALF) {
            return true;
        }
        if (width > 2000 || height > 2000) {
            return false;   //宽或高超过2000时不舍行
        } else {
            if (Build.VERSION.SDK_INT == 24 && "himedia".equals(Build.BRAND) && "bigfish".equals(Build.HARDWARE) && "Hi3798CV200".equals(Build.PRODUCT) && CyberConfig.VideoType == 3) {
                //安卓7的Hi3798CV200盒子播放h265时需要舍行
                return true;
            }
            return false;
        }
    }

    //固定不使用google的h265解码器
    public static boolean isUseGoogleHevcDecoder() {
        return false;
    }

    //当前设备是否需要加尾巴
    public static boolean isUseEndFrame() {
        if (CyberConfig.ISRUNTV) {
            if ("HUAWEI".equals(Build.BRAND) || "HUAWEI".equals(Build.MANUFACTURER) ||
                    (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toUpperCase().contains("HISI"))
                    || (!TextUtils.isEmpty(Build.PRODUCT) && Build.PRODUCT.toUpperCase().contains("HI"))) {
                return true;
            } else {
                return false;
            }
        } else {
            String curProduction = Build.PRODUCT;
            if (!TextUtils.isEmpty(curProduction)) {
                if (whiteDeviceList.contains(curProduction)) {
                    CyberLogUtil.i(TAG, "now device allow use endframe for h265");
                    return true;
                }
            }
        }
        return false;
    }

    public static void decoderSupport() {
        int codeCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codeCount; i++) {
            CyberLogUtil.i("CyberSDK", "decoder:" + MediaCodecList.getCodecInfoAt(i).getName());
        }
    }

    //设备是否支持google规定的硬解h265
    public static boolean isSupportGoogleH265() {
        int codeCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codeCount; i++) {
            String codecName = MediaCodecList.getCodecInfoAt(i).getName();
            if (codecName.toLowerCase().equals("omx.google.hevc.decoder")) {
                return true;
            }
        }
        return false;
    }

    //设备是否有h265解码器
    public static boolean isH265DecoderSupport() {
        int codeCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codeCount; i++) {
            String codecName = MediaCodecList.getCodecInfoAt(i).getName();
            if (codecName.toLowerCase().contains("hevc")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUseLowDelay() {
        boolean isUseLowDelay;
        isUseLowDelay = false;
        if (CyberConfig.ISRUNTV) {
            isUseLowDelay = true;
        } else if ((!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toUpperCase().contains("HISI"))
                || ((!TextUtils.isEmpty(Build.PRODUCT) && Build.PRODUCT.toUpperCase().contains("HI")))) {
            //海思设备
            isUseLowDelay = true;
        }
        return isUseLowDelay;
    }

    public static boolean isIFrame(byte[] streamData) {
        boolean isIFrame = false;
        if (streamData[0] == 0x00 && streamData[1] == 0x00 && streamData[2] == 0x00 && streamData[3] == 0x01 && streamData[4] == 0x67) {
            isIFrame = true;
        } else if (((streamData[4] & 0x1F) == 5)) {
            isIFrame = true;
        }
        return isIFrame;
    }

    public static MediaFormat getAudioFormat() {
        int channelCount = 2;
        int sampleRate = 44100;
        int BIT_RATE = 128000;
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        format.setLong(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        byte[] data = new byte[]{(byte) 0x12, (byte) 0x12};
        //指定aac解码器需要的头文件
        ByteBuffer csd_0 = ByteBuffer.wrap(data);
        format.setByteBuffer("csd-0", csd_0);
        return format;
    }

    public static double byte2double(byte[] arr) {
        long value = 0;
        for (int i = 0; i < 8; i++)//每个字节是一个八位,double类型占8字节,整体循环8次
        {
            value |= ((long) (arr[i] & 0xff)) << (8 * i);
        }
        return Double.longBitsToDouble(value);//这里的long型数对应原先的二进制数,再把它转换成double
    }

    public static MediaFormat getVideoFormat(int width, int height) {
        MediaFormat mediaFormat = null;
        //解析pps,sps,vps
        byte[] H265VPS = new byte[1024];
        byte[] H265SPS = new byte[1024];
        byte[] H265PPS = new byte[1024];
        int[] Csd0Len = new int[3];
        if (CyberPlayer.getInstances(null) != null && CyberPlayer.getInstances(null).Cyber_getNative() != null) {
            CyberPlayer.getInstances(null).Cyber_getNative().getVpsSpspps(CyberConfig.VideoType, H265VPS, H265SPS, H265PPS, Csd0Len);
            CyberLogUtil.i(TAG, "Csd长度:" + Csd0Len[0] + ";" + Csd0Len[1] + ";" + Csd0Len[2]);
        }
        if (CyberConfig.VideoType == 3) {
            CyberLogUtil.i(TAG, "此次解码为h265");
            if (!isH265DecoderSupport()) {
                CyberLogUtil.e(TAG, "当前设备不支持h265解码");
                CyberPlayer.getInstances(null).Cyber_getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CyberPlayer.getInstances(null).Cyber_getContext(), "当前设备不支持h265", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            mediaFormat = MediaFormat.createVideoFormat("video/hevc", width, height);
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_HEVC);
            if ((Csd0Len[0] + Csd0Len[1] + Csd0Len[2]) > 0) {
                ByteBuffer byteBuffer = ByteBuffer.allocate(Csd0Len[0] + Csd0Len[1] + Csd0Len[2]);
                byteBuffer.put(H265VPS, 0, Csd0Len[0]);
                byteBuffer.put(H265SPS, 0, Csd0Len[1]);
                byteBuffer.put(H265PPS, 0, Csd0Len[2]);
                CyberLogUtil.i(TAG, "toString: " + Arrays.toString(byteBuffer.array()));
                mediaFormat.setByteBuffer("csd-0", byteBuffer);
            }
        } else {
            CyberLogUtil.i(TAG, "此次解码为h264");
            mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        if (mediaFormat != null) {
            if (Build.VERSION.SDK_INT > 23)
                mediaFormat.setInteger(MediaFormat.KEY_OPERATING_RATE, Short.MAX_VALUE); //让解码器以最高速率运行
            try {
                if (Build.MANUFACTURER.toUpperCase().contains("MI") && CyberConfig.VideoType != 3) {   //解决小米手机h264流不能低延迟的bug
                    mediaFormat.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //将视频画面顺时针旋转90°
            if (CyberPlayer.getInstances(null) != null && !CyberConfig.IS_VERTICAL_STREAM && CyberPlayer.getInstances(null).Cyber_getDirection() == 2) {
                CyberLogUtil.i(TAG, "本次旋转90度");
                //6.0系统以下机器使用openGl API更改渲染画面
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !CyberConfig.ISRUNTV) {
                    CyberLogUtil.i(TAG, "notify openGl rotate 90 ");
                    CyberPlayer.getInstances(null).Cyber_openGLRotate();
                } else {
                    mediaFormat.setInteger(MediaFormat.KEY_ROTATION, 90);
                }
            }
        }
        return mediaFormat;
    }

    //检测数据是否是原始视频流
    public static boolean checkIsNormalStream(byte[] streamData) {
        if (streamData[0] == 0x00 && streamData[1] == 0x00 && streamData[2] == 0x00 && streamData[3] == 0x01 && streamData[4] == 0x74 &&
                streamData[5] == 0x69 && streamData[6] == 0x6d && streamData[7] == 0x65) {
            return true;
        } else {
            return false;
        }
    }

    //检测数据尾部是否有尾巴,开头为 \u0000  \u0000  \u0001  \u001E  H  S   P
    public static boolean isHasSpecialTail(byte[] streamData) {
        if (streamData[0] == 0x00 && streamData[1] == 0x00 && streamData[2] == 0x01 && streamData[3] == 0x1E && streamData[4] == 72 &&
                streamData[5] == 83 && streamData[6] == 80) {
            return true;
        } else {
            return false;
        }
    }

    //如果尾巴是 \u0000  \u0000  \u0001  \u001E  H  S   P 格式 则返回17 \u0000  \u0000  \u0001  \u001E  H  S   P之前那个字符固定 \u0000 字符为18
    public static int checkSpecialTailLen(byte[] curData, int curDataLen) {
        if (curData != null && curDataLen >= 18) {
            //先判断数据最后四个字节是否是 \u0000\u0000\u0001\u0000
            byte[] bytesMaybeEnd = new byte[4];
            System.arraycopy(curData, curDataLen - 4, bytesMaybeEnd, 0, 4);
            if (bytesMaybeEnd[0] == 0x00 && bytesMaybeEnd[1] == 0x00 && bytesMaybeEnd[2] == 0x01 && bytesMaybeEnd[3] == 0x00) {
                byte[] bytesMaybeTail17 = new byte[17];
                System.arraycopy(curData, curDataLen - 17, bytesMaybeTail17, 0, 17);
                byte[] bytesMaybeTail16 = new byte[16];
                System.arraycopy(curData, curDataLen - 16, bytesMaybeTail16, 0, 16);
                if (isHasSpecialTail(bytesMaybeTail17)) {
                    return 18;
                } else if (isHasSpecialTail(bytesMaybeTail16)) {
                    return 17;
                }
            }
        }
        return 0;
    }

    //获取流真实的宽高
    public static Point getRealWH(int playerW, int playerH) {
        CyberLogUtil.i(TAG, "流的宽高:" + playerW + ";" + playerH);
        Point playerWH = new Point();
        if (playerW > playerH) { //判断流是否是横屏
            CyberConfig.IS_VERTICAL_STREAM = false;
        } else {
            CyberConfig.IS_VERTICAL_STREAM = true;
        }
        //获取surfaceView的宽高
        Point surfaceWH = CyberPlayer.getInstances(null).getSurfaceWH();
        CyberLogUtil.i(TAG, "SurfacView的宽高:" + surfaceWH.x + ";" + surfaceWH.y);
        if (CyberPlayer.getInstances(null).Cyber_getDirection() == 2) {  //横屏
            if (playerW > surfaceWH.y) {
                playerWH.x = surfaceWH.x;
                playerWH.y = surfaceWH.y;
            } else {
                playerWH.x = playerH;
                playerWH.y = playerW;
            }
        } else {    //竖屏
            if (playerW > surfaceWH.x) {
                playerWH.x = surfaceWH.x;
                playerWH.y = surfaceWH.y;
            } else {
                playerWH.x = playerW;
                playerWH.y = playerH;
            }
        }
        return playerWH;
    }
}
