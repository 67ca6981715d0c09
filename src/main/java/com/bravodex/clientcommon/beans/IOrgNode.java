/*
 * Gives tree code one id and one display name for any node.
 */
package com.bravodex.clientcommon.beans;

/**
 * A node of the company organization tree: a department or a member. Lists of children mix both.
 */
public interface IOrgNode {

    long getId();

    String getName();
}
