package com.garvario.sdk;

/**
 * 占位类，无作用
 */
public final class EmptyPlaceholder {
}
