/*
 * Declares an empty final utility class with no members.
 */
package org.renvaro.utils;

public final class ConfigUpdater {}
