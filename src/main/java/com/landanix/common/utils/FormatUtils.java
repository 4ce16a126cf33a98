package com.landanix.common.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
  /**
   * 
   * <p> Title：formatDate </p> <p> Description：获取指定格式的系统时间字符串 </p>
   * 
   * @param formatPattern
   *            时间格式
   * @return 指定格式的系统时间字符串
   */
  public static String formatDate(String formatPattern) {
    // A new formatter is built per call because SimpleDateFormat is not thread-safe. It uses the
    // default locale and time zone, and a bad pattern throws IllegalArgumentException.
    SimpleDateFormat formatter = new SimpleDateFormat(formatPattern);
    return formatter.format(new Date());
  }

  /**
   * 
   * <p> Title：formatDataSize </p> <p> Description：格式化文件大小(单位为K，M，G，T，1G = 1024M，1M = 1024K，1K = 1024Byte)
   * </p>
   * 
   * @param size
   *            文件大小，单位为Byte
   * @return 格式化后的文件大小，单位为K，M，G，T，1G = 1024M，1M = 1024K，1K = 1024Byte
   */
  public static String formatDataSize(long size) {
    // 1023 gives "1023Byte" and 1536 gives "1.5K". The l suffix keeps the tera bound in long; the
    // giga bound, 1,073,741,824, still fits in int.
    if (size < 1024l) {
      return String.format("%dByte", size);
    } else if (size < (1024 * 1024)) {
      return String.format("%.1fK", (double) size / (1024));
    } else if (size < (1024 * 1024 * 1024)) {
      return String.format("%.1fM", (double) size / (1024 * 1024));
    } else if (size < (1024l * 1024 * 1024 * 1024)) {
      return String.format("%.1fG", (double) size / (1024 * 1024 * 1024));
    } else {
      return String.format("%.1fT", (double) size / (1024l * 1024 * 1024 * 1024));
    }
  }

    /**
     *
     * <p> Title：roundUp </p>
     * <p> Description：四舍五入保留2位小数 </p>
     * @param value
     * @return
     */
    public static double roundUp(double value){
        // The value's decimal form from Double.toString is rounded, so 2.675 gives 2.68 though its stored
        // value lies just below 2.675.
        BigDecimal b = BigDecimal.valueOf(value);
        return b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     *
     * <p> Title：removeAllSpace </p>
     * <p> Description： 去除字符串中所有的空格</p>
     * @param content
     * @return
     */
    public static String removeAllSpace(String content){
         // Removes only the space character; tabs and other whitespace remain. Null content
         // throws.
         return content.replaceAll(" +","");
    }
}
