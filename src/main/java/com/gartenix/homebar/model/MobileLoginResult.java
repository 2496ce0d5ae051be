package com.gartenix.homebar.model;

/**
 * Result of mobile_login; no code here reads its fields.
 */
public class MobileLoginResult {
}
