package com.brabeza.spv;

/**
 * A box choice of the filter toolbar that waits to be applied; the toolbar holds none at present.
 */
class FilterSelection {
}
