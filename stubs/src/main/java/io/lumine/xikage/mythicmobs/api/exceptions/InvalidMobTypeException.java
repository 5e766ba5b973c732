// Stands in for MythicMobs' exception for a mob type it does not know.
package io.lumine.xikage.mythicmobs.api.exceptions;

public class InvalidMobTypeException extends Exception {
    public InvalidMobTypeException(String type) {
        super("No mob type " + type);
    }
}
