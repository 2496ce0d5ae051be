/*
 * Reuses the superclass entry activity unchanged under this package, adding no members of its own.
 */
package com.jalvenex.homebar.merchant.wxapi;

public class WXEntryActivity extends com.jalvenex.homebar.wxapi.WXEntryActivity{
}
