/*
 * Adds or multiplies doubles through BigDecimal built from each value's shortest decimal string,
 * so 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
 */
package com.aldenex.frame.generalutils;

import java.math.BigDecimal;

/**
 * 精确的加、乘运算（避免 double 误差）
 */
public class ArithmeticUtil {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
