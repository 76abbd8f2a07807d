package com.brabeza;

/**
 * The test a {@link FilterCondition} makes on its field.
 */
public enum ConditionType {
    /** every task passes */
    IS_ANY_VALUE,
    /** the field equals the first value */
    EQUALS,
    /** the field has a (non-blank) value */
    HAS_VALUE,
    /** the field (for the span: start and finish) lies in the period first..second value */
    IS_WITHIN,
    /** the task's span from start to finish meets the period first..second value */
    OVERLAPS
}
