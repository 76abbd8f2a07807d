package com.brabeza;

/**
 * A view that shows the plan of the open project.
 */
public interface PlanView {
}
