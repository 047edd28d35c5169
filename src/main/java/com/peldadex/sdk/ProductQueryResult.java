package com.peldadex.sdk;

/**
 * One product of a product query result (onProductQueryResult).
 */
public class ProductQueryResult {
}
