/*
 * Picks a native decoder for the running device from a text table of device-to-codec mappings. The
 * constructor parses each line into a Mapping and keeps it in a list. codecReturn then scores
 * every mapping against Build.MODEL, Build.HARDWARE and SDK_INT, loads the best match's native
 * libraries and returns its codec name. It returns DEFAULT_CODEC when no mapping scores above
 * zero.
 */
package com.cloud.cyber.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class CodecSelector {

    /**
     * Holds one Mapping per accepted line, in input order; that order decides ties in codecReturn.
     */
    private List<Mapping> mMappingList = new ArrayList();
    public final static String DEFAULT_CODEC = "libCyberPlayer_ffmpeg.so";
    public final static int HARDWARE_SITE = 0;
    public final static int CODECINFO_SITE = 1;

    /**
     * Score weights: a model match (3) outweighs a hardware match (2), and the version bonus (1)
     * can lift a hardware match to tie a bare model match.
     */
    public final static int HARDWARE_LEVEL = 2;
    public final static int MODEL_LEVEL = 3;
    public final static int VERSION_LEVEL = 1;

    class Mapping {
        String model;
        String hardware;
        String codecNmae;
        String[] librarys;
        int sdkversion;
    }

    // 每行格式: model=..&hardware=..&sdkversion=..:codec_name=..;library=a,b ；以 # 开头的行忽略
    public CodecSelector(String str) {

        String[] configs = str.split("\n");
        for (int i = 0; i < configs.length; i++) {

            if (configs[i].startsWith("#")) {
                continue;
            }

            Mapping mapping = new Mapping();
            // A line must contain exactly one ':'; blank lines and lines with extra colons are
            // reported and skipped.
            String config[] = configs[i].split(":");
            if (config.length != 2) {
                System.out.println("lt---> the codecmapping err at " + (i + 1) + " is invalied");
                continue;
            }

            String[] hardware = config[HARDWARE_SITE].split("&");
            String[] codecInfos = config[CODECINFO_SITE].split(";");

            if (hardware == null) {
                System.out.println("lt---> error the hardware info is null");
                continue;
            } else if (codecInfos == null) {
                System.out.println("lt---> error the codec info is null");
                continue;
            } else {
                // Keys are tested with contains in the order model, hardware, sdkversion, and the
                // value is the text between the first '=' and any next one. A segment without '='
                // throws ArrayIndexOutOfBoundsException, and a non-numeric sdkversion throws
                // NumberFormatException, ending the constructor.
                for (int iter = 0; iter < hardware.length; iter++) {
                    if (hardware[iter].contains("model")) {
                        mapping.model = hardware[iter].split("=")[1];
                    } else if (hardware[iter].contains("hardware")) {
                        mapping.hardware = hardware[iter].split("=")[1];
                    } else if (hardware[iter].contains("sdkversion")){
                        mapping.sdkversion = Integer.parseInt(hardware[iter].split("=")[1]);
                    }
                }
                for (int iter = 0; iter < codecInfos.length; iter++) {
                    if (codecInfos[iter].contains("codec_name")) {
                        mapping.codecNmae = codecInfos[iter].split("=")[1];
                    } else if (codecInfos[iter].contains("library")) {
                        mapping.librarys = codecInfos[iter].split("=")[1].split(",");
                    }
                }

                // Keys left out keep their fields null (sdkversion 0), so that field can never add
                // to this mapping's score.
                mMappingList.add(mapping);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public String codecReturn() {

        String model = Build.MODEL;
        String hardware = Build.HARDWARE;
        int sdkVersion = Build.VERSION.SDK_INT;

        int maxScoreIndex = -1;
        // Starting at 0 and comparing with a strict '>' means only a positive score is chosen, and
        // the first of equally scored mappings wins.
        int maxScoreValue = 0;

        for (int i = 0; i < mMappingList.size(); i++) {
            Mapping mm = mMappingList.get(i);

            int score = 0;
            if (model.equals(mm.model)) {
                score += MODEL_LEVEL;
            }
            if (hardware.equals(mm.hardware)) {
                score += HARDWARE_LEVEL;
            }
            // The version bonus counts only after a model or hardware match, so an SDK match alone
            // never selects a mapping. Example: model plus SDK gives 3+1=4, which beats model
            // alone (3) and hardware alone (2).
            if (score != 0 && sdkVersion == mm.sdkversion) {
                score += VERSION_LEVEL;
            }

            if (score > maxScoreValue) {
                maxScoreIndex = i;
                maxScoreValue = score;
            }
        }

        if (maxScoreIndex == -1) {
            return DEFAULT_CODEC;
        } else {
            Mapping mm = mMappingList.get(maxScoreIndex);

            // Libraries load in listed order before the name is returned; a load failure throws
            // UnsatisfiedLinkError out of this method. If codec_name was absent, the result is
            // null.
            if (mm.librarys != null) {
                for (int i = 0; i < mm.librarys.length; i++) {
                    System.loadLibrary(mm.librarys[i]);
                }
            }
            return mm.codecNmae;
        }
    }
}
