/*
 * Static helpers for the account screens: dp-to-pixel conversion, format checks for username,
 * password, mobile number and email, a random eight-digit number, and turning a comma-separated
 * list of bit indexes into an int mask.
 */
package cn.wo.account;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Pattern;

public class AccountUtils {

    static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    static boolean isValidUsername(String username) {

        if (TextUtils.isEmpty(username)) {
            return false;
        }
        if (username.length() < 6 || username.length() > 18) {
            return false;
        }
        // Anchored at both ends, so find() must match the whole string: the first char is a letter
        // or digit, the rest letters, digits or underscore; "_abcdef" fails.
        Pattern pattern = Pattern.compile("^[a-zA-Z\\d][a-zA-Z0-9_]*$");
        return pattern.matcher(username).find();
    }

    static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        if (password.length() < 8 || password.length() > 20) {
            return false;
        }

        return true;
    }

    static boolean isValidPhone(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        if (mobile.length() != 11) {
            return false;
        }
        // Eleven digits in all: a 1, then 3 to 9, then nine more digits.
        Pattern pattern = Pattern.compile("^1([3-9][0-9])\\d{8}$");
        return pattern.matcher(mobile).find();
    }

    static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$");
        return pattern.matcher(email).find();
    }

    static int getRandomNum() {
        Random rand = new Random();
        // nextInt(999999) yields 0..999998, so the result lies in 99000000..99999998.
        int code = 99000000 + rand.nextInt(999999);
        return code;
    }

    static int parseIndexMask(String str) throws NumberFormatException{

        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        final String[] s = str.split(",");
        int res = 0;
        for(int i = 0; i < s.length ; i++) {

            int bit = Integer.parseInt(s[i]);
            // Each entry sets one bit: "0,3" gives 1 | 8 = 9; a non-numeric entry throws
            // NumberFormatException.
            res |= 1 << bit;
        }
        return  res;
    }

}
