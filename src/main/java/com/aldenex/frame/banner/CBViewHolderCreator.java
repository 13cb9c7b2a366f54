package com.aldenex.frame.banner;

/**
 * <ul>
 * <li>轮播图页面持有者（{@link Holder}）的创建器</li>
 * </ul>
 */

public interface CBViewHolderCreator<H> {
    H createHolder();
}
