/*
 * String helper for trimming trailing zero groups from codes.
 */
package zr.zrpower.common.util;

// 字符串处理
public class StringWork {

    // 按n位一组去掉末尾的0，如 330100 按2位得 3301
    public String CutLastZero(String s, int n) {
        String zeros = "0".repeat(n);
        // Stops once the length is no more than n, so "000000" with n=2 gives "00", not "".
        while (s.length() > n && s.endsWith(zeros)) {
            s = s.substring(0, s.length() - n);
        }
        return s;
    }
}
