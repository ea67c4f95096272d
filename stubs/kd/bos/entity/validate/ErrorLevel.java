/*
 * Host stand-in: the level of an error line.
 */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
