package com.pelmemex.client;

/**
 * 验证结果
 * 
 */
public class ClientToken {
}
