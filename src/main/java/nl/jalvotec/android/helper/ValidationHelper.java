package nl.jalvotec.android.helper;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationHelper {
    /**
     * @param phone String with the input
     * @return Boolean if phone string is a real phone number or not
     */
    public static boolean isValidPhone(CharSequence phone)
    {
        // Null or empty input is rejected before matching.
        if(TextUtils.isEmpty(phone)){
            return false;
        }
        else {
            // matches() requires the whole input to fit the PHONE pattern; a number with extra
            // text around it fails.
            return android.util.Patterns.PHONE.matcher(phone).matches();
        }
    }

    /**
     * @param target String with email
     * @return boolean if the email is a valid one or not
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null && TextUtils.isEmpty(target)) {
            return false;
        }
        else {
            // The whole input must fit EMAIL_ADDRESS, so leading or trailing spaces fail.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
