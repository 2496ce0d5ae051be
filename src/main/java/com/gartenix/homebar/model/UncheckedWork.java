package com.gartenix.homebar.model;

/**
 * An unchecked work; no code here reads its fields.
 */
public class UncheckedWork {
}
