package com.brabeza.spv;

/**
 * Gives the deepest outline level of the open project, for the level box of the filter toolbar.
 */
public interface LevelSource {
    int getMaxLevel();
}
