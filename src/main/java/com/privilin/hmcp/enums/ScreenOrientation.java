package com.privilin.hmcp.enums;

/**
 * Orientation of the cloud picture; passed through a Bundle, hence an enum (Serializable).
 */
public enum ScreenOrientation {
    /**
     * Enums are serialized by name, so renaming a constant breaks reading a Bundle written with
     * the old name.
     */
    PORTRAIT, LANDSCAPE
}
