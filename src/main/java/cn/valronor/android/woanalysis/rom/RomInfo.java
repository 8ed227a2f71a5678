/*
 * Identifies the ROM of the current device from DeviceInfo.getBrand. getRomVersion reads a vendor
 * system property for the brands isCustomRomBrand accepts, with getVersionProperty supplying the
 * property name, and otherwise falls back to Build.DISPLAY. getRomName maps a brand to a fixed
 * name. The single instance holds no state, so each call repeats the brand lookup.
 */
package cn.valronor.android.woanalysis.rom;

import android.os.Build;

import cn.valronor.android.woanalysis.DeviceInfo;

public class RomInfo {

    /**
     * Lazily created by getInstance; the class keeps no other state.
     */
    private static RomInfo instance;

    public final static String BRAND_HUAWEI = "HUAWEI";
    public final static String BRAND_XIAOMI = "Xiaomi";
    public final static String BRAND_MEIZU = "Meizu";
    public final static String BRAND_OPPO = "OPPO";
    public final static String BRAND_VIVO = "vivo";
    public final static String BRAND_GOOGLE="google";
    public final static String BRAND_SAMSUNG="samsung";
    public final static String BRAND_GIONEE="GIONEE";

    private RomInfo() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static RomInfo getInstance() {

        if (instance == null) {
            instance = new RomInfo();
        }
        return instance;
    }

    // Brands whose ROM version is read from a vendor system property
    private boolean isCustomRomBrand(String brand) {
        // Matching is exact and case-sensitive, so "xiaomi" is not accepted; the brand must not be
        // null.
        if(brand.equals(BRAND_HUAWEI)){
            return true;
        }

        if(brand.equals(BRAND_XIAOMI)){
            return true;
        }

        if(brand.equals(BRAND_MEIZU)){
            return true;
        }
        if(brand.equals(BRAND_OPPO)){
            return true;
        }
        if(brand.equals(BRAND_VIVO)){
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string for a brand with no case, so callers get an empty property name
     * rather than null.
     */
    private String getVersionProperty(String brand) {
        String versionProperty = "";
        switch (brand) {
            case BRAND_HUAWEI:
                versionProperty = "ro.build.version.emui";
                break;
            case BRAND_XIAOMI:
                versionProperty = "ro.miui.ui.version.name";
                break;
            case BRAND_MEIZU:
                versionProperty = "ro.build.display.id";
                break;
            case BRAND_OPPO:
                versionProperty = "ro.build.version.opporom";
                break;
            case BRAND_VIVO:
                versionProperty = "ro.vivo.os.build.display.id";
                break;
            case BRAND_GOOGLE:
                versionProperty = "ro.build.id";
                break;
            case BRAND_GIONEE:
                versionProperty = "ro.gn.gnromvernumber";
                break;
            //SAMSUNG
            case BRAND_SAMSUNG:
                versionProperty = "ro.build.display.id";
                break;

            default:
                break;
        }
        return versionProperty;
    }

    public String getRomVersion() {
        String brand = DeviceInfo.getBrand();
        // For example, brand "Xiaomi" passes, maps to ro.miui.ui.version.name and returns that
        // property's value, while brand "samsung" fails the check and returns Build.DISPLAY.
        if (isCustomRomBrand(brand)) {
            String property = getVersionProperty(brand);
            String version = "";
            version = DeviceInfo.getSystemProperty(property);
            return version;
        }
        return android.os.Build.DISPLAY;
    }

    /**
     * Compares the brand against each constant in turn and returns the first fixed name that
     * matches; an unlisted or differently-cased brand returns an empty string.
     */
    public String getRomName() {
        String romName = "";
        String brand = DeviceInfo.getBrand();

        if (brand.equals(BRAND_HUAWEI)) {
            romName = "EMOTION";
            return romName;
        }
        if (brand.equals(BRAND_XIAOMI)) {
            romName = "MIUI";
            return romName;

        }
        if (brand.equals(BRAND_MEIZU)) {
            romName = "Flyme";
            return romName;
        }

        if (brand.equals(BRAND_OPPO)) {
            romName = "ColorOS";
            return romName;

        }
        if (brand.equals(BRAND_VIVO)) {
            romName = "Funtouch";
            return romName;
        }

        if (brand.equals(BRAND_GOOGLE)) {
            romName = "Android";
            return romName;
        }
        if (brand.equals(BRAND_SAMSUNG)) {
            romName = "nobleltezc";
            return romName;
        }
        if (brand.equals(BRAND_GIONEE)) {
            romName = "amigo";
            return romName;
        }
        return romName;
    }

}
