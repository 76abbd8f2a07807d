package com.brabeza.spv;

/**
 * The boxes of the filter toolbar; the ordinal is the index of the box's value in a {@link Filter}.
 */
public enum FilterField {
    STATUS, TYPE, DATE, LEVEL, RESOURCE
}
