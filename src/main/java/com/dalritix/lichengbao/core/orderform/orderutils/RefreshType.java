/*
 * Enumerates three load modes, loadDefault, loadRefresh and loadMore, with no behavior attached.
 */
package com.dalritix.lichengbao.core.orderform.orderutils;

public enum RefreshType {
    loadDefault, loadRefresh, loadMore
}
