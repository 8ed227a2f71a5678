package com.privilin.hmcp.utils;

import java.util.regex.Matcher;

/**
 * Text helpers for reports and the server's meta texts, whose placeholders are "%s".
 */
public class StringUtils {
    /**
     * Folds tabs and line breaks into single spaces, so a stack trace fits one report field.
     */
    public static String replaceSpecialStr(String text) {
        // For example, "at a\r\n\tat b" becomes "at a at b".
        return text == null ? "" : text.replaceAll("[\\t\\r\\n]+", " ");
    }

    /**
     * Fills the first "%s" of template with value, for example ("第%s位", "3") gives "第3位".
     */
    public static String replaceString(String template, String value) {
        if (template == null) return "";
        // quoteReplacement keeps "$" and "\" in value literal. A template without "%s" comes back
        // unchanged.
        return template.replaceFirst("%s", Matcher.quoteReplacement(value == null ? "" : value));
    }
}
