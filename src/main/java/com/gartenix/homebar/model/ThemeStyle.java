package com.gartenix.homebar.model;

/**
 * A theme style; no code here reads its fields.
 */
public class ThemeStyle {
}
