/*
 * TMC platform replacement: an amount in Chinese capital numerals, e.g. 1234.50 -> 壹仟贰佰叁拾肆元伍角整.
 */
package kd.tmc.fbp.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AmountUtil {
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万"};

    public static String number2CNMontrayUnit(BigDecimal amount) {
        BigDecimal value = amount.setScale(2, RoundingMode.HALF_UP);
        long cents = value.abs().movePointRight(2).longValueExact();
        String yuan = Long.toString(cents / 100);
        int jiao = (int) (cents / 10 % 10);
        int fen = (int) (cents % 10);
        StringBuilder text = new StringBuilder(value.signum() < 0 ? "负" : "");
        boolean pendingZero = false;
        boolean groupHasDigit = false;
        for (int i = 0, n = yuan.length(); i < n && cents >= 100; i++) {
            int d = yuan.charAt(i) - '0';
            int pos = n - 1 - i;
            if (d == 0) {
                pendingZero = true;
            } else {
                text.append(pendingZero ? "零" : "").append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
                pendingZero = false;
                groupHasDigit = true;
            }
            if (pos % 4 == 0) {
                text.append(groupHasDigit ? SECTIONS[pos / 4] : "");
                groupHasDigit = false;
            }
        }
        boolean hasYuan = cents >= 100;
        text.append(hasYuan ? "元" : "");
        if (jiao == 0 && fen == 0) {
            return text.append(hasYuan ? "" : "零元").append("整").toString();
        }
        if (jiao > 0) {
            text.append(DIGITS.charAt(jiao)).append("角");
        } else if (hasYuan) {
            text.append("零");
        }
        return text.append(fen > 0 ? DIGITS.charAt(fen) + "分" : "整").toString();
    }
}
