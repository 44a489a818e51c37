/*
 * Declaration order fixes the ordinals: LOW 0, NORMAL 1, HIGH 2.
 */
package com.welvatra.http.request.config;

/**
 * 请求优先级，按紧急程度升序：序号大的先发
 */
public enum CachePriority {
    LOW, NORMAL, HIGH
}
