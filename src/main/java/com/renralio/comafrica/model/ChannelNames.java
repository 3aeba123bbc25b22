package com.renralio.comafrica.model;

/**
 * A channel name entry; only used as a list's element type.
 */
public class ChannelNames {
}
