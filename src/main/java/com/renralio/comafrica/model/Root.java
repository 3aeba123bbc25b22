package com.renralio.comafrica.model;

/**
 * The root of a parsed reply; only used as a field's type.
 */
public class Root {
}
