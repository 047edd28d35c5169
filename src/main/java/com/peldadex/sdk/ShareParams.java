package com.peldadex.sdk;

/**
 * 分享参数
 */
public class ShareParams {
}
