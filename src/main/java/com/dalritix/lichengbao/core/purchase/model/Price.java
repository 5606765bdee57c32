/*
 * Plain holder for a single price value kept as a string.
 */
package com.dalritix.lichengbao.core.purchase.model;

public class Price {
    public String price;
}
