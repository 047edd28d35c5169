package com.peldadex.sdk;

/**
 * The order of a single-game pay result (onSinglePayResult).
 */
public class PeldaDexOrder {
}
