/*
 * Host stand-in: the answer to a message box.
 */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, Cancel
}
