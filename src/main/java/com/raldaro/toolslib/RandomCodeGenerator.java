/*
 * Generates random codes from digits only, or from digits plus lowercase letters, through a single
 * shared instance. It redraws the whole code until it contains at least min(2, length) digits.
 */
package com.raldaro.toolslib;

public final class RandomCodeGenerator {
    public static final RandomCodeGenerator INSTANCE = new RandomCodeGenerator();
    private RandomCodeGenerator() {
    }

    /**
     * 生成随机码，至少包含两位数字，位数不足两位时全部为数字
     * @param isNumber 是否纯数字，true：纯数字；false：数字和字母
     * @param length 生成的位数
     * @return 随机码
     */
    public final String generateCode(boolean isNumber, int length) {

        //字母中去掉了容易混淆的l和o
        String chars;
        if (isNumber) {
            chars = "1234567890";
        } else {
            chars = "1234567890abcdefghijkmnpqrstuvwxyz";
        }

        int times = 0;

        while (true) {
            int maxPos = chars.length();
            String code = "";

            for (int i = 0; i < length; i++) {
                // Math.random() is below 1, so flooring it times maxPos gives an index from 0 to
                // maxPos - 1.
                int pos = (int) Math.floor(Math.random() * maxPos);
                char p = chars.charAt(pos);
                if ('0' <= p && p <= '9') {
                    times++;
                }
                code += chars.charAt(pos);
            }

            // For length 6, any draw with fewer than two digits is thrown away and drawn again.
            // Length 1 needs one digit, so the result is a digit. Length 0 needs none and returns
            // "" at once.
            if (times >= Math.min(2, length)) {
                return code;
            } else {
                times = 0;
            }
        }
    }
}
