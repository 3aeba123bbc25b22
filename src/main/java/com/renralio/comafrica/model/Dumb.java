package com.renralio.comafrica.model;

/**
 * The target Gson parses the on-demand reply into; the screens read the reply with org.json.
 */
public class Dumb {
}
