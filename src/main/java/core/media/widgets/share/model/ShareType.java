package core.media.widgets.share.model;

/**
 * Share picture offered in the share dialog; the ordinal is the ImpressionType ordinal (label,
 * cover, stack).
 */
public enum ShareType {
    TypeA,
    TypeB,
    TypeC
}
